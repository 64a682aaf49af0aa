package com.lanviza.feedback.form;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanviza.capture2.ViewUtils;

/**
 * Bar above the drawing: one round swatch per pen colour, then undo, clear and done.
 */
public class DrawingToolbar extends LinearLayout {

    /**
     * The first colour is the one DrawingView starts with, so its swatch starts as the current one.
     */
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};

    private static final int SWATCH_SIZE_DP = 30;

    private CircleButton current;

    public DrawingToolbar(Activity activity, ColorScheme colors, final DrawingControls controls) {
        super(activity);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(colors.getAccentColor());

        // The cast drops any fraction of a pixel from the converted size.
        int swatchSize = (int) ViewUtils.dpToPx(activity, SWATCH_SIZE_DP);
        int margin = (int) ViewUtils.dpToPx(activity, 5);

        // A CircleButton reports presses only while it is not the current colour (see CircleButton),
        // so a press switches the border from the current swatch to the pressed one.
        PressListener pressListener = new PressListener() {
            @Override
            public void onPress(View view, int color) {
                // current is never null here: the constructor assigns the first swatch before it
                // returns, and no press can arrive sooner. Toggling the old swatch, then the new
                // one, keeps exactly one swatch marked.
                current.toggle();
                current = (CircleButton) view;
                current.toggle();
                controls.setColor(color);
            }
        };

        for (int i = 0; i < COLORS.length; i++) {
            // The third argument starts the first swatch as current. It must agree with the
            // assignment just below, or the first press would toggle the wrong swatch's border.
            CircleButton swatch = new CircleButton(activity, COLORS[i], i == 0, pressListener);
            if (i == 0) {
                current = swatch;
            }
            LayoutParams params = new LayoutParams(swatchSize, swatchSize);
            params.setMargins(margin, margin, margin, margin);
            addView(swatch, params);
        }

        // Added without LayoutParams, so each button takes the LinearLayout defaults and sits
        // after the swatches, in the order undo, clear, done.
        addView(actionButton(activity, colors, "Undo", new OnClickListener() {
            @Override
            public void onClick(View v) {
                controls.undo();
            }
        }));
        addView(actionButton(activity, colors, "Clear", new OnClickListener() {
            @Override
            public void onClick(View v) {
                controls.clear();
            }
        }));
        addView(actionButton(activity, colors, "Done", new OnClickListener() {
            @Override
            public void onClick(View v) {
                controls.finish();
            }
        }));
    }

    private static Button actionButton(Activity activity, ColorScheme colors, String text, OnClickListener onClick) {
        Button button = new Button(activity);
        button.setText(text);
        button.setTextSize(FeedbackLayout.TEXT_SIZE);
        button.setTextColor(colors.getTextOnDarkColor());
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(onClick);
        return button;
    }
}
