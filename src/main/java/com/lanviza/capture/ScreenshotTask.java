/*
 * A timer task that runs repeated screenshot capture and upload for a session. Each run passes a
 * chain of gates: cancelled, no REST client, paused, the Wi-Fi-only setting, a busy report sender,
 * a session that cannot send, a capture in flight, the drop window and the throttle interval. It
 * then either retries a failed upload or starts a capture on a CaptureManager bound to its own
 * HandlerThread. Results reach an inner CaptureCallback, which loads the frame into the one shared
 * FrameUploadTask and posts it to that thread. Outcome callbacks clear the in-flight flag and
 * stamp the attempt time that spaces the next run.
 */
package com.lanviza.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.d.ActivityProvider;
import com.lanviza.d.AppConfig;
import com.lanviza.capture2.CaptureResult;
import com.lanviza.capture2.ViewInfo;
import com.lanviza.capture2.ViewNode;
import com.lanviza.constants.ApiUtils.ErrorMessages;
import com.lanviza.util.crypto.Encryptor;
import com.lanviza.util.state.Stoppable;
import com.lanviza.util.state.PauseListener;
import com.lanviza.network.ApiClient;
import com.lanviza.platform.network.NetworkSetup;
import com.lanviza.event.LogEvent;
import com.lanviza.event.NetworkFailureEvent;
import com.lanviza.event.ScreenCaptureMetricsEvent;
import com.lanviza.offline.ReportSender;
import com.lanviza.d2.SessionSettings;
import com.lanviza.transport.EventQueue;

import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;
import java.util.function.Consumer;

public class ScreenshotTask  extends TimerTask implements Stoppable, PauseListener, FrameUploadTask.Listener {

    /**
     * Length of the window set by delayCapture, during which shouldDropFrame refuses every frame.
     */
    private static final int CAPTURE_DELAY_MS = 2000;

    /**
     * Volatile because stop may be called on a different thread from the one that checks it at the
     * top of run.
     */
    private volatile boolean cancelled = false;
    /**
     * capturing is the single in-flight guard. run and flush set it, and onDropped, onEmptyFrame,
     * onEmptyPixels, onUnchanged, onInvalid, onFinished and onUploadFailed clear it.
     */
    private boolean paused = false, capturing = false;
    /**
     * Wall-clock millis before which frames are dropped; at zero the check never blocks.
     */
    private long waitUntil = 0;
    private boolean captureAllowed = true;
    /**
     * View-hider hide count stored by disableCapture and enableCapture; a different current count
     * means the hidden views changed, so capture is delayed.
     */
    private int lastRevision = 0;
    private final SessionSettings config;
    private final AppConfig session;
    private final ScreenshotListener listener;
    private final HandlerThread captureThread;
    private final FrameUploadTask uploadTask;
    private final CaptureCallback callback;
    private final CaptureManager capturer;
    private final Handler handler;
    /**
     * Static, so the timer task and the static one-shot captures share one sequence; each new
     * ScreenshotTask resets it.
     */
    private static SequenceNumber sequencer = new SequenceNumber();
    private final EventQueue logger;
    private Throttle throttle;
    private long lastTimestamp;
    /**
     * Stamped by the outcome callbacks; run waits until throttle.getInterval() has passed since
     * this time.
     */
    private long lastAttemptTime = 0;
    /**
     * Upload kept by onUploadFailed. While it is set, run retries it through flush instead of
     * starting a new capture.
     */
    private ScreenshotSender pendingUpload;
    private Consumer<Consumer<Rect[]>> rectProvider = null;
    private ApiClient restClient;
    private static Runnable sharedCallback = null;
    /**
     * Single-use capture managers registered by startSingleCapture when a shared callback exists,
     * so externally supplied bitmaps can reach them.
     */
    private static final Set<CaptureManager> activeCaptures = new HashSet<>();

