/*
 * Builds the accent-colored header bar: a close icon at the left, a bold title placed to its
 * right, and a send icon aligned to the right edge, all vertically centered. Clicks go straight to
 * the FeedbackListener. The send click is guarded by the sendEnabled flag, which a tap clears
 * while dimming the icon, so further taps are ignored until a caller invokes enableSend(). Icon
 * drawables come from the embedded Base64 PNG strings via BitmapUtils, and labels come from
 * TextResolver with translated fallbacks.
 */
package com.lanviza.feedback.form;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviza.localization.Translator;
import com.lanviza.constants.ApiUtils;
import com.lanviza.utils.system.TextResolver;
import com.lanviza.capture2.BitmapUtils;
import com.lanviza.capture2.ViewUtils;

/**
 * Header bar of the feedback form, holding the close button, the title and the send button.
 */
public class FeedbackFormView extends RelativeLayout {

    // Base64 PNG data for the close and send icon views.
    private static final String CLOSE_ICON_DATA = "iVBORw0KGgoAAAANSUhEUgAAAJAAAACQBAMAAAAVaP+LAAAAKlBMVEUAAAD///////////////////////////////////////////////////+Gu8ovAAAADnRSTlMAKKsMGK/n/8PXz8s88xyWDIwAAAGISURBVHgB7dUBRgZhFEbhOwQIgUEAbaAlDISWERgAom4DYLYwtIQ2EK0iAG0nBAe533Dgxz0reOD1RndpdV3XdV033cWghyXONL/dR9nV+3EKtOYeZY+5nSHNmf+SAMo8ToEy9xqUFQkgkhBAJQkgkBBAJQkgkhBAY9JH/rXXoMyXoaggATQUTWtBAmhbQpEIUiSCDIkgRSLIkAhSJIIMiSBFIsiQCFIkggyJIEUiyJAIUiSCDIkgRSLIkAgSJAMiSYFIciCSFIgkBwLJgUByIJAECCQBAkmCQHIgkCQIJA0CyYMw+9xDhNnzUARIkAAyJIAcCSBFAsiRAPIkgLbVkAA6ZkMCaJkUidehSLwOQyJIkQgyJIIUiSBDIkiRCDIkghSJIEMiSJEIMiSCFIkgQyJIkQgyJIIUiSBDIkiRCDIkghSJIEX6AqgkPUfdN0Al6Snqrn8AKkivNzEiAVSQACpIACGQACpIACGSACpJACGQACpJACGSAKpInzHolqCu67qu67qL6Bdr9VzexWPdYwAAAABJRU5ErkJggg==";
    private static final String SEND_ICON_DATA = "iVBORw0KGgoAAAANSUhEUgAAAJAAAACQCAYAAADnRuK4AAACBUlEQVR4Ae3cAYaQARRF4R8hhNACwqAFtIMQAoSWMAgBWkIIIYSWEEIILSGEEEJLGAQIJ0CISjdjTN+3huce4B0AAAAAAAAAAAAA5696W9074G/0w+fqUXX9gD/Vz75Wz6tbx+9AvzblDQe05A0HNOQNByRvv0ULeaOFvNFC3mghb7SQN1rIGy3kjRbyRgt5o3Mw5O3agQManFXPqpMDBzR6U909cECjT9XDC5I3WsgbLeSNFvJGC3mjhbzRQt5oIW+0kDdiyRux5I1Y8kYseSOWvBFL3gh5W4S8LULeFiFvi5C3RcjbIuRtEfK2qE6qO9Vp9aR6Vb2vzmIkb9er29X96nH1onpXfQ55s17yZr3kbWS95A3rJW/WS96sl7xhveTNep1r3rBe8ma95I3qRnW7elA9rl5W76ovXQzfqtfVneP8UV2pTqq71Wn1tHpVfbjgGTurnlY3D/6jFdl9rE6rqweXf0VkyorIlBWRKStyWcmUFZEpKyJTVkSmrIhMWREuQaZaIFMhU4uQqUXI1CJkahEytQiZWoRMLUKmFrFkilgyRSyZIpZMEUumaCFTyNQEmZogUxNkaoJMTZCpCTI1QaYmyNQEmZrgWfYE/4wn+Kg+QaYmyNQEmZogUxNkaoJMTZCpCTI1YcoUTJmCKVMwZQqmTIFMAQAAAAAAAAAAAPBvfQf7ctRUs3TVqwAAAABJRU5ErkJggg==";

