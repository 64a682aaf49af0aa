package com.lanviza.d;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Registered with the Application: remembers the current and the previous resumed activity, and
 * hands resumes and pauses on to the module.
 */
public class ActivityProvider implements Application.ActivityLifecycleCallbacks {

    private final BaseModule module;

    // held weakly, so a finished activity is not kept alive
    private WeakReference<Activity> current = new WeakReference<>(null);
    private WeakReference<Activity> previous = new WeakReference<>(null);

    /**
     * @param context the app's context; the provider sees activities only once registered on it
     */
    public ActivityProvider(Context context, BaseModule module) {
        // context is not stored. The caller must register this provider for it to receive any
        // callbacks.
        this.module = module;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public Activity getPreviousActivity() {
        return previous.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A repeated resume of the same activity leaves previous unchanged, so previous never
        // equals current by this path.
        if (current.get() != activity) {
            // The old reference is reused, so previous may already be cleared if that activity was
            // collected.
            previous = current;
            current = new WeakReference<>(activity);
        }
        // The module is told of every resume, including repeated ones for the same activity.
        module.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing does not clear current. It stays until another activity resumes or it is
        // destroyed.
        module.onActivityPaused(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // a destroyed activity is no longer current; the previous one keeps its place
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
