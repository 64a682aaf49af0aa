/*
 * Fixed dark ColorScheme: every getter returns a constant opaque colour, with near-black greys for
 * surfaces, dark grey for hints and borders, and white for text.
 */
package com.lanviza.feedback.form;

import android.graphics.Color;

public class DefaultColorScheme implements ColorScheme {
    @Override
    public int getSurfaceColor() {
        // Color.rgb sets full alpha, so this is an opaque dark grey. The accent and subtle colours
        // below share the darker rgb(20, 20, 20).
        return Color.rgb(40, 40, 40);
    }

    @Override
    public int getAccentColor() {
        return Color.rgb(20, 20, 20);
    }

    @Override
    public int getSubtleColor() {
        return Color.rgb(20, 20, 20);
    }

    @Override
    public int getHintColor() {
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
    public int getTextOnDarkColor() {
        return Color.WHITE;
    }

    @Override
    public int getTextColorStrong() {
        return Color.WHITE;
    }

    @Override
    public int getDividerColor() {
        return Color.BLACK;
    }

    @Override
    public int getDisabledColor() {
        return Color.GRAY;
    }
}
