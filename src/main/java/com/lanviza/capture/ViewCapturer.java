/*
 * Draws a set of root views into one ARGB_8888 bitmap and reports it through a CaptureCallback,
 * with the view tree and masked IDs attached when the options ask for them. capture keeps the
 * visible roots in sorted order and sizes the bitmap to their largest width and height.
 * captureViews then picks a WebView path, a PixelCopy-based path or a direct draw with ViewMasker.
 * Every path ends at one ScreenshotTarget whose finished flag lets only the first onPrepare or
 * onFinish report. The setters forward to DefaultCaptureOptions. ConstraintLayout's requestLayout
 * is found by reflection and used to force a relayout before a pixel copy.
 */
package com.lanviza.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import com.lanviza.LogTags;
import com.lanviza.capture2.ViewInfo;
import com.lanviza.capture2.ViewNode;
import com.lanviza.capture2.ViewUtils;
import com.lanviza.constants.ApiUtils.ErrorMessages;
import com.lanviza.event.LogEvent;
import com.lanviza.event.ScreenCaptureMetricsEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class ViewCapturer implements ViewTracker {
    private DefaultCaptureOptions settings;
    private final ViewHider viewSource;
    private final HandlerThread captureThread;
    private final CaptureCallback callback;
    /**
     * Both stay null when ConstraintLayout is not on the classpath; requestLayoutFor then does
     * nothing.
     */
    private Class constraintLayoutClass = null;
    private Method requestLayoutMethod = null;
    private Consumer<Consumer<Rect[]>> rectProvider = null;

    public ViewCapturer(ViewHider viewSource, CaptureCallback callback) {
        this(viewSource, null, callback);
    }

    /**
     * Reflection failures are swallowed, so one bad view does not stop relayout of the others.
     */
    private void invokeRequestLayout(View view) {
        try {
            requestLayoutMethod.invoke(view);
        } catch (Throwable t) {
            // ignored
        }
    }

    public void setNativeScript(boolean enabled) {
        settings.setNativeScript(enabled);
    }

    public void setInvalidateBackgrounds(boolean enabled) {
        settings.setInvalidateBackgrounds(enabled);
    }

    public void setMaskVisibleOnly(boolean enabled) {
        settings.setMaskVisibleOnly(enabled);
    }

    /**
     * This setter turns on the pixel-copy path that captureViews checks.
     */
    public void setUseExternalCapture(boolean enabled) {
        settings.setPixelCopy(enabled);
    }

    public void setTextOnScreen(boolean enabled) {
        settings.setTextOnScreen(enabled);
    }

    public void setRecordViewHierarchy(boolean enabled) {
        settings.setRecordViewHierarchy(enabled);
    }

    public void setForceLayout(boolean enabled) {
        settings.setForceLayout(enabled);
    }

    /**
     * handler may be null when the two-argument constructor is used; it is passed on to
     * ScreenshotCapture unchanged.
     */
    public ViewCapturer(ViewHider viewSource, HandlerThread handler, CaptureCallback callback) {
        this.settings = new DefaultCaptureOptions();
        this.viewSource = viewSource;
        this.captureThread = handler;
        this.callback = callback;
        loadConstraintLayout();
    }

    @Override
    public void capture(View[] rootViews, ScreenCaptureMetricsEvent metrics) {
        List<View> views = ViewUtils.filterVisibleSorted(rootViews);

        final int maxHeight = ViewUtils.maxHeight(views);
        final int maxWidth = ViewUtils.maxWidth(views);

        // allAreVisible is true only when filtering removed no roots. Example: 3 roots with 2
        // visible gives false.
        captureViews(maxWidth, maxHeight, viewSource, views, (views.size() == rootViews.length /* allAreVisible */), metrics, callback);
    }

    public void setHideAllEditTexts(boolean enabled) {
        settings.setHideAllEditTexts(enabled);
    }

    @Override
    public void requestRects(Consumer<Consumer<Rect[]>> provider) {
        this.rectProvider = provider;
    }

    /**
     * Each early exit, and any Throwable, reports an all-null result with duration 0, so the
     * caller always gets exactly one answer from this method's own checks.
     */
    private void captureViews(final int maxWidth, final int maxHeight, final ViewHider viewSource, final List<View> views, final boolean allAreVisible, final ScreenCaptureMetricsEvent metrics, final CaptureCallback callback) {
        try {
            if (views.isEmpty()) {
                callback.onResult(null, null, null, null, 0);
                return;
            }

            // Bitmap.createBitmap rejects a zero or negative size, so empty bounds are reported
            // before allocation.
            if (maxWidth <= 0 || maxHeight <= 0) {
                callback.onResult(null, null, null, null, 0);
                return;
            }

            Bitmap initialBitmap;

            // A full-screen ARGB_8888 bitmap needs 4 bytes per pixel, e.g. 1080×2400×4 ≈ 10.4 MB,
            // so out-of-memory is caught and reported as an empty result.
            try {
                initialBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                Log.e(LogTags.SdkLogTags, ErrorMessages.errorThree, e);
                callback.onResult(null, null, null, null, 0);
                return;
            }

            // A count above zero means at least one visible view of that type is among the roots.
            final boolean hasVisibleWebView = ViewUtils.countVisibleOfType(views, WebView.class, 1) > 0;
            final boolean hasVisibleSurfaceView = ViewUtils.countVisibleOfType(views, SurfaceView.class, 1) > 0;

            final Set<String> escapedStrings = viewSource.getEscapedStrings();
            final List<ViewInfo> viewInfo = new ArrayList<ViewInfo>();

            ScreenshotTarget target = new ScreenshotTarget() {

                private boolean finished = false;
                private Bitmap targetBitmap = initialBitmap;
                private long startTime = System.currentTimeMillis();

                @Override
                public synchronized Canvas getCanvas() {
                    // Each call copies the current bitmap into a new mutable one and recycles the
                    // old one, so callers must draw on the Canvas returned by the latest call.
                    Bitmap scaled = targetBitmap.copy(initialBitmap.getConfig(), true);
                    targetBitmap.recycle();
                    targetBitmap = scaled;
                    return new Canvas(targetBitmap);
                }

                @Override
                public void print(LogEvent.LogLevel level, String line) {
                    callback.print(level, line);
                }

                /**
                 * Reports an empty result, unless the capture has already finished.
                 */
                @Override
                public synchronized void onPrepare() {
                    if (finished) {
                        return;
                    }

                    // Claims the finished flag, so a later onFinish is ignored.
                    metrics.recordCaptureTime();
                    finished = true;

                    callback.onResult(null, null, null, null, 0);
                }

                @Override
                public synchronized void onFinish() {

                    if (finished) return;

                    metrics.recordCaptureTime();

                    finished = true;
                    Set<String> maskedIds = new HashSet<String>();
                    // The snapshot is always built. Root and maskedIds are then passed on only
                    // when the hierarchy or text-on-screen options are on, and the duration counts
                    // from the creation of the target.
                    ViewNode root = ViewUtils.buildSnapshot(views, viewSource, maxWidth, maxHeight, maskedIds);
                    callback.onResult(targetBitmap, (settings.isRecordViewHierarchy() ? root : null), (settings.isTextOnScreen() ? maskedIds : null), viewInfo, (System.currentTimeMillis() - startTime));
                }
            };

            Canvas canvas = new Canvas(initialBitmap);

            // The WebView path runs only when there are strings to escape; a visible WebView alone
            // falls through to the later branches.
            if (hasVisibleWebView && escapedStrings.size() > 0) {
                metrics.setCaptureMethod(ScreenCaptureMetricsEvent.ScreenCaptureMethod.LEGACY);

                ViewMasker tapeMasker = new ViewMasker(canvas, views, viewInfo, viewSource, settings);
                WebViewScreenshotter webCapture = new WebViewScreenshotter(escapedStrings, views, tapeMasker, target);
                webCapture.takeScreenshot();
            } else if (settings.isPixelCopy() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (hasVisibleSurfaceView || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                metrics.setCaptureMethod(ScreenCaptureMetricsEvent.ScreenCaptureMethod.PIXEL_COPY);
                // Forces ConstraintLayout relayout first, and only when the force-layout option is
                // on.
                requestLayoutAll(views);
                ScreenshotCapture pixelCapture = new ScreenshotCapture(canvas, views, settings.isForceLayout(), viewInfo, viewSource, settings, rectProvider, captureThread, target);
                pixelCapture.captureAll();
            } else {
                metrics.setCaptureMethod(ScreenCaptureMetricsEvent.ScreenCaptureMethod.LEGACY);
                ViewMasker masker = new ViewMasker(canvas, views, viewInfo, viewSource, settings);
                // Synchronous path: masks are drawn straight onto the canvas, then onFinish
                // reports on this same thread.
                masker.applyMasks(null);
                target.onFinish();
                target.print(LogEvent.LogLevel.I, "Took a screenshot with 0 hidden web elements");
            }
        } catch (Throwable t) {
            Log.e(LogTags.SdkLogTags, ErrorMessages.errorTwo, t);
            callback.onResult(null, null, null, null, 0);
        }
    }

    private void loadConstraintLayout() {
        // Check for the presence of constraint layout
        try {
            constraintLayoutClass = Class.forName("androidx.constraintlayout.widget.ConstraintLayout");
            requestLayoutMethod = constraintLayoutClass.getMethod("requestLayout");
        } catch (Throwable t) {
            // ignored
        }
    }

    /**
     * Finds every ConstraintLayout under the view and asks each for a new layout.
     */
    private void requestLayoutFor(View view) {
        if (settings.isForceLayout()) {
            if (null == constraintLayoutClass || null == requestLayoutMethod) return;

            List<View> children = ViewUtils.findAllOfType(view, constraintLayoutClass);
            for (View child : children) {
                invokeRequestLayout(child);
            }
        }
    }

    private void requestLayoutAll(List<View> views) {
        for (View child : views) {
            requestLayoutFor(child);
        }
    }

    public void setRefreshAppBarLayout(boolean enabled) {
        settings.setRefreshAppBarLayout(enabled);
    }

    public void setSurfaceCoverageThreshold(float threshold) {
        settings.setSurfaceCoverageThreshold(threshold);
    }
}
