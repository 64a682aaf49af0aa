package com.lanviza.capture;

import android.graphics.Rect;
import android.view.View;

import com.lanviza.event.ScreenCaptureMetricsEvent;

import java.util.function.Consumer;

/**
 * The purpose of this interface is to be able to implement different technologies
 * to hide UI elements.
 */
public interface ViewTracker {

  /**
   * Request rectangle info for all items to be censored.
   * These rectangles are usually places that contain sensitive
   * information, like passwords.
   */
  void requestRects(Consumer<Consumer<Rect[]>> observer);

  /**
   * Captures one frame of these root views.
   * The views are the window roots found for this capture.
   */
  void capture(
      final View[] views,
      final ScreenCaptureMetricsEvent metrics
  );
}
