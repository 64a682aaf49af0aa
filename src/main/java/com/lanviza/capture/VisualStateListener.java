/*
 * Receives a WebView's visual state completion and refreshes its snapshot. When the id matches and
 * this is the last outstanding callback, it hands the screenshotter's drawer to the masker.
 */
package com.lanviza.capture;

import android.webkit.WebView;

/**
 * Visual state listener for Web views
 */
class VisualStateListener extends WebView.VisualStateCallback {

    final VisualStateDispatcher dispatcher;
    final WebView view;
    final long requestId;

    VisualStateListener(VisualStateDispatcher dispatcher, WebView view, long requestId) {
        this.dispatcher = dispatcher;
        this.view = view;
        this.requestId = requestId;
    }

    @Override
    public void onComplete(long id) {
        WebViewScreenshotter captureStep = dispatcher.screenshotter;

        captureStep.registerWebView(view);
        if (requestId == id) {
            // Each matching completion lowers the shared counter; only the one that reaches 0
            // applies masks.
            if (captureStep.pendingCallbacks.decrementAndGet() == 0) {
                dispatcher.masker.applyMasks(captureStep.getDrawer());
                captureStep.registerWebView(view);
            }
        }
    }
}
