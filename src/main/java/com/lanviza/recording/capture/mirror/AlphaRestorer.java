package com.lanviza.recording.capture.mirror;

import android.view.View;

/**
 * Puts back the alpha a view had when this restorer was created, before it was made transparent.
 */
public class AlphaRestorer implements Restorable {

    private final View view;
    private final float alpha;

    public AlphaRestorer(View view) {
        this.view = view;
        // Read here, so the restorer must be made before the alpha is changed.
        this.alpha = view.getAlpha();
    }

    @Override
    public void restore() {
        view.setAlpha(alpha);
    }
}
