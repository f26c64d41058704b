package com.solretix.core;

import android.view.View;

/**
 * Handles the toolbar cancel button by logging the press, then handing the screen to
 * HtmlChallengeScreen.access$18300.
 */
final class CancelClickListener implements ToolbarView.ClickListener {
    // Counters that decide which branch of onClick runs
    private static int lastValue = 1;
    private static int baseValue;
    private HtmlChallengeScreen screen;

    CancelClickListener(HtmlChallengeScreen htmlChallengeScreen) {
        this.screen = htmlChallengeScreen;
    }

    @Override // com.solretix.core.ToolbarView.ClickListener
    public final void onClick(View view) {
        // baseValue is never assigned in this class, so nextValue stays 67, which is odd, and the path at
        // the end of onClick runs.
        int nextValue = baseValue + 67;
        lastValue = nextValue % 128;
        if (nextValue % 2 == 0) {
            EventLogger.getInstance().log("HTML Challenge Screen", "Cancel pressed", null);
            HtmlChallengeScreen.access$18300(this.screen);
            ((CancelClickListener) null).superHashCode();
            throw null;
        }
        EventLogger.getInstance().log("HTML Challenge Screen", "Cancel pressed", null);
        HtmlChallengeScreen.access$18300(this.screen);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
