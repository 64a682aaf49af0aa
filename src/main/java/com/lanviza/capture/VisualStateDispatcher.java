/*
 * Runs once the mutation observers are installed. It walks the held root views for WebViews and
 * adds one pending callback per WebView to the screenshotter's shared counter. On M and later it
 * posts a VisualStateListener on each WebView. When no WebView is found, it finishes the capture
 * at once with no masks.
 */
package com.lanviza.capture;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import java.util.List;

import com.lanviza.event.LogEvent;
import com.lanviza.capture2.ViewUtils;

class VisualStateDispatcher implements WebViewScreenshotter.CaptureStep {

    final List views;
    final ViewMasker masker;
    final WebViewScreenshotter screenshotter;

    VisualStateDispatcher(WebViewScreenshotter screenshotter, List views, ViewMasker masker) {
        this.screenshotter = screenshotter;
        this.views = views;
        this.masker = masker;
    }

    @Override
    public void onComplete() {
        int webViewCount = 0;

        // The list is raw, so each element is cast to View; a non-View element throws
        // ClassCastException.
        for (Object each : views) {
            for (WebView webView : ViewUtils.findAllOfType((View) each, WebView.class)) {

                webViewCount++;
                screenshotter.pendingCallbacks.incrementAndGet();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Used to identify callback
                    long requestId = webView.hashCode();

                    // Create callback and link it to postVisualStateCallback, the visual (aka HTML5) state
                    WebView.VisualStateCallback arg = new VisualStateListener(this, webView, requestId);
                    // The listener keeps the hash widened to long and acts only when the completed
                    // id equals it.
                    webView.postVisualStateCallback(requestId, arg);
                } else {
                    screenshotter.reporter.onPrepare();
                }
            }
        }
        if(webViewCount == 0 ) {
            screenshotter.reporter.print(LogEvent.LogLevel.I,"Took a screenshot with 0 WebViews");
            masker.applyMasks(null);
            screenshotter.reporter.onFinish();
        }
    }
}
