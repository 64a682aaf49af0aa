/*
 * Round color swatch button that reports its color to a PressListener when pressed while in the
 * selected state. On API 16 and above, the constructor builds a rounded GradientDrawable
 * background and immediately calls toggle(), so the stored selected flag ends up the inverse of
 * the argument. Below API 16 there is no shape and the flag stays as passed.
 */
package com.lanviza.feedback.form;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.Button;

public class CircleButton extends Button {

    private final PressListener listener;
    private boolean selected;
    /**
     * Null below API 16; toggle() checks the version before touching it.
     */
    private GradientDrawable shape = null;
    private final int color;
    private static final int BORDER_WIDTH = 8;
    private static final int BORDER_WIDTH_SMALL = 4;

    public CircleButton(Context context, int color, boolean selected, PressListener listener) {
        super(context);

        this.listener = listener;
        this.selected = selected;
        this.color = color;

        // Handle circular shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            // A 500 px corner radius on a 500x500 rectangle rounds it into a circle.
            shape.setCornerRadius(500);
            shape.setColor(color);
            shape.setSize(500, 500);
            shape.setStroke(BORDER_WIDTH, Color.GREEN);
            setBackground(shape);
            toggle();
        }
    }

    private boolean isToggled() {
        return selected;
    }

    public void toggle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (isToggled()) {
                selected = false;
                shape.setStroke(BORDER_WIDTH, Color.GREEN);
            } else {
                selected = true;
                shape.setStroke(0, Color.GREEN);
            }
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        // Release events only pass through to super; the listener fires on the press itself.
        if (!pressed) {
            return;
        }

        if (selected) {
            listener.onPress(this, color);
        }
    }
}
