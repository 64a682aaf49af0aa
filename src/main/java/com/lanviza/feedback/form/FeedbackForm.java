/*
 * Builds a vertical form whose rows are added in constructor order: header, optional subject,
 * optional email, message, and a thumbnail frame with a remove label laid over it. Taps on the
 * thumbnail and on the remove label go straight to the FeedbackListener. The form changes its own
 * state only when setThumbnail, show, hide or resetActions is called. The getters read the fields
 * at call time, and a field the form was built without reads as absent rather than empty.
 */
package com.lanviza.feedback.form;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanviza.FeedbackOptions;
import com.lanviza.capture2.ViewUtils;
import com.lanviza.localization.Translator;

import java.util.HashMap;
import java.util.Map;

/**
 * The feedback form: the header bar, an optional subject and email, the message, and a thumbnail
 * of the screenshot that opens the drawing panel when tapped and has a button to remove it.
 */
public class FeedbackForm extends LinearLayout {

    private static final int THUMBNAIL_HEIGHT_DP = 160;

    private final FeedbackFormView header;
    /**
     * Null when the form was built without a subject; getFormValues checks for that.
     */
    private final EditText subjectField;
    /**
     * Null without an email field, which makes getUserId return null.
     */
    private final EditText emailField;
    private final EditText messageField;
    private final FrameLayout thumbnailFrame;
    private final ImageView thumbnailView;

    /**
     * @param flags input type flags added to the message field's, e.g. InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
     */
    public FeedbackForm(final Activity activity,
                        final Translator translator,
                        final String initialSubject,
                        final String initialContent,
                        final FeedbackOptions feedbackOptions,
                        final Bitmap screenshot,
                        final int flags,
                        final boolean includeSubject,
                        final boolean includeEmail,
                        final ColorScheme colors,
                        final FeedbackListener listener) {
        super(activity);

        setOrientation(VERTICAL);
        setBackgroundColor(colors.getSurfaceColor());

        header = new FeedbackFormView(activity, translator, colors, listener);
        addView(header);

        subjectField = includeSubject ? addField(activity, colors, translator.translate("Subject"), initialSubject, InputType.TYPE_CLASS_TEXT) : null;

        String emailHint = translator.translate("Email");
        // The asterisk only changes the hint text; with null options the hint stays plain.
        if (feedbackOptions != null && feedbackOptions.isEmailMandatory()) {
            emailHint += " *";
        }
        // The email field always starts empty, unlike the subject and message.
        emailField = includeEmail ? addField(activity, colors, emailHint, null,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) : null;

        // The caller's flags are ORed into the message's input type, so
        // TYPE_TEXT_FLAG_CAP_SENTENCES, for example, adds to multi-line text rather than replacing
        // it.
        messageField = addField(activity, colors, translator.translate("Message"), initialContent,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | flags);
        // Top gravity and four minimum lines keep the message box tall even when empty, with the
        // text starting at its top.
        messageField.setGravity(Gravity.TOP);
        messageField.setMinLines(4);

        thumbnailFrame = new FrameLayout(activity);
        thumbnailView = new ImageView(activity);
        thumbnailView.setAdjustViewBounds(true);
        thumbnailView.setBackgroundColor(colors.getBorderColor());
        thumbnailView.setContentDescription(translator.translate("Screenshot"));
        // Tapping the thumbnail asks for the drawing panel.
        thumbnailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onThumbnailClick(v);
            }
        });
        // Only the height is fixed; with adjustViewBounds and a wrap-content width, a 1080×1920
        // screenshot shows 160 dp tall and 90 dp wide.
        thumbnailFrame.addView(thumbnailView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                (int) ViewUtils.dpToPx(activity, THUMBNAIL_HEIGHT_DP)));

        // The FrameLayout draws later children over earlier ones, so this label sits over the
        // thumbnail's top-end corner.
        TextView removeView = new TextView(activity);
        removeView.setText("\u2715");
        removeView.setContentDescription(translator.translate("Remove screenshot"));
        removeView.setTextColor(colors.getTextColorStrong());
        removeView.setPadding(FeedbackLayout.DEFAULT_MARGIN, 0, FeedbackLayout.DEFAULT_MARGIN, 0);
        removeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form does not hide the thumbnail itself; the frame stays until
                // setThumbnail(null) is called.
                listener.onScreenshotRemoved();
            }
        });
        thumbnailFrame.addView(removeView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        LayoutParams thumbnailParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        thumbnailParams.gravity = Gravity.CENTER_HORIZONTAL;
        thumbnailParams.setMargins(FeedbackLayout.DEFAULT_MARGIN, FeedbackLayout.DEFAULT_MARGIN,
                FeedbackLayout.DEFAULT_MARGIN, FeedbackLayout.DEFAULT_MARGIN);
        addView(thumbnailFrame, thumbnailParams);

        // Applying the screenshot last sets the frame's first visibility; a null screenshot leaves
        // the frame gone from the start.
        setThumbnail(screenshot);
    }

    private EditText addField(Activity activity, ColorScheme colors, String hint, String text, int inputType) {
        EditText field = new EditText(activity);
        field.setInputType(inputType);
        field.setHint(hint);
        field.setHintTextColor(colors.getHintColor());
        field.setTextColor(colors.getTextColor());
        field.setTextSize(FeedbackLayout.TEXT_SIZE);
        if (text != null) {
            field.setText(text);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // No bottom margin, so each field sits one DEFAULT_MARGIN below the row above it.
        params.setMargins(FeedbackLayout.DEFAULT_MARGIN, FeedbackLayout.DEFAULT_MARGIN, FeedbackLayout.DEFAULT_MARGIN, 0);
        // Fields are appended in call order, which is why subject, email and message are created
        // in that order.
        addView(field, params);
        return field;
    }

    /**
     * Shows the screenshot, or hides the thumbnail when there is none.
     */
    public void setThumbnail(Bitmap screenshot) {
        thumbnailView.setImageBitmap(screenshot);
        // GONE rather than INVISIBLE, so the empty frame takes no space in the form.
        thumbnailFrame.setVisibility(screenshot == null ? GONE : VISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE takes the whole form out of layout, not just out of sight.
        setVisibility(GONE);
    }

    /**
     * Makes the send button answer taps again after a send was refused.
     */
    public void resetActions() {
        header.enableSend();
    }

    /**
     * The optional fields other than the email, by name; empty when the form shows none.
     */
    public Map<String, String> getFormValues() {
        Map<String, String> values = new HashMap<String, String>();
        if (subjectField != null) {
            // The subject is returned untrimmed and may be empty.
            values.put("subject", subjectField.getText().toString());
        }
        return values;
    }

    /**
     * The email the user entered, or null when the form has no email field.
     */
    public String getUserId() {
        return emailField == null ? null : emailField.getText().toString().trim();
    }

    public String getMessage() {
        // Returned as typed: untrimmed and possibly empty.
        return messageField.getText().toString();
    }
}
