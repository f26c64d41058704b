// Stand-in for classes of a 3-D Secure challenge SDK (com.solretix.core) that the repo's CancelClickListener.java
// uses but the first commit lacks: the challenge screen, which the cancel button marks cancelled.
package com.solretix.core;

final class HtmlChallengeScreen {
    private boolean cancelled;

    /** The compiler-made accessor name under which CancelClickListener cancels the screen. */
    static void access$18300(HtmlChallengeScreen screen) {
        screen.cancelled = true;
    }
}
