package com.lanviza.recording.capture.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.TextureView;
import android.view.View;

/**
 * Stands over a texture view during a capture and draws its current frame, which a software canvas
 * would otherwise leave empty. Draws nothing while the texture view has no frame.
 */
public class TextureViewMirror extends View {

    private TextureView source;

    public TextureViewMirror(Context context) {
        super(context);
    }

    public void setSource(TextureView source) {
        this.source = source;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getBitmap returns null until the surface texture is available.
        Bitmap frame = source == null ? null : source.getBitmap();
        // The frame is drawn unscaled at the origin, so the mirror needs the source's size and
        // position.
        if (frame != null) {
            canvas.drawBitmap(frame, 0, 0, null);
        }
    }
}
