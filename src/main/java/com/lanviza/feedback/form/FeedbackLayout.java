package com.lanviza.feedback.form;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanviza.FeedbackOptions;
import com.lanviza.LogTags;
import com.lanviza.localization.Translator;
import com.lanviza.constants.ApiUtils;
import com.lanviza.platform.DeviceInfo;
import com.lanviza.utils.system.TextResolver;
import com.lanviza.capture2.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Exposes the layout to be added to the window.
 * <p>
 * The layout created here is a vertical linear layout containing two layouts:
 * A feedback form layout and a drawing panel layout.
 * Switching between the two is just a matter of hiding & showing one of the layouts.
 */
public class FeedbackLayout extends LinearLayout {

    /**
     * Text size and margin shared by the form views.
     */
    public static final float TEXT_SIZE = 11;
    
    public static final int DEFAULT_MARGIN = 25;

    private final DrawingPanel drawingPanel;
    private FeedbackForm contentView;
    private FrameLayout contentFrame;
    private Bitmap screenshot;
    private TextView poweredByLabel;
    /**
     * Held weakly so this layout does not keep the activity alive. applyPadding skips its work
     * once the activity is gone.
     */
    private final WeakReference<Activity> activityRef;

    public FeedbackLayout(final Activity activity,
                          final Translator translator,
                          final FeedbackOptions feedbackOptions,
                          final String initialSubject,
                          final String initialContent,
                          final Bitmap screenshot,
                          final int flags,
                          final boolean poweredBy,
                          final boolean includeSubject,
                          final boolean includeEmail,
                          final ColorScheme colors,
                          final FeedbackListener listener) {
        super(activity);

        this.screenshot = screenshot;
        activityRef = new WeakReference<Activity>(activity);

        this.setOrientation(VERTICAL);
        this.setBackgroundColor(colors.getSurfaceColor());

        // Wrap the listener so that removing the screenshot also clears it in this layout.
        final ForwardingListener feedbackListener = new ForwardingListener(listener);

        // Create the two views: the feedback form and the drawing panel.
        contentView = new FeedbackForm(activity, translator, initialSubject, initialContent, feedbackOptions, this.screenshot, flags, includeSubject, includeEmail, colors, feedbackListener);
        // We start with drawing UI hidden
        
        drawingPanel = new DrawingPanel(activity, this.screenshot, colors, feedbackListener);

        // Create frame to hold both areas.
        contentFrame = new FrameLayout(activity);
        // The drawing panel is added second, so it lies on top of the form inside the frame. Each
        // one is shown by hiding the other.
        contentFrame.addView(contentView);
        contentFrame.addView(drawingPanel);
        // Called here, while poweredByLabel is still null, so only the frame padding takes effect.
        // It is applied again on attach.
        applyPadding(activity);

        // Drop touch events while the window is obscured
        contentFrame.setFilterTouchesWhenObscured(true);

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.weight = .9f;
        addView(contentFrame, layoutParams);

        // Powered-by text.
        if(!poweredBy) {
            poweredByLabel = new TextView(activity);
            poweredByLabel.setText(TextResolver.resolve(activity, ApiUtils.StringKeys.POWERED_BY, "Powered by LanviZa"));
            poweredByLabel.setGravity(Gravity.CENTER_HORIZONTAL);
            poweredByLabel.setPadding(0, 0, 0, (int) ViewUtils.dpToPx(activity, 5));
            poweredByLabel.setTextColor(colors.getDividerColor());
            LinearLayout.LayoutParams poweredByParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            poweredByParams.topMargin = (int) ViewUtils.dpToPx(activity, 10);

            addView(poweredByLabel, poweredByParams);
        }
    }

    /**
     * Clears the drawing and shows the current screenshot again in the form.
     */
    public void resetFeedback() {
        drawingPanel.clearDrawing();
        drawingPanel.setScreenshot(screenshot);
        // Resets both panel and form to the stored screenshot, discarding any captured drawing.
        contentView.setThumbnail(screenshot);
        showForm();
    }

    /**
     * Switch to drawing panel
     */
    public void showDrawing() {
        drawingPanel.show();
        contentView.hide();
    }

    public void resetForm() {
        contentView.resetActions();
    }

    /**
     * Switch to feedback form
     */
    public void showForm() {
        contentView.show();
        drawingPanel.hide();
    }

