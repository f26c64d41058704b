/*
 * Keeps two counters and one activity reference up to date from lifecycle callbacks that the
 * constructor registers on the Application. The query methods only read those counters, so they
 * reflect only the callbacks delivered after construction.
 */
package io.syveren;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the app's visibility for App.foreground: the activity last shown, whether one is started
 * (foreground), and whether activities live on with none started (background).
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    /**
     * Set on each create and each resume, so it holds whichever of those two events came last.
     */
    private Activity foregroundActivity;
    /**
     * Goes up on each create and down on each destroy, so it counts the activities that are still
     * alive.
     */
    private int created = 0;
    /**
     * Equals starts minus stops, so it stays above zero while any activity is started.
     */
    private int started = 0;

    public Foreground(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getForegroundActivity() {
        return foregroundActivity;
    }

    public boolean isForeground() {
        return started > 0;
    }

    public boolean isBackground() {
        // Example: two activities are created and both are then stopped, so created is 2 and
        // started is 0, and this returns true. Before any activity is created both counters are 0,
        // so this and isForeground both return false.
        return created > 0 && started == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        created++;
        foregroundActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        foregroundActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        created--;
    }
}
