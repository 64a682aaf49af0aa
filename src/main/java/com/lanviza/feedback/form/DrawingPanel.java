package com.lanviza.feedback.form;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanviza.LogTags;
import com.lanviza.platform.DeviceInfo;

/**
 * Screenshot with a drawing layer stacked on it inside a frame, below an optional status-bar
 * spacer and a toolbar.
 */
public class DrawingPanel extends LinearLayout {
    public static final String DRAWING_BOARD_TAG = "drawing_board";

    private final DrawingToolbar toolbar;
    private final ImageView screenshotView;
    private final FrameLayout imageContainer;

    private DrawingView drawingView;

    public DrawingPanel(final Activity activity, final Bitmap screenshot, final ColorScheme colors, final FeedbackListener listener) {
        super(activity);

        setOrientation(VERTICAL);

        // In order to draw the drawing board behind the status bar, we append a colored view
        // to occupy the status bar height at the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = DeviceInfo.getStatusBarHeight(activity);
            // The larger of the inset and the status bar height is used, so the spacer covers
            // whichever is taller.
            int fullStatusBarHeight = Math.max(DeviceInfo.getWindowTop(activity.getWindow()), statusBarHeight);

            if (fullStatusBarHeight > 0) {
                View statusBarSpacerView = new View(activity);
                statusBarSpacerView.setBackgroundColor(colors.getAccentColor());
                statusBarSpacerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fullStatusBarHeight));
                addView(statusBarSpacerView);
            }
        }

        // Create and add the toolbar.
        toolbar = new DrawingToolbar(activity, colors, new DrawingControls() {

            @Override
            public void setColor(int color) {
                // This runs after drawingView is assigned at construction, as long as toolbar
                // callbacks happen only on user input.
                drawingView.setColor(color);
            }

            @Override
            public void undo() {
                // Undo and clear are wired to the listener's onUndo and onClear rather than to
                // the drawing view. Finish does nothing.
                listener.onUndo();
            }

            @Override
            public void clear() {
                listener.onClear();
            }

            @Override
            public void finish() {

            }
        });

        addView(toolbar);

        // Create screenshot view and the mask view.
        imageContainer = new FrameLayout(activity);
        // The tag is stored as the content description so this container can be located by that
        // string.
        imageContainer.setContentDescription(DRAWING_BOARD_TAG);
        screenshotView = new ImageView(activity);
        screenshotView.setImageBitmap(screenshot);
        screenshotView.setAdjustViewBounds(false);

        LinearLayout.LayoutParams screenshotParams = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        screenshotParams.gravity = Gravity.CENTER;
        imageContainer.addView(screenshotView, screenshotParams);

        setBackgroundColor(colors.getSubtleColor());

        // The panel starts hidden, so the form is shown first.
        hide();

        drawingView = new DrawingView(activity);
        // Added after the screenshot, so the drawing layer sits on top of it in the frame.
        imageContainer.addView(drawingView);

        final View.OnLayoutChangeListener sizeListener = new View.OnLayoutChangeListener() {
                boolean firstLayout = true;
                @Override
                public void onLayoutChange(final View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    final int width = v.getWidth();
                    final int height = v.getHeight();
                    // The bitmap is sized only once, on the first layout with a non-zero size.
                    // Later size changes keep the original bitmap.
                    if (firstLayout && width>0 && height>0) {
                        firstLayout = false;
                        // On the first layout with a real size, create the bitmap drawn on
                        // with the screenshot view's size, then give the drawing view
                        // that same size so it won't be clipped.
                        drawingView.initBitmap(width, height);

                        // Posted so that the layout params change happens outside the current
                        // layout pass.
                        drawingView.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(LogTags.SdkLogTags, "run: set new LayoutParams");
                                drawingView.getLayoutParams().width = width;
                                drawingView.getLayoutParams().height = height;
                                drawingView.requestLayout();
                            }
                        });

                    }


                    }
                };

        screenshotView.addOnLayoutChangeListener(sizeListener);

        // Add the image container to the drawing panel.
        LinearLayout.LayoutParams imageContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        imageContainerParams.gravity = Gravity.CENTER;
        imageContainerParams.setMargins(FeedbackLayout.DEFAULT_MARGIN, FeedbackLayout.DEFAULT_MARGIN, FeedbackLayout.DEFAULT_MARGIN, FeedbackLayout.DEFAULT_MARGIN);

        addView(imageContainer, imageContainerParams);

    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void clearDrawing() {
        drawingView.clear();
    }

    /**
     * Captures the drawing view along with the screenshot beneath it.
     * @return Returns a single bitmap containing both the drawing view and the screenshot beneath it.
     */
    public Bitmap captureBitmap() {
        // The old cache is destroyed first so the capture reflects the current drawing rather than
        // a stale one.
        imageContainer.destroyDrawingCache();
        imageContainer.buildDrawingCache();
        // Copies the cache, so the returned bitmap stays valid after the cache is destroyed.
        Bitmap bitmap = Bitmap.createBitmap(imageContainer.getDrawingCache());

        return bitmap;
    }

    /**
     * Set the panel underlying screenshot
     */
    public void setScreenshot(final Bitmap screenshot) {
        // Ensure this happens on UI thread

        this.post(new Runnable() {
            @Override
            public void run() {
                if (screenshotView != null) {
                    screenshotView.setImageBitmap(screenshot);
                }
            }
        });
    }

}