    /**
     * Passed to TextView.setTextSize(float), which reads it as scaled pixels (sp).
     */
    private static final float TITLE_TEXT_SIZE = 22;

    /**
     * Flag to disable send button after click.
     */
    private boolean sendEnabled = true;

    /**
     * Kept as a field so disableSend and enableSend can change its alpha.
     */
    private final ImageView sendView;

    public FeedbackFormView(final Activity activity, final Translator translator, final ColorScheme colors, final FeedbackListener listener) {
        super(activity);

        // Converts 30 dp to pixels for the square close and send icons; at a density of 2.0 this
        // is 60 px.
        final int buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
                .getDisplayMetrics());

        setBackgroundColor(colors.getAccentColor());

        ImageView closeView = new ImageView(activity);
        closeView.setContentDescription(TextResolver.resolve(activity, ApiUtils.StringKeys.CLOSE_FEEDBACK_FORM, translator.translate("Close feedback form")));
        // A generated id is required because the title is positioned with RIGHT_OF this view's id.
        closeView.setId(ViewUtils.generateViewIdCompat());
        closeView.setImageDrawable(BitmapUtils.decodeBase64Drawable(getResources(), CLOSE_ICON_DATA));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClick(v);
            }
        });

        LayoutParams closeLayoutParams = new LayoutParams(buttonSize, buttonSize);
        // DEFAULT_MARGIN is a raw pixel count, 25 px, not scaled by density.
        closeLayoutParams.setMargins(FeedbackLayout.DEFAULT_MARGIN, FeedbackLayout.DEFAULT_MARGIN, FeedbackLayout.DEFAULT_MARGIN, FeedbackLayout.DEFAULT_MARGIN);
        closeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(closeView, closeLayoutParams);

        TextView titleView = new TextView(activity);
        titleView.setTextSize(TITLE_TEXT_SIZE);
        SpannableString spanString = new SpannableString(TextResolver.resolve(activity, ApiUtils.StringKeys.FEEDBACK_TITLE, translator.translate("Feedback")));
        // The bold span covers the whole resolved string, from 0 to its length.
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
        titleView.setText(spanString);
        titleView.setTextColor(colors.getTextOnDarkColor());
        titleView.setPadding((int) ViewUtils.dpToPx(activity, 15), 0, 0, 0);

        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, closeView.getId());
        // Top margin of 5 dp, right and bottom margins of 25 px, and no left margin, since the
        // close button already carries its own 25 px right margin.
        titleLayoutParams.setMargins(0, (int) ViewUtils.dpToPx(activity, 5), FeedbackLayout.DEFAULT_MARGIN, FeedbackLayout.DEFAULT_MARGIN);
        addView(titleView, titleLayoutParams);

        sendView = new ImageView(activity);
        sendView.setContentDescription(TextResolver.resolve(activity, ApiUtils.StringKeys.SEND_FEEDBACK, translator.translate("Send feedback")));
        sendView.setImageDrawable(BitmapUtils.decodeBase64Drawable(getResources(), SEND_ICON_DATA));
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeat taps until enableSend() is called, so only one onSendClick
                // fires per enable.
                if (sendEnabled) {
                    // Disabling happens before the listener call, so a listener that calls
                    // enableSend synchronously leaves the button enabled.
                    disableSend();
                    listener.onSendClick(v);
                }

            }
        });

        // Sets full opacity up front; the flag is already true.
        enableSend();

        LayoutParams sendLayoutParams = new LayoutParams(buttonSize, buttonSize);
        sendLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        sendLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sendLayoutParams.setMargins(FeedbackLayout.DEFAULT_MARGIN, FeedbackLayout.DEFAULT_MARGIN, FeedbackLayout.DEFAULT_MARGIN, FeedbackLayout.DEFAULT_MARGIN);
        addView(sendView, sendLayoutParams);

        // Bar height is buttonSize plus 50 px; with 60 px icons that is 110 px, matching an icon
        // plus its 25 px top and bottom margins.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonSize + 50));
    }

    private void disableSend() {
        sendEnabled = false;
        // An alpha of 0.1 fades the icon as a visible cue that taps are being ignored.
        sendView.setAlpha(0.1f);
    }

    public void enableSend() {
        // The only way to re-arm the send click after a tap; within this class only the
        // constructor calls it.
        sendEnabled = true;
        sendView.setAlpha(1.0f);
    }

}
