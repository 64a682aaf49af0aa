package com.lanviza.platform.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.lanviza.core.overlay.OverlayDialog;

/**
 * Shows the user that the session is being recorded: a red dot in the top corner of the screen,
 * over the activity and passing touches through to it. One indicator is shown at a time.
 */
public class RecordingIndicator {

    public enum Style {
        BLINKING_DOT
    }

    /**
     * Shows an indicator the app provides in place of the built-in one.
     */
    public interface Controller {
        void show();
    }

    private static final int DOT_DP = 10;
    private static final int MARGIN_DP = 8;
    private static final long BLINK_MS = 700;

    /**
     * The indicator on screen, or null. Read and replaced only under the class lock, in show's
     * block and in hide.
     */
    private static OverlayDialog shown;

    /**
     * @param onClick what tapping the dot does; null for nothing
     */
    public static void show(final Activity activity, final Style style, final View.OnClickListener onClick) {
        // A finishing activity gets no indicator, and any indicator already shown stays.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The overlay is built on the UI thread, so a call from another thread returns before the
        // dot appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (RecordingIndicator.class) {
                    if (shown != null) {
                        // The previous indicator is released first, so showing again replaces it
                        // rather than stacking a second one.
                        shown.release();
                    }
                    shown = new OverlayDialog(activity, createDot(activity, style, onClick), Gravity.TOP | Gravity.END);
                    shown.show();
                }
            }
        });
    }

    /**
     * Takes the same class lock as show's block, so it cannot interleave with a replacement. The
     * release runs on the calling thread.
     */
    public static synchronized void hide() {
        if (shown != null) {
            shown.release();
            shown = null;
        }
    }

    private static View createDot(Activity activity, Style style, View.OnClickListener onClick) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Dp to pixels, truncated: at density 2.75, 10 dp gives 27 px and 8 dp gives 22 px.
        int size = (int) (DOT_DP * density);
        int margin = (int) (MARGIN_DP * density);

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.RED);

        View dot = new View(activity);
        dot.setBackground(circle);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        dot.setLayoutParams(params);
        if (onClick != null) {
            dot.setOnClickListener(onClick);
        }
        if (style == Style.BLINKING_DOT) {
            // Fades between full and 20% opacity, 700 ms each way, forever.
            AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
            blink.setDuration(BLINK_MS);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            dot.startAnimation(blink);
        }

        // The dot's margins take effect only inside a FrameLayout parent.
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(dot);
        return frame;
    }
}
