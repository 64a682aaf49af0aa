package com.lanviza.session;

import android.app.Activity;
import android.content.Context;

import com.lanviza.capture2.CaptureResult;
import com.lanviza.d.BaseModule;

import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each session event to every module added with addHook, in the order they were added.
 */
class HookManager {

    /**
     * Copy-on-write, so a module added while an event is being handed out misses only that event,
     * and no ConcurrentModificationException occurs.
     */
    private final List<BaseModule> hooks = new CopyOnWriteArrayList<>();

    void addHook(BaseModule hook) {
        // A module added twice gets every event twice.
        hooks.add(hook);
    }

    /**
     * Only modules added before this call get onInitialize.
     */
    void attach(Context context) {
        for (BaseModule hook : hooks) {
            hook.onInitialize(context);
        }
    }

    void onSessionStarted(Context context, JSONObject start) {
        // An exception from one module ends the loop, so the modules after it miss that event.
        for (BaseModule hook : hooks) {
            hook.onSessionStarted(context, start);
        }
    }

    void onCapture(Context context, CaptureResult result) {
        for (BaseModule hook : hooks) {
            hook.onScreenCaptured(context, result);
        }
    }

    void addFile(File file) {
        for (BaseModule hook : hooks) {
            hook.onFileAttached(file);
        }
    }

    /** The session's start failed: the modules go offline. */
    void stop() {
        for (BaseModule hook : hooks) {
            hook.onOfflineMode();
        }
    }

    /**
     * The session ended. The modules have no end-of-session step: each stops its own work with
     * the session, and onShutdown is not that step (it ends the file uploader's worker, and a
     * file attached later must still upload).
     */
    void pause() {
    }

    void onLog(String message) {
        for (BaseModule hook : hooks) {
            hook.onLog(message);
        }
    }

    void onThrowable(Throwable throwable) {
        for (BaseModule hook : hooks) {
            hook.onThrowable(throwable);
        }
    }

    void onActivityResumed(Activity activity) {
        for (BaseModule hook : hooks) {
            hook.onActivityResumed(activity);
        }
    }

    void onActivityPaused(Activity activity) {
        for (BaseModule hook : hooks) {
            hook.onActivityPaused(activity);
        }
    }
}
