package com.lanviza.d;

import android.app.Activity;
import android.content.Context;

import com.lanviza.capture2.CaptureResult;

import java.io.File;

import org.json.JSONObject;

/**
 * A part that follows the session through hooks; every hook does nothing unless overridden.
 */
public abstract class BaseModule {

    /**
     * The hooks are empty rather than abstract, so a subclass overrides only the events it needs
     * and every other call is a no-op.
     */
    public void onInitialize(Context context) {
    }

    /**
     * @param sessionState the server's reply to the session start
     */
    public void onSessionStarted(Context context, JSONObject sessionState) {
    }

    public void onFileAttached(File file) {
    }

    /**
     * The server could not be reached, so the session is recorded offline.
     */
    public void onOfflineMode() {
    }

    public void onShutdown() {
    }

    public void onScreenCaptured(Context context, CaptureResult result) {
    }

    /**
     * The base class keeps no state between resume and pause.
     */
    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onLog(String message) {
    }

    public void onThrowable(Throwable throwable) {
    }
}
