/*
 * Fixed light palette implementing ColorScheme: a blue accent, black text on a white surface,
 * white text for dark backgrounds, gray for hints, subtle and disabled elements, and light gray
 * for borders and dividers.
 */
package com.lanviza.feedback.form;

import android.graphics.Color;

public class ColorTheme implements ColorScheme {
    /**
     * @return The accent color.
     */
    @Override
    public int getAccentColor() {
        // Color.rgb gives a fully opaque color from these red, green and blue components.
        return Color.rgb(105, 168, 241);
    }

    @Override
    public int getBorderColor() {
        return Color.LTGRAY;
    }

    @Override
    public int getHintColor() {
        return Color.GRAY;
    }

    @Override
    public int getTextOnDarkColor() {
        return Color.WHITE;
    }

    @Override
    public int getSubtleColor() {
        return Color.GRAY;
    }

    @Override
    public int getDividerColor() {
        return Color.LTGRAY;
    }

    @Override
    public int getTextColor() {
        return Color.BLACK;
    }

    @Override
    public int getTextColorStrong() {
        return Color.BLACK;
    }

    @Override
    public int getSurfaceColor() {
        return Color.WHITE;
    }

    @Override
    public int getDisabledColor() {
        return Color.GRAY;
    }
}
