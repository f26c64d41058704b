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
        // baseValue is never assigned in this class, so i2 stays 67, which is odd, and the path at
        // the end of onClick runs.
        int i2 = baseValue + 67;
        lastValue = i2 % 128;
        if (i2 % 2 == 0) {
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
