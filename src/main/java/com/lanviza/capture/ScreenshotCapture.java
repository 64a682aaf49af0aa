/*
 * Takes one screenshot of a set of root views by copying each window's pixels into a shared canvas
 * and then masking hidden views. For each root view, captureAll records the hidden views found
 * under it, requests a redraw and registers a draw listener. The first draw schedules a PixelCopy
 * of either the whole window or a single qualifying SurfaceView, while a one-second timeout gives
 * up on windows that never draw. The skip, error, timeout and copy paths increment finishedCount,
 * and the one that reaches views.size() reports the outcome through the ScreenshotTarget.
 * PixelCopyListener does the drawing and makes that final decision.
 */
package com.lanviza.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.lanviza.LogTags;
import com.lanviza.capture2.ViewInfo;
import com.lanviza.capture2.ViewUtils;
import com.lanviza.platform.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Captures a screenshot
 */
public class ScreenshotCapture {

    /**
     * Class-name prefix that marks a SurfaceView as Flutter's; such a sole SurfaceView is copied
     * directly whatever its coverage.
     */
    private static final String FLUTTER_VIEW_PREFIX = "io.flutter.view.";
    /**
     * Wait after the first draw before the copy task runs.
     */
    private static final long COPY_DELAY_MS = 64;
    /**
     * If no draw claims the listener within this time, the window counts as finished without a
     * copy.
     */
    private static final long COPY_TIMEOUT_MS = 1000;
    /**
     * One set shared by every window of this capture: captureWindow adds each window's hidden
     * views to it and each copy listener reads it.
     */
    private final HiddenViews pendingViews = new HiddenViews();

    /**
     * Used in PixelCopyListener only to word the success log; fromString needs an exact constant
     * name, as Enum.valueOf does.
     */
    enum CaptureTarget {
        WINDOW,
        SURFACE;

        public static CaptureTarget fromString(String text) {
            return CaptureTarget.valueOf(CaptureTarget.class, text);
        }
    }

    /**
     * Canvas that every copy is drawn into at its window's offset before the masks go on top.
     */
    final Canvas canvas;
    /**
     * Root views, one per window; their count is the total that finishedCount must reach.
     */
    final List<View> views;

    private final boolean forceLayout;
    /**
     * Receives the prefixed view infos of each root view.
     */
    private final List<ViewInfo> results;
    private final ViewHider viewHider;
    final CaptureOptions options;
    final ScreenshotTarget callback;

    /**
     * Counts windows that are done however they ended; atomic because copies, timeouts and skips
     * run on different threads.
     */
    AtomicInteger finishedCount = new AtomicInteger(0);
    /**
     * Stays true while every copy so far asked for masking; see PixelCopyListener.deliverResult.
     */
    AtomicBoolean copyActive = new AtomicBoolean(true);
    /**
     * Set once the copy of any window fails, so the capture fails even when a later copy succeeds.
     * Guarded by this capture's lock, like the drawing of the copies.
     */
    boolean copyFailed = false;
    /**
     * Supplies external mask bounds through a callback; when null, copies proceed without them.
     */
    final Consumer<Consumer<Rect[]>> externalCapture;
    /**
     * Mask rectangles in canvas coordinates, added by copies and painted black when the last one
     * finishes.
     */
    List<Rect> extraRects = new LinkedList<Rect>();

    /**
     * Optional thread for PixelCopy callbacks; the main looper is used when it is null or has no
     * looper.
     */
    private final HandlerThread handlerThread;

    public ScreenshotCapture(Canvas canvas, List<View> views, boolean forceLayout, List<ViewInfo> results, ViewHider hidden, CaptureOptions captureOptions, Consumer<Consumer<Rect[]>> externalCapture, HandlerThread handlerThread, final ScreenshotTarget callback) {
        this.canvas = canvas;
        this.views = views;
        this.forceLayout = forceLayout;
        this.results = results;
        this.viewHider = hidden;
        this.options = captureOptions;
        this.externalCapture = externalCapture;
        this.handlerThread = handlerThread;
        this.callback = callback;
    }

    /**
     * View infos are collected right away, while each window's copy completes later through its
     * draw listener.
     */
    public void captureAll() {
        for (View view : this.views) {
            captureWindow(viewHider, view);
            results.addAll(ViewUtils.findPrefixedViewInfos(view));
        }
    }

