package com.lanviza.recording.capture.mirror;

import android.content.res.ColorStateList;
import android.widget.TextView;

/**
 * Puts back the text colours (all states) a text view had when this restorer was created.
 */
public class TextColorRestorer implements Restorable {

    private final TextView textView;
    private final ColorStateList colors;

    public TextColorRestorer(TextView textView) {
        this.textView = textView;
        // The ColorStateList keeps the colour for every state; it must be read before the colour
        // is changed.
        this.colors = textView.getTextColors();
    }

    @Override
    public void restore() {
        textView.setTextColor(colors);
    }
}
