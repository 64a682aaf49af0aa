package com.lanviza.feedback.form;

import android.graphics.Color;

/**
 * Dark palette with light text and icons; header and footer share one shade darker than the body
 * background.
 */
public class DefaultColorScheme implements ColorScheme {
    @Override
    public int getBackgroundColor() {
        // Opaque color; the header and footer below use a darker gray so they stand apart from the
        // body.
        return Color.rgb(40, 40, 40);
    }

    @Override
    public int getHeaderBackgroundColor() {
        return Color.rgb(20, 20, 20);
    }

    @Override
    public int getFooterBackgroundColor() {
        return Color.rgb(20, 20, 20);
    }

    @Override
    public int getHintTextColor() {
        return Color.DKGRAY;
    }

    @Override
    public int getTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getBorderColor() {
        return Color.DKGRAY;
    }

    @Override
    public int getButtonTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getIconColor() {
        return Color.WHITE;
    }

    @Override
    public int getShadowColor() {
        return Color.BLACK;
    }

    @Override
    public int getDisabledColor() {
        return Color.GRAY;
    }
}