    public ScreenshotTask(EventQueue logger, SessionSettings config, AppConfig session, ActivityProvider activityProvider, ScreenshotListener listener) {
        this.config = config;
        this.session = session;
        this.listener = listener;
        this.logger = logger;
        sequencer.reset();

        throttle = new Throttle(config.getCaptureIntervalMs());

        // uploadTask is still null here, so this call does nothing; the encryptor is applied
        // directly to the upload task a few lines below.
        setEncryption(session.getEncryptor());

        uploadTask = new FrameUploadTask(session.getSessionRecorder().getEndpoint(), logger, config, sequencer, throttle);
        uploadTask.setClient(session.getSessionRecorder().getClient());
        uploadTask.setEncryption(session.getEncryptor());

        // Every result path stores the frame in the one shared uploadTask and posts it to the
        // capture thread. Locking uploadTask keeps each setFrame and post pair together.
        callback = new CaptureCallback() {

            // Replaced on each createMetrics call; the next result posts whichever metrics object
            // was created last.
            private ScreenCaptureMetricsEvent metrics;

            @Override
            public ScreenCaptureMetricsEvent createMetrics() {
                metrics = new ScreenCaptureMetricsEvent(sequencer.getCount());
                return metrics;
            }

            @Override
            public void print(LogEvent.LogLevel level, String message) {
                if (null != logger) {
                    logger.addEvent(new LogEvent(level, message + " seq: " + sequencer.getCount()));
                }
            }

            @Override
            public void onResult(Bitmap bitmap, ViewNode root, Set<String> maskedIds, List<ViewInfo> rects, long startTime) {
                synchronized (uploadTask) {
                    // Full result with view tree, masked IDs and view rects; the failure slot
                    // stays null.
                    uploadTask.setFrame(session.getSessionToken(), bitmap, null, root, maskedIds, rects, startTime, metrics);
                    handler.post(uploadTask);
                }
            }

            @Override
            public synchronized void onScreenshot(Bitmap bitmap, long startTime) {
                synchronized (uploadTask) {
                    // Stores the start time and posts a plain bitmap with no hierarchy data.
                    lastTimestamp = startTime;
                    uploadTask.setFrame(session.getSessionToken(), bitmap, null, null, null, null, startTime, metrics);
                    handler.post(uploadTask);
                }
            }

            @Override
            public synchronized void onFailure(Frame failure, long startTime) {
                synchronized (uploadTask) {
                    lastTimestamp = startTime;
                    // Only the failure path records its timestamp in the throttle shared with the
                    // upload task.
                    throttle.recordTimestamp(startTime);
                    uploadTask.setFrame(session.getSessionToken(), null, failure, null, null, null, startTime, metrics);
                    handler.post(uploadTask);
                }
            }
        };

        // The upload task reports back to this task (onFinished, onUploadFailed) and to the outer
        // listener.
        uploadTask.setListener(this, listener);

        captureThread = new HandlerThread("lanviza-screenshot-handler", 1);
        captureThread.start();

        capturer = new CaptureManager(CaptureManager.CaptureMode.MULTIPLE_USE, config, activityProvider, session.getViewHider(), captureThread, callback);

        // Created after the capture manager, on the capture thread's looper; every uploadTask post
        // from the callback runs on that thread.
        handler = new Handler(captureThread.getLooper());
    }

    /**
     * Marks the attempt as done so the throttle interval starts again from now.
     */
    @Override
    public void onDropped() {
        capturing = false;
        lastAttemptTime = System.currentTimeMillis();
        if (null != callback) callback.print(LogEvent.LogLevel.I, "Screenshot skipped by the provider for safety.");
    }

    /**
     * Example: delayCapture at 1000 sets waitUntil to 3000. At 2500 this logs "Waiting 500 more
     * ms" and drops; from 3000 on only captureAllowed decides.
     */
    @Override
    public boolean shouldDropFrame() {
        long now = System.currentTimeMillis();

        if (now < waitUntil) {
            Log.d(LogTags.SdkLogTags, "Waiting " + (waitUntil - now) + " more ms until we can stably capture a screenshot");
            return true;
        }

        return !captureAllowed;
    }

    /**
     * Unlike onDropped, the empty cases leave lastAttemptTime alone, so the next run may capture
     * again without waiting for the throttle.
     */
    @Override
    public void onEmptyFrame() {
        capturing = false;
        if (null != callback) callback.print(LogEvent.LogLevel.I, "Screenshot bitmap is empty.");
    }

    @Override
    public void onEmptyPixels() {
        capturing = false;
        if (null != callback) callback.print(LogEvent.LogLevel.I, "Screenshot pixel data is empty.");
    }

    @Override
    public void onUnchanged() {
        capturing = false;
        lastAttemptTime = System.currentTimeMillis();
        if (null != callback) callback.print(LogEvent.LogLevel.I, "Screenshot is the same as the last one.");
    }

    @Override
    public void onInvalid() {
        capturing = false;
        lastAttemptTime = System.currentTimeMillis();
        if (null != callback) callback.print(LogEvent.LogLevel.I, "Screenshot is black.");
    }

    /**
     * Also reached from runUpload when resend throws. Clearing pendingUpload there drops the
     * upload instead of retrying it.
     */
    @Override
    public void onFinished() {
        pendingUpload = null;
        capturing = false;
        lastAttemptTime = System.currentTimeMillis();
        pendingUpload = null;
        if (null != callback)
            callback.print(LogEvent.LogLevel.I, "Screenshot upload succeeded.");
    }

