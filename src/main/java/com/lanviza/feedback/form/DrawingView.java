/*
 * Freehand drawing surface that records finger strokes into an offscreen ARGB bitmap. initBitmap
 * must run before anything is drawn; until it does, onDraw paints nothing and onTouch returns
 * false. Each touch sequence builds a Path that is painted onto the bitmap canvas as it moves and
 * on lift, while onDraw shows the bitmap plus the current path.
 */
package com.lanviza.feedback.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawingView extends View implements View.OnTouchListener {

    /**
     * The constructor applies strokeWidths[1], a 15 px stroke.
     */
    private int[] strokeWidths = {10, 15, 40};

    private Path path;
    private Paint paint;
    private Paint bitmapPaint;

    private Bitmap bitmap;
    private Canvas canvas;

    public DrawingView(Context context) {
        this(context, null, 0);
    }

    void initBitmap(int width, int height) {
        // Replaces any earlier bitmap, so calling this again discards what was drawn.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.drawPath(path, paint);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (canvas == null) {
            return false;
        } else {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    // The whole path so far is redrawn onto the bitmap on every move.
                    canvas.drawPath(path, paint);
                    break;
                case MotionEvent.ACTION_UP:
                    canvas.drawPath(path, paint);
                    // Resetting after committing keeps the next stroke from redrawing this one.
                    path.reset();
                    break;
                default:
                    // Other actions are not consumed and skip the invalidate.
                    return false;
            }

            invalidate();
            return true;
        }
    }

    public DrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        path = new Path();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFF000000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidths[1]);

        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
    }

    public void clear() {

        if (canvas == null) {
            return;
        } else {
            // CLEAR mode makes every pixel transparent, so whatever is behind the view shows
            // through again.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            invalidate();
        }
    }

    public void setColor(int color) {
        this.paint.setColor(color);
    }
}
