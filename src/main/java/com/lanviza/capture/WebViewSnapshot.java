/*
 * Records a WebView's view state at one moment, including its scale, scroll, drawing details,
 * content height and layer type. Creating a snapshot switches the WebView to a hardware layer, and
 * restore puts back the layer type seen at creation. matchesPosition compares only scale and
 * scroll, while equals compares every recorded value except the layer type and the active flag.
 * The active flag starts true and only deactivate changes it, to false.
 */
package com.lanviza.capture;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

public class WebViewSnapshot {
    private final float scale;
    final private int scrollY;
    final private long drawingTime;
    final private long uniqueDrawingId;
    final private int[] drawableState;
    final private int scrollX;
    final private int contentHeight;
    final private Bitmap drawingCache;
    final private int persistentDrawingCache;
    final private int layerType;
    final private Runnable restoreLayerType;
    private boolean active = true;

    public WebViewSnapshot(final WebView webView) {
        // Re compute scroll
        webView.computeScroll();

        scale = webView.getScale();
        scrollX = webView.getScrollX();
        scrollY = webView.getScrollY();
        drawableState = webView.getDrawableState();
        drawingCache = webView.getDrawingCache();
        persistentDrawingCache = webView.getPersistentDrawingCache();
        drawingTime = webView.getDrawingTime();
        // Below Q this id is 0 on both sides, so it never causes a mismatch there.
        uniqueDrawingId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? webView.getUniqueDrawingId() : 0;
        contentHeight = webView.getContentHeight();
        // This is read before the switch below, so restore returns the earlier type; a snapshot
        // created while the WebView already has a hardware layer records hardware.
        layerType = webView.getLayerType();

        // Switch the WebView to a hardware layer until restore() is called
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        restoreLayerType = new Runnable(){
            @Override
            public void run() {
                // Restore the layer type to the original view
                webView.setLayerType(layerType, null);
            }
        };
    }

    public boolean matchesPosition(WebViewSnapshot that) {
        return this.scale == that.scale && this.scrollX == that.scrollX && this.scrollY == that.scrollY;
    }

    public void restore() {
        restoreLayerType.run();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true; // Compare address identity
        }

        if (obj instanceof WebViewSnapshot) {
            // Else if not, judge based on the actual content as defined below.

            WebViewSnapshot that = (WebViewSnapshot) obj;

            boolean posEq = (this.scale == that.scale && this.scrollX == that.scrollX && this.scrollY == that.scrollY);
            // Drawable states match only when their lengths are equal and every index holds the
            // same value; the loop keeps going after a mismatch, but the result stays false.
            boolean dstEq = this.drawableState.length == that.drawableState.length;

            if (dstEq) {
                for(int i = 0; i < this.drawableState.length; i++) {
                    dstEq = dstEq && this.drawableState[i] == that.drawableState[i];
                }
            }

            // Caches match when both are null, or when both exist with the same generation id and
            // the same pixels per sameAs; one null and one present never match.
            boolean dcsNul = (this.drawingCache == null && that.drawingCache == null);

            boolean dcsEq = this.drawingCache != null &&
                    that.drawingCache != null &&
                    (this.drawingCache.getGenerationId() == that.drawingCache.getGenerationId()) &&
                    this.drawingCache.sameAs(that.drawingCache);

            boolean pdcEq = this.persistentDrawingCache == that.persistentDrawingCache;
            // Compared exactly, so any difference in the recorded drawing time makes the snapshots
            // unequal.
            boolean cvdEq = this.drawingTime == that.drawingTime;
            boolean udiEq = this.uniqueDrawingId == that.uniqueDrawingId;
            boolean chtEq = this.contentHeight == that.contentHeight;

            return posEq && dstEq && pdcEq && cvdEq && udiEq && chtEq && (dcsNul || dcsEq);
        }

        return false;
    }

    public void deactivate() {
        this.active = false;
    }

    public boolean isActive() {
        return this.active;
    }
}
