/*
 * Captures frames for one configured view type by reading GL pixels, and hands every other case to
 * a delegate ViewTracker. capture finds that type of view under the shown activity window (or the
 * first root), finds a ConcurrentLinkedQueue in the view's declared fields by reflection and adds
 * a PixelReadTask to it. Whichever thread runs that task reads pixels from its current EGL context
 * and passes the Frame to the sink. Only one task is outstanding at a time: until the last one has
 * run, capture returns without capturing anything.
 */
package com.lanviza.capture;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import com.lanviza.d.ActivityProvider;
import com.lanviza.event.ScreenCaptureMetricsEvent;
import com.lanviza.constants.ApiUtils.ReflectionClassNames;
import com.lanviza.capture2.ViewUtils;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class GlPixelCapture implements ViewTracker {

    private final Class targetClass;
    private final ActivityProvider activityProvider;
    private final ViewTracker delegate;
    private PixelReadTask lastCapture = null;
    private final CaptureCallback frameSink;

    public GlPixelCapture(Class targetClass, ActivityProvider activityProvider, ViewTracker delegate, CaptureCallback frameSink) {
        this.targetClass = targetClass;
        this.activityProvider = activityProvider;
        this.frameSink = frameSink;
        this.delegate = delegate;
    }

    @Override
    public void capture(View[] roots, ScreenCaptureMetricsEvent metrics) {
        if (targetClass == null) {
            delegate.capture(roots, metrics);
            return;
        }

        View target = findTargetView(roots);

        // A skipped frame is not passed to the delegate either, so nothing is captured until the
        // pending task runs.
        if (!isReady()) {
            return;
        }

        List list = ViewUtils.findAllOfType(target, targetClass);
        if (list.isEmpty()) {
            delegate.capture(roots, metrics);
        } else {
            metrics.setCaptureMethod(ScreenCaptureMetricsEvent.ScreenCaptureMethod.LEGACY_UNITY);
            attachReader((View) list.get(0), metrics, frameSink);
        }
    }

    private boolean isReady() {
        return lastCapture == null || lastCapture.isDone();
    }

    private void attachReader(View view, ScreenCaptureMetricsEvent metrics, CaptureCallback sink) {
        ConcurrentLinkedQueue queue = null;
        Field[] fields = view.getClass().getDeclaredFields();

        // getDeclaredFields sees only the view's own class, not its superclasses; if several
        // fields match, the last one read wins, and with none nothing is queued and lastCapture
        // keeps its old value.
        for (Field f : fields) {
            if (f.getType().getName().equals(ReflectionClassNames.classThree)) {
                // open private
                f.setAccessible(true);

                try {
                    queue = (ConcurrentLinkedQueue) f.get(view);
                } catch (IllegalAccessException ex) {
                }
            }
        }

        if (queue != null) {
            // One int per pixel: a 1080 x 1920 view allocates 2,073,600 ints, about 8 MB, on every
            // capture.
            int[] pixels = new int[view.getWidth() * view.getHeight()];
            IntBuffer buffer = IntBuffer.wrap(pixels);
            buffer.position(0);

            lastCapture = new PixelReadTask(pixels, buffer, view.getWidth(), view.getHeight(), metrics, sink);
            queue.add(lastCapture);
        }
    }

    private View findTargetView(View[] roots) {
        Activity act = this.activityProvider.getCurrentActivity();
        if (act != null) {
            Window window = act.getWindow();
            View target = window.getDecorView();

            if (target.isShown()) {
                return target;
            }
        }

        // Requires roots to be non-empty when no shown activity window is found.
        return roots[0];
    }

    @Override
    public void requestRects(Consumer<Consumer<Rect[]>> consumer) {
    }

    private static class PixelReadTask implements Runnable {

        /**
         * Volatile because run clears it on the thread draining the queue while isReady reads it
         * from capture's thread; true means the task has not run yet.
         */
        private volatile boolean ready = true;
        private final IntBuffer buffer;
        private final CaptureCallback sink;
        private final int[] pixels;
        private final int width;
        private final int height;
        private final ScreenCaptureMetricsEvent metrics;

        public PixelReadTask(int[] pixels, IntBuffer buffer, int width, int height, ScreenCaptureMetricsEvent metrics, CaptureCallback sink) {
            this.buffer = buffer;
            this.pixels = pixels;
            this.sink = sink;
            this.width = width;
            this.height = height;
            this.metrics = metrics;
        }

        public boolean isDone() {
            return !ready;
        }

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLContext eglContext = egl.eglGetCurrentContext();
            GL10 gl = (GL10) eglContext.getGL();
            gl.glReadPixels(0, 0, width, height, 6408, 5121, buffer);
            Frame frame = new Frame(pixels, width, height);
            // Measures the read and Frame construction only, in milliseconds.
            long timeSpent = System.currentTimeMillis() - now;
            metrics.recordCaptureTime();
            sink.onFailure(frame, timeSpent);
            ready = false;
        }
    }
}
