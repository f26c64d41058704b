/*
 * Remembers the current activity for code that has no Context of its own. The constructor
 * registers the instance for the application's lifecycle callbacks, and both the created and
 * resumed callbacks overwrite the one field that getActivity returns. The other callbacks leave
 * that field unchanged, so it holds whichever activity was created or resumed last.
 */
package io.syveren.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the activity that was last created or resumed, for code that has no Context of its own
 * (App.activityManager.activity).
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until the first activity is created or resumed after the constructor has registered the
     * callbacks.
     */
    private Activity activity;

    public ActivityManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
