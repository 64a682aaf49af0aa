package com.lanviza.recording.capture.mirror;

import android.view.View;
import android.view.ViewGroup;

/**
 * Removes a mirror view that was inserted into the tree for the capture.
 */
public class MirrorRestorer implements Restorable {

    private final View mirror;

    public MirrorRestorer(View mirror) {
        this.mirror = mirror;
    }

    @Override
    public void restore() {
        // A mirror that is already detached is left alone, so restore can safely run twice.
        if (mirror.getParent() instanceof ViewGroup) {
            ((ViewGroup) mirror.getParent()).removeView(mirror);
        }
    }
}
