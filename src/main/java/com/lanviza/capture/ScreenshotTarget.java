/*
 * Canvas to draw a screenshot on, with hooks before and after.
 */
package com.lanviza.capture;

import android.graphics.Canvas;

import com.lanviza.event.LogEvent.LogListener;

public interface ScreenshotTarget extends LogListener {

	Canvas getCanvas();

	void onPrepare();

	void onFinish();
}