    /**
     * Stores the hide count so enableCapture can tell whether views were hidden or shown while
     * capture was off.
     */
    public void disableCapture() {
        lastRevision = session.getViewHider().getHideCount();
        captureAllowed = false;
    }

    /**
     * Does not update lastRevision, so each check after a change pushes the delay forward again
     * until disableCapture or enableCapture stores the new count.
     */
    public void onRevisionCheck() {
        if (lastRevision != session.getViewHider().getHideCount()) {
            delayCapture();
        }
    }

    /**
     * Example: disabled at hide count 3 and enabled at 5, so capture is delayed by 2000 ms and
     * lastRevision becomes 5.
     */
    public void enableCapture() {
        captureAllowed = true;
        if (lastRevision != session.getViewHider().getHideCount()) {
            delayCapture();
        }
        lastRevision = session.getViewHider().getHideCount();
    }

    public void delayCapture() {
        waitUntil = System.currentTimeMillis() + CAPTURE_DELAY_MS;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }

        if (null == restClient) {
            Log.d(LogTags.SdkLogTags, "restClient is not set!");
            return;
        }

        if (paused) {
            return;
        }

        if (config.isVideoOnlyWifi()) {
            if (!NetworkSetup.isWifi()) {
                listener.onNetworkUnavailable();
                return;
            }
        }

        if (ReportSender.isBusy()) {
            return;
        }

        if (!session.canSend()) {
            return;
        }

        if (capturing) {
            return;
        }

        if (shouldDropFrame()) {
            return;
        }

        if (System.currentTimeMillis() - lastAttemptTime < throttle.getInterval()) {
            return;
        }

        // A retry takes the place of a capture. New captures resume only after onFinished clears
        // pendingUpload.
        if (null != pendingUpload) {
            flush();
            return;
        }

