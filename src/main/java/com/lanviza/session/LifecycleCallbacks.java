package com.lanviza.session;

import android.app.Activity;

import com.lanviza.d.BaseModule;

/**
 * The module the activity provider hands the app's activity resumes and pauses to: each goes to
 * every hook module, then to the session manager, which resumes or pauses the session.
 */
class LifecycleCallbacks extends BaseModule {

    private final SessionManager manager;

    LifecycleCallbacks(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Hooks run first, so they see the activity before the session resumes or pauses.
        manager.getHookManager().onActivityResumed(activity);
        manager.onActivityResumed();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        manager.getHookManager().onActivityPaused(activity);
        manager.onActivityPaused();
    }
}