    private void captureWindow(ViewHider hidden, final View rootView) {
        final Window window = DeviceInfo.findWindow(rootView, true);

        // All windows add to the same set, so a copy's mask list may include views found under
        // other windows.
        final HiddenViews viewsToHide = pendingViews;

        // A window with no decor view, or one not laid out yet (zero width or height, which
        // createBitmap rejects), cannot be copied; it still counts as finished so the count can
        // reach views.size().
        if (window == null || window.peekDecorView() == null
                || window.peekDecorView().getWidth() == 0 || window.peekDecorView().getHeight() == 0) {
            if (finishedCount.incrementAndGet() >= views.size()) {
                Log.d(LogTags.SdkLogTags, "Window is not ready for pixel copy");
                this.callback.onPrepare();
            }

            return;
        }

        // Every view under this root whose id is registered as hidden is recorded and invalidated,
        // with forceLayout first when enabled.
        Set<Integer> viewIds = hidden.getHiddenIds();

        for (int id : viewIds) {
            for (View view : ViewUtils.findViewsById(rootView, id)) {
                viewsToHide.add(new ViewCaptureState(view));
                if (this.forceLayout) {
                    view.forceLayout();
                }
                view.invalidate();
            }
        }

        // Start time for the durations in the log messages.
        final long start = System.currentTimeMillis();

        // The bitmap matches the decor view size.
        final Bitmap bitmap = Bitmap.createBitmap(
                window.peekDecorView().getWidth(),
                window.peekDecorView().getHeight(),
                Bitmap.Config.ARGB_8888
        );

        // OnDrawListener needs API 16; older devices count the window as finished without a copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // piggy-back on onDraw

            CaptureDrawListener listener = createDrawListener(new WeakReference<Window>(window), rootView, bitmap, viewsToHide, start);

            if (this.forceLayout) {
                rootView.forceLayout();
            }

            // Requests a redraw so that the draw listener registered next gets a call.
            rootView.invalidate();

            rootView
                    .getViewTreeObserver()
                    .addOnDrawListener(listener);

            // Arms the timeout only after the listener is registered.
            listener.start();
        } else {
            if (finishedCount.incrementAndGet() >= views.size()) {
                Log.d(LogTags.SdkLogTags, "Api level error for pixel copy");
                this.callback.onPrepare();
            }
        }
    }

    /**
     * Builds the listener that turns the first draw into a delayed copy. active is checked and
     * cleared under the listener's own lock, so either the first draw or the timeout claims the
     * window, never both.
     */
    private CaptureDrawListener createDrawListener(final WeakReference<Window> windowRef, final View view, final Bitmap bitmap, HiddenViews pendingViews, final long start) {
        return new CaptureDrawListener() {

            final CaptureDrawListener self = this;

            private boolean active = true;

            // set when the copy task could not be posted at all
            private boolean failed = false;

            // Runs COPY_TIMEOUT_MS after start(); if no draw has claimed the listener, it detaches
            // it and counts this window finished.
            private Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    synchronized (self) {
                        if (active) {
                            active = false;
                            removeListenerTask.run();

                            if (finishedCount.incrementAndGet() >= views.size()) {
                                Log.d(LogTags.SdkLogTags, "Pixel copy timeout");
                                ScreenshotCapture.this.callback.onPrepare();
                            }
                        }
                    }
                }
            };

            // Runs COPY_DELAY_MS after the first draw; the window is held weakly, so one that is
            // gone by then counts as finished without a copy.
            private Runnable copyTask = new Runnable() {
                @Override
                public void run() {
                    final Window window = windowRef.get();

                    if (failed || window == null || window.peekDecorView() == null) {
                        if (finishedCount.incrementAndGet() >= views.size()) {
                            Log.d(LogTags.SdkLogTags, "Window is not ready for pixel copy");
                            ScreenshotCapture.this.callback.onPrepare();
                        }

                        return;
                    }

                    try {
                        List<SurfaceView> surfaceViews = ViewUtils.findAllOfType(view, SurfaceView.class);

                        // a single flutter or large enough surface view is copied directly
                        final boolean shouldCaptureWindow =
                                surfaceViews.size() != 1 || !surfaceViews.get(0).getClass().getName().startsWith(FLUTTER_VIEW_PREFIX) && !(ViewUtils.getScreenCoverageRatio(surfaceViews.get(0)) >= ScreenshotCapture.this.options.getSurfaceCoverageThreshold());

                        // The surface is copied only with exactly one SurfaceView that is a
                        // Flutter view or covers at least the threshold. Example: with threshold
                        // 0.5, a single SurfaceView covering 0.7 is copied directly, while two
                        // SurfaceViews lead to a window copy.
                        if (shouldCaptureWindow) {
                            copyWindow(window, bitmap, pendingViews, start);
                        } else {
                            copySurface(surfaceViews.get(0), bitmap, pendingViews, start);
                        }

                    } catch (IllegalArgumentException e) {
                        // An IllegalArgumentException from finding views or requesting the copy
                        // counts the window as finished instead of leaving the handler.
                        if (finishedCount.incrementAndGet() >= views.size()) {
                            Log.d(LogTags.SdkLogTags, "Illegal pixel copy request", e);
                            ScreenshotCapture.this.callback.onPrepare();
                        }
                    }
                }
            };

            // Detaches the draw listener once; removed keeps a second run from removing it again.
            private Runnable removeListenerTask = new Runnable() {
                private boolean removed = false;

                @Override
                public synchronized void run() {
                    if (!removed && view.getViewTreeObserver() != null) {
                        removed = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view
                                    .getViewTreeObserver()
                                    .removeOnDrawListener(self);
                        }
                    }
                }
            };

            // Only a draw that finds the listener active schedules the copy and the removal; later
            // draws do nothing.
            public void onDraw() {
                synchronized (this) {
                    if (active) {
                        active = false;
                        try {
                            view.postDelayed(copyTask, COPY_DELAY_MS);
                            view.post(removeListenerTask);
                        } catch (NullPointerException ex) {
                            // A NullPointerException from posting on the view falls back to
                            // posting on the main looper.
                            fallbackPost();
                        }
                    }
                }
            }

            // If posting on the main looper also throws, failed makes any copyTask that still runs
            // count the window as finished without copying.
            private void fallbackPost() {
                try {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(copyTask, COPY_DELAY_MS);
                    handler.post(removeListenerTask);
                } catch (Throwable e) {
                    failed = true;
                }
            }

            // Arms the timeout on the root view's message queue.
            @Override
            public void start() {
                view.postDelayed(timeoutTask, COPY_TIMEOUT_MS);
            }
        };
    }

    /**
     * Window copies need API 26 and hold the capture's lock, like deliverResult. With an external
     * mask pending, the request waits for the provider's bounds, which become the listener's
     * before-copy bounds.
     */
    private synchronized void copyWindow(final Window window, final Bitmap bitmap, final HiddenViews pendingViews, final long start) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Handler callbackHandler;
            if (this.handlerThread != null && this.handlerThread.getLooper() != null) {
                callbackHandler = new Handler(this.handlerThread.getLooper());
            } else {
                callbackHandler = new Handler(Looper.getMainLooper());
            }

            final View decorView = window.peekDecorView();
            final int[] location = new int[2];
            // The decor view's screen position becomes the offset for drawing this copy and its
            // masks.
            decorView.getLocationOnScreen(location);

            if (pendingViews.needsExternalMask() && this.externalCapture != null) {
                this.externalCapture.accept(new Consumer<Rect[]>() {
                    @Override
                    public void accept(Rect[] externalMask) {
                        PixelCopy.request(window, bitmap,
                                createCopyListener(window, bitmap, location[0], location[1], pendingViews, externalMask, start, CaptureTarget.WINDOW),
                                callbackHandler
                        );
                    }
                });
            } else {
                PixelCopy.request(window, bitmap,
                        createCopyListener(window, bitmap, location[0], location[1], pendingViews, null, start, CaptureTarget.WINDOW),
                        callbackHandler
                );
            }
        } else {
            // Below API 26 the window is counted as finished without a copy.
            if (finishedCount.incrementAndGet() >= views.size()) {
                Log.d(LogTags.SdkLogTags, "Pixel copy window api level error");
                this.callback.onPrepare();
            }
        }
    }

    /**
     * Follows copyWindow, but needs only API 24, passes no window and draws at offset 0,0.
     */
    private synchronized void copySurface(final SurfaceView surfaceView, final Bitmap bitmap, final HiddenViews pendingViews, final long start) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final Handler callbackHandler;
            if (this.handlerThread != null && this.handlerThread.getLooper() != null) {
                callbackHandler = new Handler(this.handlerThread.getLooper());
            } else {
                callbackHandler = new Handler(Looper.getMainLooper());
            }

            if (pendingViews.needsExternalMask() && this.externalCapture != null) {
                this.externalCapture.accept(new Consumer<Rect[]>() {
                    @Override
                    public void accept(Rect[] externalMask) {
                        PixelCopy.request(surfaceView, bitmap,
                                createCopyListener(null, bitmap, 0, 0, pendingViews, externalMask, start, CaptureTarget.SURFACE),
                                callbackHandler
                        );
                    }
                });
            } else {
                PixelCopy.request(surfaceView, bitmap,
                        createCopyListener(null, bitmap, 0, 0, pendingViews, null, start, CaptureTarget.SURFACE),
                        callbackHandler
                );
            }
        } else {
            if (finishedCount.incrementAndGet() >= views.size()) {
                Log.d(LogTags.SdkLogTags, "Pixel copy surface view api level error");
                this.callback.onPrepare();
            }
        }
    }

    /**
     * Each request gets its own listener carrying its offset, before-copy bounds, start time and
     * target kind.
     */
    private PixelCopy.OnPixelCopyFinishedListener createCopyListener(final Window window, final Bitmap bitmap, final int x, final int y, final HiddenViews pendingViews, final Rect[] externalMask, final long start, final CaptureTarget target) {
        return new PixelCopyListener(this, pendingViews, externalMask, start, window, x, y, bitmap, target);
    }

    /**
     * Draw listener that also exposes start(), used to arm the timeout once registered.
     */
    private abstract static class CaptureDrawListener implements ViewTreeObserver.OnDrawListener {
        public abstract void start();
    }
}
