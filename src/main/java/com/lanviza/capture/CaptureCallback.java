/*
 * Declares what a capture reports back to its owner: a factory for the metrics event, logging
 * inherited from LogListener, and three outcome methods, each given the session time.
 */
package com.lanviza.capture;

import android.graphics.Bitmap;

import com.lanviza.event.ScreenCaptureMetricsEvent;
import com.lanviza.event.LogEvent.LogListener;
import com.lanviza.capture2.ViewInfo;
import com.lanviza.capture2.ViewNode;

import java.util.List;
import java.util.Set;

/**
 * The callback for a {@link ViewCapturer}.
 */
public interface CaptureCallback extends LogListener {

    ScreenCaptureMetricsEvent createMetrics();

    void onScreenshot(Bitmap capturedBitmap, long sessionTime);

    void onResult(Bitmap bitmap, ViewNode layout, Set<String> escapedStrings, List<ViewInfo> resultList, long sessionTime);

    void onFailure(Frame error, long sessionTime);
}
