package com.lanviza.feedback.form;

/**
 * Colours the feedback form and the drawing panel are painted with.
 */
public interface ColorScheme {
    /**
     * Each value is an Android colour int, passed straight to setBackgroundColor, setTextColor or
     * setHintTextColor.
     */
    int getAccentColor();

    int getBorderColor();

    int getHintColor();

    int getTextOnDarkColor();

    int getSubtleColor();

    int getDividerColor();

    int getTextColor();

    int getTextColorStrong();

    int getSurfaceColor();

    int getDisabledColor();
}
