/*
 * Configures one ViewCapturer from the session settings and picks the strategy that capture
 * requests go to. The constructor copies settings onto the capturer according to the mode. It then
 * uses GlPixelCapture in place of the capturer when the Unity player class can be loaded and the
 * device runs below API 26. capture() gathers the root views and hands them, with a fresh metrics
 * event, to the current strategy. setTimeoutTask swaps in an ExternalScreenshotProvider, after
 * which sendBitmap and requestRects reach it.
 */
package com.lanviza.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.lanviza.LogTags;
import com.lanviza.event.ScreenCaptureMetricsEvent;
import com.lanviza.d.ActivityProvider;
import com.lanviza.d2.SessionSettings;
import com.lanviza.capture2.FlutterViewDetector;
import com.lanviza.constants.ApiUtils.ReflectionClassNames;
import com.lanviza.platform.DeviceInfo;
import com.lanviza.util.ThreadUtils;

import java.util.function.Consumer;

public class CaptureManager {
    public enum CaptureMode {
        SINGLE_USE,
        MULTIPLE_USE;

        /**
         * Goes through Enum.valueOf, so the text must match a constant name exactly; unknown text
         * throws IllegalArgumentException and null throws NullPointerException.
         */
        public static CaptureMode fromString(String text) {
            return CaptureMode.valueOf(CaptureMode.class, text);
        }
    }

    /**
     * Strategy whose methods ignore their input; it is the initial value of strategy, which each
     * branch of the constructor overwrites.
     */
    private static ViewTracker NO_OP_STRATEGY = new ViewTracker() {
        @Override
        public void requestRects(Consumer<Consumer<Rect[]>> consumeExternalCapture) {
            // do nothing
        }

        @Override
        public void capture(View[] rootViews, ScreenCaptureMetricsEvent metrics) {
            // do nothing
        }
    };


    /**
     * Target of capture and requestRects; set in the constructor and replaced by setTimeoutTask.
     */
    private ViewTracker strategy = NO_OP_STRATEGY;
    /**
     * The capturer built from the settings; it is also passed to GlPixelCapture and
     * ExternalScreenshotProvider when those are chosen.
     */
    private final ViewCapturer primaryStrategy;
    private final CaptureCallback callback;

    /**
     * Passes a null handler thread on to ViewCapturer unchanged.
     */
    public CaptureManager(CaptureMode mode, SessionSettings sessionSettings, ActivityProvider activityProvider, ViewHider hiddenViews, CaptureCallback callback) {
        this(mode, sessionSettings, activityProvider, hiddenViews, null, callback);
    }

