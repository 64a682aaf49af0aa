/*
 * Screenshot listener whose network, upload and timeout callbacks do nothing, for callers that
 * ignore them.
 */
package com.lanviza.capture;

public class NoOpCaptureListener implements ScreenshotTask.ScreenshotListener {
    @Override
    public void onNetworkUnavailable() {
        // do nothing
    }

    @Override
    public void onUploaded(int byteCount) {
        // do nothing
    }

    @Override
    public void onTimeout(long millis) {
        // do nothing
    }

}
