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
import com.lanviza.session.SessionOptions;
import com.lanviza.settings.CaptureSettings;
import com.lanviza.capture2.FlutterViewDetector;
import com.lanviza.utils.device.DeviceInfo;
import com.lanviza.utils.reflect.ClassNames;
import com.lanviza.utils.thread.ThreadUtils;

import java.util.function.Consumer;

public class CaptureManager {
    public enum CaptureMode {
        SINGLE_USE,
        MULTIPLE_USE;

        public static CaptureMode fromString(String text) {
            return CaptureMode.valueOf(CaptureMode.class, text);
        }
    }

    /**
     * Placeholder that ignores every request until a real strategy is chosen.
     */
    private static CaptureStrategy NO_OP_STRATEGY = new CaptureStrategy() {
        @Override
        public void requestRects(Consumer<Consumer<Rect[]>> consumeExternalCapture) {
            // do nothing
        }

        @Override
        public void capture(View[] rootViews, ScreenCaptureMetricsEvent settings) {
            // do nothing
        }
    };


    private CaptureStrategy strategy = NO_OP_STRATEGY;
    private final CaptureStrategy primaryStrategy;
    private final CaptureCallback callback;

    public CaptureManager(CaptureMode mode, SessionOptions sessionSettings, CaptureSettings captureSettings, ViewHider hiddenViews, CaptureCallback callback) {
        this(mode, sessionSettings, captureSettings, hiddenViews, null, callback);
    }

    /**
     * Unity is detected only by whether its player class loads.
     */
    private boolean loadUnityPlayerClass() {
        try {
            unityPlayerClass = Class.forName(ClassNames.UNITY_PLAYER_CLASS);
            Log.d(LogTags.SdkLogTags, "unityPlayerClass was found.");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public CaptureManager(CaptureMode mode, SessionOptions sessionSettings, CaptureSettings captureSettings, ViewHider hiddenViews, HandlerThread handlerThread, CaptureCallback callback) {
        primaryStrategy = new DefaultCaptureStrategy(hiddenViews, handlerThread, callback);

        switch (mode) {
            // One-off captures set the masking and surface options only.
            case SINGLE_USE:
                ((DefaultCaptureStrategy) primaryStrategy).setForceLayout(sessionSettings.isForceLayout());
                ((DefaultCaptureStrategy) primaryStrategy).setMaskHiddenViews(sessionSettings.isMaskHiddenViews());
                ((DefaultCaptureStrategy) primaryStrategy).setCaptureSurfaceViews(sessionSettings.isCaptureSurfaceViews());
                ((DefaultCaptureStrategy) primaryStrategy).setUseExternalCapture(sessionSettings.isExternalCaptureEnabled() || FlutterViewDetector.isFlutterAvailable());
                ((DefaultCaptureStrategy) primaryStrategy).setMaskVisibleOnly(sessionSettings.isMaskVisibleOnly());
                ((DefaultCaptureStrategy) primaryStrategy).setSurfaceCoverageThreshold(sessionSettings.getSurfaceCoverageThreshold());
                ((DefaultCaptureStrategy) primaryStrategy).setCaptureDialogs(sessionSettings.isCaptureDialogs());
                break;

            // Repeated captures also set interval, quality and view hierarchy recording.
            case MULTIPLE_USE:
                ((DefaultCaptureStrategy) primaryStrategy).setRecordViewHierarchy(sessionSettings.isRecordViewHierarchy());
                ((DefaultCaptureStrategy) primaryStrategy).setForceLayout(sessionSettings.isForceLayout());
                ((DefaultCaptureStrategy) primaryStrategy).setCaptureInterval(sessionSettings.getCaptureInterval());
                ((DefaultCaptureStrategy) primaryStrategy).setScreenshotQuality(sessionSettings.getScreenshotQuality());
                ((DefaultCaptureStrategy) primaryStrategy).setCaptureSurfaceViews(sessionSettings.isCaptureSurfaceViews());
                ((DefaultCaptureStrategy) primaryStrategy).setMaskHiddenViews(sessionSettings.isMaskHiddenViews());
                ((DefaultCaptureStrategy) primaryStrategy).setUseExternalCapture(sessionSettings.isExternalCaptureEnabled() || FlutterViewDetector.isFlutterAvailable());
                ((DefaultCaptureStrategy) primaryStrategy).setMaskVisibleOnly(sessionSettings.isMaskVisibleOnly());
                ((DefaultCaptureStrategy) primaryStrategy).setSurfaceCoverageThreshold(sessionSettings.getSurfaceCoverageThreshold());
                ((DefaultCaptureStrategy) primaryStrategy).setCaptureDialogs(sessionSettings.isCaptureDialogs());

                break;
        }

        if (loadUnityPlayerClass()) {
            // The Unity strategy is used only below API 26; from 26 on the default strategy
            // handles Unity too.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                strategy = new UnityCaptureStrategy(unityPlayerClass, captureSettings, primaryStrategy, callback);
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
        final ScreenCaptureMetricsEvent settings = callback.getSettings();

        final View[] rootViews = DeviceInfo.getRootViews();

        // With no root views a null result is still reported so waiting callers end; the event id
        // still moves forward.
        if (rootViews == null || rootViews.length == 0) {
            settings.nextId();
            callback.onResult(null, null, null, null, 0);
            return;
        }

        // Timed captures must run on the main thread, so calls from other threads are posted
        // there.
        if (timed) {
            if (ThreadUtils.isMainThread()) {
                strategy.capture(rootViews, settings);
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        strategy.capture(rootViews, settings);
                    }
                });
            }
        } else {
            strategy.capture(rootViews, settings);
        }
    }

    /**
     * Replaces the strategy for good; later captures go through the manual strategy.
     */
    public void setTimeoutTask(Runnable task) {
        this.strategy = new ManualCaptureStrategy(task, primaryStrategy, callback);
    }

    public void requestRects(Consumer<Consumer<Rect[]>> consumeExternalCapture) {
        strategy.requestRects(consumeExternalCapture);
    }

    /**
     * Only a manual strategy can accept a delivered bitmap; false means the bitmap was not used.
     */
    public boolean sendBitmap(Bitmap bitmap) {
        if (strategy instanceof ManualCaptureStrategy) {
            ((ManualCaptureStrategy) strategy).deliverBitmap(bitmap);
            return true;
        }

        return false;
    }

    private Class flutterPluginClass;
    private Class unityPlayerClass;

    private boolean loadFlutterPluginClass() {
        try{
            flutterPluginClass = Class.forName(ClassNames.FLUTTER_PLUGIN_CLASS);
            Log.d(LogTags.SdkLogTags, "lanvizaFlutterPluginClass was found.");
            return true;
        } catch (ClassNotFoundException x) {
            return false;
        }
    }
}
