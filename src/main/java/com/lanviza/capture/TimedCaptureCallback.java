/*
 * Turns the first capture outcome into a single CaptureResult for the listener, with a
 * three-second fallback. Whichever of onResult, onFailure, onScreenshot or the scheduled timeout
 * runs first while finished is false delivers to the listener and sets finished. Later calls
 * deliver nothing, and finished is never reset, so an instance serves one capture. Each of these
 * calls then runs the pending task, if one is set.
 */
package com.lanviza.capture;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lanviza.event.ScreenCaptureMetricsEvent;
import com.lanviza.event.LogEvent.LogLevel;
import com.lanviza.event.LogEvent.LogListener;
import com.lanviza.capture2.BitmapUtils;
import com.lanviza.capture2.CaptureResult;
import com.lanviza.capture2.ViewInfo;
import com.lanviza.capture2.ViewNode;

import java.util.List;
import java.util.Set;

public class TimedCaptureCallback implements CaptureCallback {
    /**
     * Delay used by scheduleTimeout, also passed to the TimeoutListener.
     */
    private static final int TIMEOUT_MS = 3000;

    private final SequenceNumber sessionProvider;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ResultCallback listener;
    /**
     * Set by the first outcome or the timeout; read and written under this instance's lock.
     */
    private boolean finished = false;
    /**
     * Run once by the next outcome or timeout and then cleared; it runs even when finished is
     * already set.
     */
    private Runnable pendingTask;
    private final LogListener reporter;

    public TimedCaptureCallback(SequenceNumber sessionProvider, LogListener reporter, ResultCallback listener) {
        this.listener = listener;
        this.reporter = reporter;
        this.sessionProvider = sessionProvider;

    }

    /**
     * Called with the lock held, from each outcome path and the timeout.
     */
    private void runPendingTask() {
        if (this.pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }
    }

    @Override
    public ScreenCaptureMetricsEvent createMetrics() {
        // Each metrics event is numbered with the sequence count current at its creation.
        return new ScreenCaptureMetricsEvent(sessionProvider.getCount());
    }

    @Override
    public void print(LogLevel level, String message) {
        reporter.print(level, message);
    }

    /**
     * Posts to the main looper; if nothing has finished after TIMEOUT_MS, the timeout listener is
     * told and the result listener receives null.
     */
    public void scheduleTimeout(final TimeoutListener timeoutListener) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (TimedCaptureCallback.this) {

                    if (!finished) {

                        if (timeoutListener != null) {
                            timeoutListener.onTimeout(TIMEOUT_MS);
                        }

                        if (listener != null) {
                            listener.onCaptured(null);
                        }

                        finished = true;
                    }

                    runPendingTask();
                }
            }
        }, TIMEOUT_MS);
    }

    @Override
    public synchronized void onResult(Bitmap bitmap, ViewNode layout, Set<String> escapedStrings, List<ViewInfo> resultList, long sessionTime) {
        if (!finished) {
            if (listener != null) {
                if (bitmap != null) {
                    listener.onCaptured(new CaptureResult(Bitmap.createBitmap(bitmap), layout));
                } else {
                    listener.onCaptured(null);
                }
            }

            finished = true;
        }

        runPendingTask();
    }

    @Override
    public synchronized void onFailure(Frame error, long sessionTime) {
        if (!finished) {
            if (listener != null) {
                // GL captures deliver their pixels here, rows bottom-up.
                int[] pixels = error == null ? null : BitmapUtils.flipVertically(error.getPixels(), error.getWidth(), error.getHeight());
                // If the frame is null or flipping yields null, the listener gets null; otherwise
                // the pixels become an ARGB_8888 bitmap of the frame's size with no layout.
                listener.onCaptured(pixels == null ? null : new CaptureResult(Bitmap.createBitmap(pixels, error.getWidth(), error.getHeight(), Bitmap.Config.ARGB_8888), null));
            }
            finished = true;
        }

        runPendingTask();
    }

    @Override
    public synchronized void onScreenshot(Bitmap capturedBitmap, long sessionTime) {
        if (!finished) {
            if (listener != null) {
                if (capturedBitmap != null) {
                    listener.onCaptured(new CaptureResult(Bitmap.createBitmap(capturedBitmap), null));
                } else {
                    listener.onCaptured(null);
                }
            }

            finished = true;
        }

        runPendingTask();
    }

    /**
     * Replaces any task that has not run yet.
     */
    public void setPendingTask(Runnable task) {
        this.pendingTask = task;
    }
}
