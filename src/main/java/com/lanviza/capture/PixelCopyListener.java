/*
 * Handles the end of one PixelCopy request for a window or surface and composes its pixels into
 * the shared screenshot. When hidden views need an external mask and a provider exists, it first
 * asks the provider for fresh bounds to compare with those taken before the copy. deliverResult
 * then, under the capture's lock, collects mask rectangles, draws the copied bitmap at its offset
 * and counts the copy as finished. The copy that brings the count to the number of views decides
 * between finishing with black masks and reporting through onPrepare.
 */
package com.lanviza.capture;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.PixelCopy;
import android.view.Window;

import com.lanviza.LogTags;
import com.lanviza.event.LogEvent.LogLevel;
import com.lanviza.capture2.ViewUtils;

import java.util.Arrays;
import java.util.function.Consumer;

class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {

    /**
     * Per-screenshot state shared by all copies: canvas, counters, mask list and callback.
     */
    final ScreenshotCapture capture;
    final HiddenViews hiddenViews;
    /**
     * External mask bounds taken before the copy was requested, or null when none were asked for.
     */
    final Rect[] boundsRects;
    final long startTime;
    final Window window;
    /**
     * Screen position of the decor view, where the bitmap is drawn; 0 for surface copies.
     */
    final int x;
    final int y;
    final Bitmap bitmap;
    final ScreenshotCapture.CaptureTarget target;

    PixelCopyListener(ScreenshotCapture capture, HiddenViews hiddenViews, Rect[] boundsRects, long startTime, Window window, int x, int y, Bitmap bitmap, ScreenshotCapture.CaptureTarget target) {
        this.capture = capture;
        this.hiddenViews = hiddenViews;
        this.boundsRects = boundsRects;
        this.startTime = startTime;
        this.window = window;
        this.x = x;
        this.y = y;
        this.bitmap = bitmap;
        this.target = target;
    }

    @Override
    public void onPixelCopyFinished(final int resultCode) {
        if (hiddenViews.needsExternalMask() && this.capture.externalCapture != null && this.boundsRects != null) {
            if (this.capture.externalCapture != null) {
                // Fetches the bounds again after the copy so deliverResult can tell whether the
                // external bounds changed while the copy ran.
                this.capture.externalCapture.accept(new Consumer<Rect[]>() {
                    @Override
                    public void accept(Rect[] fullBounds) {
                        deliverResult(resultCode, boundsRects, fullBounds);
                    }
                });
            } else {
                if (capture.finishedCount.incrementAndGet() >= capture.views.size()) {
                    final long end = System.currentTimeMillis();
                    Log.d(LogTags.SdkLogTags, "Draw error during external capture " + (end - startTime));
                    capture.callback.onPrepare();
                }
            }
        } else {
            // No external mask is involved, so both bound sets are null.
            deliverResult(resultCode, null, null);
        }
    }

    final void deliverResult(final int resultCode, Rect[] prevFullBounds, Rect[] fullBounds) {

        synchronized (this.capture) {
            final long end = System.currentTimeMillis();

            try {
                // True when the bounds from before and after the copy compare equal in
                // ViewUtils.rectsEqual; false here makes this listener skip the screenshot if it
                // is the last to finish.
                boolean shouldDelayRefresh = ViewUtils.rectsEqual(prevFullBounds, fullBounds);

                // copyActive starts true and becomes shouldMask() on the first copy that finds it
                // true; once false it stays false, since compareAndSet(true, ...) cannot match
                // again here, so later copies add no masks and the final check skips the
                // screenshot.
                if (this.capture.copyActive.compareAndSet(true, hiddenViews.shouldMask()) && this.capture.copyActive.get()) {

                    if (shouldDelayRefresh && fullBounds != null) {
                        capture.extraRects.addAll(Arrays.asList(fullBounds));
                    }

                    // Each hidden view's visible rectangle is adjusted by offsetVisibleRect for
                    // this window and offset, then queued for blacking out; with mask-visible-only
                    // set, invisible views are left out.
                    for (ViewCaptureState mapping : hiddenViews) {
                        if (this.capture.options.isMaskVisibleOnly() && !mapping.isVisible()) {
                            continue;
                        }

                        mapping.offsetVisibleRect(window, x, y);
                        capture.extraRects.add(mapping.visibleRect);
                    }
                }

                // Each copy lands at its decor view's screen position, so several windows compose
                // into one canvas.
                capture.canvas.drawBitmap(bitmap, x, y, null);
                capture.copyFailed |= resultCode != PixelCopy.SUCCESS;

                // Only the copy that brings the count to views.size() reports; earlier ones just
                // draw. Example: with two windows, the second to finish sees 2 >= 2 and decides
                // the outcome.
                if (capture.finishedCount.incrementAndGet() >= capture.views.size()) {
                    if (capture.copyFailed) {
                        Log.d(LogTags.SdkLogTags, "PixelCopy Result Error " + (end - startTime));
                        capture.callback.print(LogLevel.I, "PixelCopy result error " + resultCode + ", time: " + (end - startTime));
                        capture.callback.onPrepare();
                    } else {
                        if (shouldDelayRefresh && capture.copyActive.get()) {
                            String targetName = target == ScreenshotCapture.CaptureTarget.WINDOW ? "window" : "window with surface(s)";

                            String message = "Took a screenshot with " + capture.views.size() + " " + targetName + ", " + hiddenViews.size() + " hidden views, time: " + (end - startTime);
                            capture.callback.print(LogLevel.I, message);

                            // Masks are painted after every copy has been drawn, so they cover
                            // content from all windows.
                            for (Rect rect : capture.extraRects) {
                                Paint paint = new Paint();
                                paint.setColor(Color.BLACK);
                                capture.canvas.drawRect(rect, paint);
                            }

                            capture.callback.onFinish();
                        } else {
                            capture.callback.print(LogLevel.I, "Skipping invalid screenshot, time: " + (end - startTime));
                            capture.callback.onPrepare();
                        }
                    }
                }
            } catch (Throwable e) {
                // A throw still counts as finished, so the count can reach its total and report
                // through onPrepare.
                if (capture.finishedCount.incrementAndGet() >= capture.views.size()) {
                    Log.d(LogTags.SdkLogTags, "Draw error during pixel copy " + (end - startTime), e);
                    capture.callback.onPrepare();
                }
            }
        }
    }
}
