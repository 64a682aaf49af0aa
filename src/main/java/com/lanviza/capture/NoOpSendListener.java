package com.lanviza.capture;

/**
 * Listener for a one-off screenshot upload that nobody waits for: never drops a frame and ignores
 * every outcome.
 */
public class NoOpSendListener implements FrameUploadTask.Listener {
    @Override
    public void onUploadFailed(ScreenshotSender sender) {
        // do nothing
    }

    @Override
    public void onDropped() {
        // do nothing
    }

    @Override
    public boolean shouldDropFrame() {
        // Every frame that passes the black and change checks is uploaded.
        return false;
    }

    @Override
    public void onEmptyFrame() {
        // do nothing
    }

    @Override
    public void onEmptyPixels() {
        // do nothing
    }

    @Override
    public void onUnchanged() {
        // do nothing
    }

    @Override
    public void onInvalid() {
        // do nothing
    }

    @Override
    public void onFinished() {
        // do nothing
    }
}
