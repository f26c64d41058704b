// Stand-in for classes of a 3-D Secure challenge SDK (com.solretix.core) that the repo's CancelClickListener.java
// uses but the first commit lacks: its event log, written to logcat.
package com.solretix.core;

import android.util.Log;

final class EventLogger {
    private static final EventLogger instance = new EventLogger();

    private EventLogger() {
    }

    static EventLogger getInstance() {
        return instance;
    }

    void log(String screen, String event, Object data) {
        Log.d("Challenge", screen + ": " + event + (data == null ? "" : " " + data));
    }
}
