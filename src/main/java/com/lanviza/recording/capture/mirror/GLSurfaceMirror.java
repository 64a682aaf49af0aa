package com.lanviza.recording.capture.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.View;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stands over a GL surface view during a capture and draws its current frame, which View.draw
 * cannot reach. The frame is read with PixelCopy (API 24 and up); without a source, a valid
 * surface or a copy within COPY_TIMEOUT_MS the mirror draws nothing.
 */
public class GLSurfaceMirror extends View {

    /**
     * onDraw blocks for up to this long on every draw while it waits for the copy.
     */
    private static final long COPY_TIMEOUT_MS = 100;

    /**
     * PixelCopy answers on a handler; a thread of its own lets the drawing thread wait for it.
     */
    private static Handler copyHandler;

    private GLSurfaceView source;

    public GLSurfaceMirror(Context context) {
        super(context);
    }

    public GLSurfaceMirror(Context context, GLSurfaceView source) {
        super(context);
        this.source = source;
    }

    public void setSource(GLSurfaceView source) {
        this.source = source;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap frame = copyFrame();
        if (frame != null) {
            canvas.drawBitmap(frame, 0, 0, null);
        }
    }

    private Bitmap copyFrame() {
        // Zero width or height would make createBitmap throw, and an invalid surface has no frame
        // to copy.
        if (source == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || source.getWidth() <= 0 || source.getHeight() <= 0
                || !source.getHolder().getSurface().isValid()) {
            return null;
        }

        final Bitmap frame = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // Starts as an error, so a callback that never ran cannot read as success.
        final int[] result = {PixelCopy.ERROR_UNKNOWN};
        final CountDownLatch copied = new CountDownLatch(1);

        // The answer comes on the copy thread, not this one; a reply on the waiting thread could
        // never arrive before the timeout.
        PixelCopy.request(source, frame, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                result[0] = copyResult;
                copied.countDown();
            }
        }, copyHandler());

        try {
            // After a timeout the copy may still finish into frame later, and that bitmap goes
            // unused.
            if (!copied.await(COPY_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                return null;
            }
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for code further up the stack.
            Thread.currentThread().interrupt();
            return null;
        }

        return result[0] == PixelCopy.SUCCESS ? frame : null;
    }

    /**
     * Made once and never quit; every mirror shares this one thread.
     */
    private static synchronized Handler copyHandler() {
        if (copyHandler == null) {
            HandlerThread thread = new HandlerThread("lanviza-mirror-copy");
            thread.start();
            copyHandler = new Handler(thread.getLooper());
        }
        return copyHandler;
    }
}
