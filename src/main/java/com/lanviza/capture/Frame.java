package com.lanviza.capture;

/**
 * Raw pixels read from a GL surface, one int per pixel, rows bottom-up as GL returns them.
 * pixels is replaced once the rows have been flipped.
 */
public class Frame {

    /**
     * Package-private and non-final so FrameUploadTask can store the flipped rows here. Width and
     * height never change.
     */
    int[] pixels;
    private final int width;
    private final int height;

    public Frame(int[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    public int[] getPixels() {
        return pixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
