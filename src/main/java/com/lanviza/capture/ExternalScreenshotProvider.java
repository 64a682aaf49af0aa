package com.lanviza.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import java.util.function.Consumer;

import com.lanviza.LogTags;
import com.lanviza.event.ScreenCaptureMetricsEvent;

/**
 * Tracker whose screenshots come from an external start task and are reported to the callback. If
 * starting throws, the fallback tracker gets the same roots and metrics.
 */
public class ExternalScreenshotProvider implements ViewTracker {

    private final ViewTracker fallback;

    private final CaptureCallback sink;

   private final Runnable startTask;

    private long startTime = 0;
    private ScreenCaptureMetricsEvent metrics;

    public ExternalScreenshotProvider(Runnable startTask, ViewTracker fallback, CaptureCallback callback) {
        this.startTask = startTask;
        this.fallback = fallback;
        this.sink = callback;
    }

    @Override
    public void capture(View[] rootViews, ScreenCaptureMetricsEvent metrics) {
        try {
            // Set before the task starts so the reported time covers the whole external capture.
            startTime = System.currentTimeMillis();
            this.metrics = metrics;
            metrics.setCaptureMethod(ScreenCaptureMetricsEvent.ScreenCaptureMethod.EXTERNAL);
            startTask.run();
        } catch (Throwable throwable) {
            Log.e(LogTags.SdkLogTags, "Error during taking screenshots by external provider.", throwable);
            fallback.capture(rootViews, metrics);
        }
    }

    /**
     * metrics and startTime come from the last capture call. Example: start at 1000 ms and a bitmap
     * at 1250 ms report 250 ms.
     */
    public void onBitmapReady(Bitmap bitmap) {
        // A bitmap may arrive before the first capture call, with no metrics to record into yet.
        if (metrics != null) {
            metrics.recordCaptureTime();
        }
        sink.onScreenshot(bitmap, System.currentTimeMillis() - startTime);
    }

    @Override
    public void requestRects(Consumer<Consumer<Rect[]>> rectsConsumer) {
        // We do not need rects.
    }


}