    /**
     * Reports whether the Unity player class can be loaded and keeps it in unityPlayerClass; a
     * missing class yields false without logging.
     */
    private boolean loadUnityPlayerClass() {
        try {
            unityPlayerClass = Class.forName(ReflectionClassNames.UNITY_PLAYER_CLASS);
            Log.d(LogTags.SdkLogTags, "unityPlayerClass was found.");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public CaptureManager(CaptureMode mode, SessionSettings sessionSettings, ActivityProvider activityProvider, ViewHider hiddenViews, HandlerThread handlerThread, CaptureCallback callback) {
        // The capturer gets the hidden-view registry, handler thread and callback before any
        // setting is applied.
        primaryStrategy = new ViewCapturer(hiddenViews, handlerThread, callback);

        switch (mode) {
            case SINGLE_USE:
                primaryStrategy.setForceLayout(sessionSettings.isForceLayout());
                primaryStrategy.setHideAllEditTexts(sessionSettings.shouldHideAllEditTexts());
                primaryStrategy.setInvalidateBackgrounds(sessionSettings.shouldInvalidateBackgrounds());
                // External capture is turned on either by the setting or whenever Flutter is
                // detected.
                primaryStrategy.setUseExternalCapture(sessionSettings.isExternalCaptureEnabled() || FlutterViewDetector.isFlutterAvailable());
                primaryStrategy.setMaskVisibleOnly(sessionSettings.isMaskVisibleOnly());
                primaryStrategy.setSurfaceCoverageThreshold(sessionSettings.getSurfaceCoverageThreshold());
                primaryStrategy.setRefreshAppBarLayout(sessionSettings.shouldRefreshAppBarLayout());
                primaryStrategy.setNativeScript(sessionSettings.isNativeScript());
                break;

            // Repeated captures also set text-on-screen and view hierarchy recording.
            case MULTIPLE_USE:
                primaryStrategy.setRecordViewHierarchy(sessionSettings.isRecordViewHierarchy());
                primaryStrategy.setForceLayout(sessionSettings.isForceLayout());
                primaryStrategy.setTextOnScreen(sessionSettings.isTextOnScreenEnabled());
                primaryStrategy.setNativeScript(sessionSettings.isNativeScript());
                primaryStrategy.setInvalidateBackgrounds(sessionSettings.shouldInvalidateBackgrounds());
                primaryStrategy.setHideAllEditTexts(sessionSettings.shouldHideAllEditTexts());
                primaryStrategy.setUseExternalCapture(sessionSettings.isExternalCaptureEnabled() || FlutterViewDetector.isFlutterAvailable());
                primaryStrategy.setMaskVisibleOnly(sessionSettings.isMaskVisibleOnly());
                primaryStrategy.setSurfaceCoverageThreshold(sessionSettings.getSurfaceCoverageThreshold());
                primaryStrategy.setRefreshAppBarLayout(sessionSettings.shouldRefreshAppBarLayout());

                break;
        }

        // Unity apps below API 26 go through GlPixelCapture; every other case uses the capturer
        // directly. unityPlayerClass has no initializer, so the value loadUnityPlayerClass stores
        // here is kept.
        if (loadUnityPlayerClass()) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                strategy = new GlPixelCapture(unityPlayerClass, activityProvider, primaryStrategy, callback);
            }
            else{
                strategy = primaryStrategy;
            }
        }else{
            strategy = primaryStrategy;
        }
        this.callback = callback;
    }

    public void capture(boolean timed) {
        final ScreenCaptureMetricsEvent metrics = callback.createMetrics();

        final View[] rootViews = DeviceInfo.getRootViews();

        // With no root views the strategy is not called: the metrics get a capture time and
        // onResult receives all nulls and session time 0.
        if (rootViews == null || rootViews.length == 0) {
            metrics.recordCaptureTime();
            callback.onResult(null, null, null, null, 0);
            return;
        }

        // Timed requests run on the main thread, posting there when called from another thread;
        // untimed ones run on the calling thread.
        if (timed) {
            if (ThreadUtils.isOnMainThread()) {
                strategy.capture(rootViews, metrics);
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        strategy.capture(rootViews, metrics);
                    }
                });
            }
        } else {
            strategy.capture(rootViews, metrics);
        }
    }

    /**
     * Replaces whatever strategy was chosen, GlPixelCapture included, with an
     * ExternalScreenshotProvider built around the task and the capturer.
     */
    public void setTimeoutTask(Runnable task) {
        this.strategy = new ExternalScreenshotProvider(task, primaryStrategy, callback);
    }

    public void requestRects(Consumer<Consumer<Rect[]>> consumeExternalCapture) {
        strategy.requestRects(consumeExternalCapture);
    }

    /**
     * Returns false and drops the bitmap unless setTimeoutTask has installed an
     * ExternalScreenshotProvider.
     */
    public boolean sendBitmap(Bitmap bitmap) {
        if (strategy instanceof ExternalScreenshotProvider) {
            ((ExternalScreenshotProvider) strategy).onBitmapReady(bitmap);
            return true;
        }

        return false;
    }

    private Class flutterPluginClass;
    /**
     * Set by loadUnityPlayerClass during construction and passed to GlPixelCapture.
     */
    private Class unityPlayerClass;

    private boolean loadFlutterPluginClass() {
        try{
            flutterPluginClass = Class.forName(ReflectionClassNames.FLUTTER_PLUGIN_CLASS);
            Log.d(LogTags.SdkLogTags, "lanvizaFlutterPluginClass was found.");
            return true;
        } catch (ClassNotFoundException x) {
            return false;
        }
    }
}