    public Map<String, String> getExtraData() {
        return contentView.getFormValues();
    }

    public String getSubject() {
        // Returns the form's user id, despite the method name.
        return contentView.getUserId();
    }

    public String getUserEmail() {
        // Returns the form's message, despite the method name.
        return contentView.getMessage();
    }

    public Bitmap getScreenshot() {
        return screenshot;
    }

    public boolean isDrawingVisible() {
        return drawingPanel.getVisibility() == VISIBLE;
    }

    public boolean hasNoScreenshot() {
        return screenshot == null;
    }

    /**
     * Take a screenshot of the drawing panel, including any potential drawing.
     */
    public void captureScreenshot() {
        // The stored screenshot is replaced with the annotated capture, so a later resetFeedback
        // keeps the drawing.
        screenshot = drawingPanel.captureBitmap();
        drawingPanel.setScreenshot(screenshot);
        contentView.setThumbnail(screenshot);
        showForm();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyPadding(activityRef.get());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation can move the navigation bar, so padding is recomputed.
        applyPadding(activityRef.get());
    }

    /**
     * Replaces the screenshot shown in the drawing panel and in the form.
     */
    public void setScreenshot(Bitmap screenshot) {

        this.screenshot = screenshot;

        // The null checks allow calls during construction, before both views exist.
        if (drawingPanel != null) {
            drawingPanel.setScreenshot(screenshot);
        }

        if (contentView != null) {
            contentView.setThumbnail(screenshot);
        }

    }

    public void applyPadding(Activity activity) {
        if (activity == null || contentFrame == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Rect windowInsets = DeviceInfo.getCutoutInsets(activity.getWindow());
            int navBarHeight = DeviceInfo.getNavigationBarHeight(activity);
            int orientation = DeviceInfo.getDisplayRotation(activity);
            // At 90 and 270 degrees the navigation bar sits on a side, so the frame is padded on
            // that side. Otherwise the bar is at the bottom and is added below the label instead.
            if (orientation == 90) {
                // landscape, nav bar on right side
                contentFrame.setPadding(0, 0, navBarHeight, 0);
                if (poweredByLabel != null) {
                    poweredByLabel.setPadding(0, 0, 0, (int) ViewUtils.dpToPx(activity, 5) + windowInsets.bottom);
                }
            } else if (orientation == 270) {
                // landscape, nav bar on left side
                contentFrame.setPadding(navBarHeight, 0, 0, 0);
                if (poweredByLabel != null) {
                    poweredByLabel.setPadding(0, 0, 0, (int) ViewUtils.dpToPx(activity, 5) + windowInsets.bottom);
                }
            } else {
                contentFrame.setPadding(0, 0, 0, 0);
                if (poweredByLabel != null) {
                    poweredByLabel.setPadding(0, 0, 0, (int) ViewUtils.dpToPx(activity, 5) + navBarHeight + windowInsets.bottom);
                }
            }
        }
    }

    /**
     * Forwards callbacks to the delegate; also clears the screenshot when it is removed.
     */
    private class ForwardingListener implements FeedbackListener {
        /**
         * A null delegate turns every callback into a no-op, except that removal still clears the
         * screenshot.
         */
        private FeedbackListener delegate;

        public ForwardingListener(FeedbackListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onCloseClick(View v) {
            if (delegate != null) { delegate.onCloseClick(v); }
        }

        @Override
        public void onThumbnailClick(View v) {
            if (delegate != null) { delegate.onThumbnailClick(v); }
        }

        @Override
        public void onSendClick(View v) {
            if (delegate != null) { delegate.onSendClick(v); }
        }


        @Override
        public void onShow() {
            if (delegate != null) { delegate.onShow(); }
        }

        @Override
        public void onUndo() {
            if (delegate != null) { delegate.onUndo(); }
        }

        @Override
        public void onCancel() {
            if (delegate != null) { delegate.onCancel(); }
        }

        @Override
        public void onScreenshotRemoved() {

            // Re-set the screenshot data to null
            setScreenshot(null);

            Log.d(LogTags.SdkLogTags, "Screenshot removed from feedback");

            if (delegate != null) { delegate.onScreenshotRemoved(); }

        }

        @Override
        public void onClear() {
            if (delegate != null) { delegate.onClear(); }
        }
    }
}
