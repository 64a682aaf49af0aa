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
   * Apply mask on these views.
   * The views are just filtered views that matched this tracker.
   */
  void applyMask(
      final View[] views,
      final ScreenCaptureMetricsEvent metrics
  );
}