        // Set before capture is started so that a run arriving meanwhile returns at the capturing
        // gate.
        capturing = true;
        capturer.capture(true);
    }

    @Override
    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public void resume() {
        this.paused = false;
    }

    @Override
    public void pause() {
        this.paused = true;
    }

    public static void dispatchToCaptures(Bitmap bitmap) {
        // Iterates over a copy so the set can change while bitmaps are delivered without a
        // ConcurrentModificationException.
        for (CaptureManager c : new HashSet<>(activeCaptures)) {
            c.sendBitmap(bitmap);
        }
    }

    @Override
    public void stop() {
        cancelled = true;
        // Quitting the looper stops any upload still posted to the capture thread from running.
        // TimerTask.cancel then prevents further scheduled runs.
        captureThread.quit();
        try {
            super.cancel();
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Static: it affects every later startSingleCapture call, and setCaptureCallback overwrites it
     * as well.
     */
    public static void setSharedCallback(Runnable callback) {
        sharedCallback = callback;
    }

    /**
     * Sends the upload kept for retry now, unless a capture or upload is in flight.
     */
    public void flush() {
        // Sets capturing so that neither run nor another flush starts work while the resend is in
        // flight.
        if (!capturing && null != pendingUpload) {
            capturing = true;
            runUpload(pendingUpload);
        }
    }

    private void runUpload(ScreenshotSender upload) {
        try {
            upload.resend();
        } catch (Throwable t) {
            // Security errors and other failures are logged with different messages; in both cases
            // onFinished releases the slot.
            if (t instanceof GeneralSecurityException) {
                Log.e(LogTags.SdkLogTags, ErrorMessages.errorFour, t);
            } else {
                Log.e(LogTags.SdkLogTags, ErrorMessages.errorFive, t);
            }
            onFinished();
        }
    }

    public static void startSingleCapture(AppConfig session, ActivityProvider provider, ResultCallback cb) {
        // Times a single capture and passes the result straight to cb; the timeout only logs a
        // warning.
        TimedCaptureCallback timedCallback = new TimedCaptureCallback(sequencer, LogEvent.androidLogPrinter, new ResultCallback() {
            @Override
            public void onCaptured(CaptureResult result) {
                cb.onCaptured(result);
            }
        });

        // Single-use manager with no HandlerThread of its own, unlike the repeating capturer.
        CaptureManager cm = new CaptureManager(
                CaptureManager.CaptureMode.SINGLE_USE,
                session.getSettings(),
                provider,
                session.getViewHider(),
                null,
                timedCallback
        );

        // Registration in activeCaptures happens only when a shared callback is set. The pending
        // task removes the manager from the set again.
        if (null != sharedCallback) {
            cm.setTimeoutTask(sharedCallback);
            activeCaptures.add(cm);
            timedCallback.setPendingTask(new Runnable() {
                @Override
                public void run() {
                    activeCaptures.remove(cm);
                }
            });
        }

        timedCallback.scheduleTimeout(new TimeoutListener() {
            @Override
            public void onTimeout(long duration) {
                Log.w(LogTags.SdkLogTags, "It takes more than " + duration + " milliseconds to capture a screenshot, ignoring");
            }
        });

        cm.capture(true);
    }

    /**
     * Fire-and-forget capture with its own FrameUploadTask, a fresh Throttle and no-op listeners,
     * so it touches none of the timer task's state.
     */
    public static void captureOneShot(AppConfig session, ActivityProvider provider) {
        final ScreenCaptureMetricsEvent metrics = new ScreenCaptureMetricsEvent(sequencer.getCount());
        final long startTime = System.currentTimeMillis();

        startSingleCapture(session, provider, new ResultCallback() {
            @Override
            public void onCaptured(CaptureResult result) {
                if (null != result) {
                    if (null != result.getBitmap()) {
                        FrameUploadTask task = new FrameUploadTask(session.getSessionRecorder().getEndpoint(), session.getEventQueue(), session.getSettings(), sequencer, new Throttle(session.getSettings().getCaptureIntervalMs()));
                        task.setEncryption(session.getEncryptor());
                        task.setClient(session.getSessionRecorder().getClient());
                        task.setListener(new NoOpSendListener(), new NoOpCaptureListener());
                        // The time argument here is the elapsed milliseconds since captureOneShot
                        // was called, not a start timestamp.
                        task.setFrame(session.getSessionToken(), result.getBitmap(), null, result.getNode(), null, null, System.currentTimeMillis() - startTime, metrics);
                        // new Handler() binds to the looper of the thread running onCaptured, so
                        // the upload runs there.
                        new Handler().post(task);
                    }
                }
            }
        });
    }

    /**
     * First feeds each active single-use capture. If the repeating capturer accepts the bitmap,
     * that capture handles it. Otherwise the bitmap is uploaded directly as an EXTERNAL frame with
     * start time 0.
     */
    public void handleBitmap(Bitmap bitmap) {
        for (CaptureManager c : new HashSet<>(activeCaptures)) {
            c.sendBitmap(bitmap);
        }

        if (capturer.sendBitmap(bitmap)) return;

        ScreenCaptureMetricsEvent metrics = new ScreenCaptureMetricsEvent(sequencer.getCount());
        metrics.setCaptureMethod(ScreenCaptureMetricsEvent.ScreenCaptureMethod.EXTERNAL);
        metrics.recordCaptureTime();

        synchronized (uploadTask) {
            uploadTask.setFrame(session.getSessionToken(), bitmap, null, null, null, null, 0, metrics);
            handler.post(uploadTask);
        }
    }

    public void setEncryption(Encryptor encryption) {
        if (null != uploadTask) uploadTask.setEncryption(encryption);
    }

    /**
     * run does nothing until a client has been set here.
     */
    public void setRestClient(ApiClient client) {
        restClient = client;
        if (null != uploadTask) uploadTask.setClient(client);
    }

    /**
     * Also replaces the static shared callback used by later single-use captures.
     */
    public void setCaptureCallback(Runnable callback) {
        sharedCallback = callback;
        capturer.setTimeoutTask(sharedCallback);
    }

    /**
     * Forwarded to the capturer; the field keeps the last provider set.
     */
    public void setRectProvider(Consumer<Consumer<Rect[]>> provider) {
        this.rectProvider = provider;
        capturer.requestRects(provider);
    }

    /**
     * Receives upload sizes, timeout notices and Wi-Fi-only refusals from run.
     */
    public interface ScreenshotListener extends TimeoutListener {
        void onUploaded(int byteCount);

        void onNetworkUnavailable();
    }

    /**
     * Keeps the failed sender for a retry on a later run, after the throttle interval. The failure
     * event records the last send time, the time now and the retry count.
     */
    @Override
    public void onUploadFailed(ScreenshotSender pending) {
        pendingUpload = pending;
        capturing = false;
        lastAttemptTime = System.currentTimeMillis();
        if (null != callback) callback.print(LogEvent.LogLevel.I, "Screenshot upload failed.");
        if (null != logger) logger.addEvent(new NetworkFailureEvent("Screenshot upload", pending.getLastSendTime(), System.currentTimeMillis(), pending.getRetryCount(), sequencer));
    }
}
