package com.lanviza.recording.capture.mirror;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

/**
 * Stands over a web view during a capture and draws the web view's content again on top of it. The
 * caller gives the mirror the web view's bounds and scroll, so the canvas it receives is placed as
 * the web view's own would be.
 */
public class WebViewMirror extends View {

    private WebView source;

    public WebViewMirror(Context context) {
        super(context);
    }

    public void setSource(WebView source) {
        this.source = source;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source != null) {
            // The web view draws itself onto this view's canvas; with no source, nothing is drawn.
            source.draw(canvas);
        }
    }
}
