package com.lanviza.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.lanviza.FeedbackOptions;
import com.lanviza.LogTags;
import com.lanviza.capture2.BitmapUtils;
import com.lanviza.constants.ApiUtils.IntentExtras;
import com.lanviza.feedback.form.DefaultColorScheme;
import com.lanviza.feedback.form.FeedbackLayout;
import com.lanviza.feedback.form.FeedbackListener;
import com.lanviza.library.http.NamedResponseCallback;
import com.lanviza.library.http.RequestParams;
import com.lanviza.localization.Translator;
import com.lanviza.localization.TranslatorFactory;
import com.lanviza.network.ApiClient;
import com.lanviza.util.platform.FeedbackBundles;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The feedback screen ShakeFeedback opens. It takes the data collected at shake time from
 * FeedbackBundles, by the id in its intent, shows the form with the screenshot, lets the user draw
 * on the screenshot, and sends text, email and screenshot the way SessionManager.sendUserFeedback
 * does. Sending and closing both end the screen and drop the bundle.
 */
public class ProvideFeedbackActivity extends Activity {

	/**
	 * True from creation until destruction, so that shakes meanwhile open nothing.
	 */
	public static boolean isOpen = false;

	/**
	 * What the SDK is waiting for on behalf of the feedback screen.
	 */
	public enum RequestState {
		DONT_CARE,
		REQUESTING_SCREENSHOT,
		REQUESTING_VIDEO
	}

	/**
	 * A RequestState shared between ShakeFeedback and this screen through the bundle.
	 */
	public static class RequestStateHolder {
		private RequestState state;

		public RequestStateHolder(RequestState state) {
			this.state = state;
		}

		public RequestState get() {
			return state;
		}

		public void set(RequestState state) {
			this.state = state;
		}
	}

	private int bundleId;
	private HashMap<String, Object> data;
	private FeedbackOptions options;
	private Translator translator;
	private FeedbackLayout layout;

	/**
	 * FeedbackLayout's callbacks, mapped to what its views mean by them: the header's send button
	 * calls onSendClick, the thumbnail calls onThumbnailClick, and the drawing toolbar's undo and
	 * clear call onUndo and onClear.
	 */
	private final FeedbackListener listener = new FeedbackListener() {
		@Override
		public void onCloseClick(View v) {
			close();
		}

		@Override
		public void onThumbnailClick(View v) {
			layout.showDrawing();
		}

		@Override
		public void onSendClick(View v) {
			send();
		}

		@Override
		public void onShow() {
		}

		@Override
		public void onUndo() {
			// undo: drop the drawing and go back to the form
			layout.resetFeedback();
		}

		@Override
		public void onCancel() {
			close();
		}

		@Override
		public void onClear() {
			// clear: wipe the drawing and keep drawing
			layout.resetFeedback();
			layout.showDrawing();
		}

		@Override
		public void onScreenshotRemoved() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the data check; if finish() follows, onDestroy still clears it.
		isOpen = true;

		// -1 when the intent carries no id; a missing bundle ends the screen below.
		bundleId = getIntent().getIntExtra(IntentExtras.extraThirteen, -1);
		data = FeedbackBundles.getInstance().get(bundleId);
		if (data == null) {
			Log.w(LogTags.SdkLogTags, "Feedback data not found, bundleId: " + bundleId);
			// There is no bundle to drop here; layout stays null, which onBackPressed allows for.
			finish();
			return;
		}

		options = (FeedbackOptions) data.get(IntentExtras.extraThree);
		// Missing options fall back to the builder defaults.
		if (options == null) {
			options = new FeedbackOptions.Builder().build();
		}
		translator = TranslatorFactory.create(this);
		// A missing or non-Boolean value counts as false.
		boolean footerDisabled = Boolean.TRUE.equals(data.get(IntentExtras.disableFooterExtra));

		// Must come before setContentView; Android refuses window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layout = new FeedbackLayout(this, translator, options, null, options.getDefaultText(),
				(Bitmap) data.get(IntentExtras.extraTwelve), InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
				footerDisabled, false, options.isEmailFieldVisible(), new DefaultColorScheme(), listener);
		setContentView(layout);
	}

	/**
	 * Back from the drawing keeps it and returns to the form; back from the form closes.
	 */
	@Override
	public void onBackPressed() {
		// layout is null when onCreate found no data.
		if (layout != null && layout.isDrawingVisible()) {
			layout.captureScreenshot();
		} else {
			close();
		}
	}

	@Override
	protected void onDestroy() {
		isOpen = false;
		super.onDestroy();
	}

	private void close() {
		// Every user exit (send, close, cancel, back on the form) runs through here and drops the
		// bundle; onDestroy does not.
		FeedbackBundles.getInstance().remove(bundleId);
		finish();
	}

	private void send() {
		// FeedbackLayout's getters are cross-named: getUserEmail is the message, getSubject the email.
		String text = layout.getUserEmail();
		String email = layout.getSubject();

		// The email is required only when the field is shown and marked mandatory.
		if (options.isEmailFieldVisible() && options.isEmailMandatory() && TextUtils.isEmpty(email)) {
			Toast.makeText(this, translator.translate("Please enter your email"), Toast.LENGTH_SHORT).show();
			layout.resetForm();
			// Stays open and keeps the bundle, so the user can fill in the email and send again.
			return;
		}

		@SuppressWarnings("unchecked")
		RequestParams params = new RequestParams((Map<String, String>) data.get(IntentExtras.extraFifteen));
		params.put("text", text);
		params.put("email", email);
		for (Map.Entry<String, String> entry : layout.getExtraData().entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		// String.valueOf turns a missing timestamp into the text "null".
		params.put("timestamp", String.valueOf(data.get(IntentExtras.extraOne)));
		@SuppressWarnings("unchecked")
		Map<String, String> attributes = (Map<String, String>) data.get(IntentExtras.extraTwenty);
		// All attributes go out as one JSON string, e.g. {"plan":"pro"}.
		params.put("sessionAttributes", new JSONObject(attributes).toString());

		Bitmap screenshot = layout.getScreenshot();
		if (screenshot != null) {
			// A bitmap that fails to compress is left out, and the feedback is sent as text only.
			byte[] bytes = BitmapUtils.toJpegBytes(screenshot, BitmapUtils.jpegQuality);
			if (bytes != null) {
				params.put("screenshot", new ByteArrayInputStream(bytes));
			}
		}

		// With a session the feedback is attached to it; otherwise it goes out anonymously under
		// the app token.
		ApiClient client = (ApiClient) data.get(IntentExtras.extraFourteen);
		String sessionToken = (String) data.get(IntentExtras.extraEight);
		if (sessionToken != null) {
			params.put("sessionToken", sessionToken);
			client.sendFeedback(params, new NamedResponseCallback("addUserFeedback"));
		} else {
			// Anonymous feedback carries the app token under "token" in place of a session token.
			params.put("token", (String) data.get(IntentExtras.extraNine));
			client.sendAnonymousFeedback(params, new NamedResponseCallback("addAnonymousUserFeedback"));
		}

		// Closes right after handing off the request; nothing here shows the user the outcome.
		close();
	}
}
