/*
 * Offers a feedback form when the device is shaken or when open() is called. A shake from the
 * accelerometer detector, or a call to onShake(), passes through shakeListener to
 * showFeedbackDialog. That method collects session data and a screenshot through
 * collectFeedbackData, stores them in FeedbackBundles under bundleId and shows a Yes/No dialog:
 * Yes starts ProvideFeedbackActivity or a browser URL, and No counts a rejection. The
 * handlingShake flag lets only one request run at a time, while shakeCount and rejectCount cap how
 * often the dialog appears. Shared preferences keep the broken-accelerometer and shake-disabled
 * marks across launches.
 */
package com.lanviza.feedback.shake;

import static com.lanviza.LogTags.SdkLogTags;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.util.Log;

import com.lanviza.FeedbackOptions;
import com.lanviza.FeedbackVerifier;
import com.lanviza.LogTags;
import com.lanviza.activities.ProvideFeedbackActivity;
import com.lanviza.capture.ResultCallback;
import com.lanviza.capture.ScreenshotTask;
import com.lanviza.d.ActivityProvider;
import com.lanviza.d.AppConfig;
import com.lanviza.event.AccelerometerBrokenEvent;
import com.lanviza.event.ShakesRejectedEvent;
import com.lanviza.feedback.form.NoOpSensorListener;
import com.lanviza.localization.Translator;
import com.lanviza.localization.TranslatorFactory;
import com.lanviza.network.ApiClient;
import com.lanviza.capture2.CaptureResult;
import com.lanviza.constants.ApiUtils.DialogTexts;
import com.lanviza.constants.ApiUtils.IntentExtras;
import com.lanviza.constants.ApiUtils.UiMessages;
import com.lanviza.platform.AppPackageNames;
import com.lanviza.platform.DialogHelper;
import com.lanviza.session.SessionRequestParams;
import com.lanviza.util.platform.FeedbackBundles;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShakeFeedback {

	/**
	 * Name of the preferences file that holds the "accelerometerBroken" and "shakeEnabled" flags;
	 * clearFeedbackPrefs wipes the whole file.
	 */
	private static final String PREFS_NAME = "lanviza.feedback";

	/**
	 * Manages accelerometer sensor listener
	 */
	private final SensorManager sensorManager;

	/**
	 * Receives accelerometer events and detects shakes
	 */
	private SensorCallback shakeDetector;

	/**
	 * Provides the current Activity instance
	 */
	private ActivityProvider activityTracker;

	/**
	 * The shake dialog, while it is shown.
	 */
	private AlertDialog dialog;

	/**
	 * Number of shakes that opened the dialog.
	 * Once it reaches the configured maximum, further shakes are ignored.
	 */
	private int shakeCount = 0;

	/**
	 * Number of times the dialog was declined with No or cancelled. Once it reaches
	 * getMaxShakeRejections(), showFeedbackDialog refuses and rejectListener turns shake off in
	 * prefs.
	 */
	private int rejectCount = 0;

	/**
	 * Tracks whether or not the accelerometer is broken on this device.
	 */
	private boolean accelerometerBroken = false;

	/**
	 * Used whenever this class is processing a shake.
	 */
	private AtomicBoolean handlingShake = new AtomicBoolean(false);

	/**
	 * Entry point for detector shakes and onShake(). It stops early without a current
	 * Activity, or when a past rejection limit turned shake off in prefs.
	 */
	private ShakeListener shakeListener = new ShakeListener() {
		@Override
		public void onShake() {
			Log.i(SdkLogTags, "Shake detected.");

			Activity currentActivity = activityTracker.getCurrentActivity();
			if (currentActivity == null) {
				return;
			}

			// Reads the prefs flag that rejectListener clears; it defaults to true, so a fresh
			// install responds to shakes.
			boolean shakeEnabled = isShakeEnabled(currentActivity);
			if (!shakeEnabled) {
				return;
			}

			showFeedbackDialog();
		}
	};

	/**
	 * Placed unchanged into the collected data for the feedback form; it is set through
	 * setVerifier.
	 */
	private FeedbackVerifier verifier;
	/**
	 * Request state that goes into the collected data; it is reset to DONT_CARE each time the form
	 * is started.
	 */
	private final ProvideFeedbackActivity.RequestStateHolder feedbackState;

	/**
	 * Application identification etc.
	 */
	private AppConfig session;

	/**
	 * Sends a dialog cancel down the same path as pressing No, so a cancel also counts toward the
	 * rejection limit.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			ShakeFeedback.this.rejectListener.onClick(dialog, 0);
		}
	};

	/**
	 * Called by ShakeDetector when it judges the sensor broken, and once by the constructor when
	 * prefs already say so. It writes the prefs flag only when an Activity is available as a
	 * Context, then sets the field that makes startListening return early.
	 */
	private ShakeDetector.AccelerometerBrokenListener accelerometerBrokenListener =
			new ShakeDetector.AccelerometerBrokenListener() {

				@Override
				public void onAccelerometerBroken() {
					if (session.canSend()) {
						// record metric
						session.getEventQueue().addEvent(new AccelerometerBrokenEvent());
					}

					Log.w(
						SdkLogTags,
						"This device's accelerometer is detected to be broken. " +
								"Lanviza SDK will no longer show a feedback dialog if it detects a shake. " +
								"If you think this is a mistake, please contact support@vendor.example");

					final Activity currentActivity = ShakeFeedback.this.activityTracker.getCurrentActivity();
					if (currentActivity != null) {
						markAccelerometerBroken(currentActivity);
					}

					// Set even when no Activity was found, so startListening refuses in this
					// instance even if the prefs flag could not be written.
					ShakeFeedback.this.accelerometerBroken = true;
				}
			};

	/**
	 * Taken from the collected data's extraOne entry, which collectFeedbackData fills with the
	 * seconds since the session's last event; it is later sent as the URL's "timestamp" parameter.
	 */
	private float shakeStrength;

	private DialogInterface.OnClickListener rejectListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The application context is taken before the dialog is dismissed and the field
			// cleared, because the prefs write below still needs a Context.
			final Context context = ShakeFeedback.this.dialog.getContext().getApplicationContext();
			DialogHelper.dismissSafely(ShakeFeedback.this.dialog);
			ShakeFeedback.this.dialog = null;

			// Declining drops the collected data, so the next shake gathers a fresh screenshot and
			// fresh session data instead of reusing this bundle.
			FeedbackBundles.getInstance().remove(ShakeFeedback.this.bundleId);
			ShakeFeedback.this.bundleId = null;

			ShakeFeedback.this.rejectCount++;

			// disable shake in prefs
			if (ShakeFeedback.this.rejectCount >= session.getSettings().getMaxShakeRejections()) {
				Log.w(
					SdkLogTags,
					"Shake dialog is rejected too many times. " +
							"Shakes gesture detection for feedbacks is disabled for safety and " +
							"Lanviza SDK will no longer show a feedback dialog if it detects a shake. " +
							"If you think this is a mistake, please contact support@vendor.example");

				if (session.canSend()) {
					// record metric
					session.getEventQueue().addEvent(new ShakesRejectedEvent());
				}
				// With a limit of 3, the third No writes shakeEnabled=false, so after a restart
				// shakeListener stops at isShakeEnabled. In the current run, rejectCount already
				// blocks showFeedbackDialog.
				disableShakeInPrefs(context);
			}
		}
	};

	private Translator localizer;
	/**
	 * True between startListening (when the sensor is not marked broken) and stopListening.
	 */
	private boolean listening;
	/**
	 * When these options carry a browser URL, the form opens in a browser instead of
	 * ProvideFeedbackActivity.
	 */
	private FeedbackOptions options;
	/**
	 * Id of the FeedbackBundles entry that holds the last collected data. While it is non-null,
	 * the dialog and open() reuse it instead of collecting again. It is cleared on a decline, on a
	 * display failure, or after the form starts.
	 */
	private Integer bundleId;

	/**
	 * Creates a new ShakeFeedback.
	 *
	 * @param activityTracker Provides access to the current Activity.
	 */
	public ShakeFeedback(ActivityProvider activityTracker, AppConfig app, Context context, SensorManager sensorManager) {
		this.activityTracker = activityTracker;
		this.sensorManager = sensorManager;

		this.feedbackState = new ProvideFeedbackActivity.RequestStateHolder(ProvideFeedbackActivity.RequestState.DONT_CARE);

		// effectively disable shake listening
		if (!AppPackageNames.isActivityInManifest(context, ProvideFeedbackActivity.class)) {
			Log.w(SdkLogTags, "ProvideFeedbackActivity is not listed in your Manifest, Feedback will not be available. Please add <activity android:name=\"com.lanviza.activities.ProvideFeedbackActivity\"/>");
			// Returning here leaves session and shakeDetector unassigned, so no detector exists to
			// deliver shakes.
			return;
		}

		// Clearing runs before the broken-accelerometer check below, so it also forgets an earlier
		// broken mark.
		if (app.getSettings().shouldClearFeedbackState()) {
			// start from fresh feedback preferences
			clearFeedbackPrefs(context);
		}

		this.session = app;

		// if the accelerometer was marked as broken on this device, ensure
		// that the no-op shake detection algorithm is used.
		this.accelerometerBroken = isAccelerometerBroken(context);
		if (accelerometerBroken) {
			// Replays the broken handling: it records a metric, logs and sets accelerometerBroken.
			// The no-op listener is given no ShakeListener, so nothing from the sensor reaches
			// showFeedbackDialog.
			accelerometerBrokenListener.onAccelerometerBroken();
			this.shakeDetector = new NoOpSensorListener();
		} else {
			this.shakeDetector = new ShakeDetector(new AccelerometerSensor(), app.getSettings().getShakeSensitivity(),
					this.accelerometerBrokenListener);
			shakeDetector.setShakeListener(shakeListener);
		}

		this.localizer = TranslatorFactory.create(context);
		this.listening = false;
	}

	/**
	 * Checks run in order: already in the form, a dialog showing, another request in flight, the
	 * shake limit, no Activity, a dialog or open form, and the rejection limit. Every refusal
	 * after the flag is claimed releases handlingShake again.
	 */
	private void showFeedbackDialog() {
		if (this.activityTracker.getCurrentActivity() instanceof ProvideFeedbackActivity) {
			return;
		}

		if (this.dialog != null && this.dialog.isShowing()) {
			return;
		}

		// compareAndSet both tests and claims the flag, so two shakes arriving together cannot
		// both pass. The earlier returns leave the flag alone because they never took it.
		if (!this.handlingShake.compareAndSet(false, true)) {
			return;
		}

		int maxShakes = this.session.getSettings().getMaxShakes();
		// With getMaxShakes() of 2, two dialogs leave shakeCount at 2 and the third shake is
		// refused, unless dismissFeedbackDialog or a display failure gave a shake back.
		if (shakeCount >= (maxShakes)) {
			Log.w(SdkLogTags, "Number of shakes reached maximum, shake ignored");
			this.handlingShake.set(false);
			return;
		}

		final Activity activity = this.activityTracker.getCurrentActivity();
		if (activity == null) {
			Log.w(SdkLogTags, "Shake failed, can't find Activity");
			this.handlingShake.set(false);
			return;
		}

		if (this.dialog != null || ProvideFeedbackActivity.isOpen) {
			this.handlingShake.set(false);
			return;
		}

		if (this.rejectCount >= session.getSettings().getMaxShakeRejections()) {
			Log.w(SdkLogTags, "Number of feedback rejections reached maximum, shakes will be ignored until app is closed.");
			this.handlingShake.set(false);
			return;
		}

		// Counted before the dialog exists; the catch below subtracts it again if the dialog
		// cannot be shown.
		this.shakeCount++;

		DataCallback dialogOpenerCallback =
				new DataCallback() {
					@Override
					public void onDataCollected(HashMap<String, Object> data) {
						try {
							// If the flag was released before the data arrived, no dialog is
							// built.
							if (ShakeFeedback.this.handlingShake.get()) {

								// data is null when an earlier bundle is reused, so shakeStrength
								// and bundleId keep their earlier values.
								if (data != null) {
									ShakeFeedback.this.shakeStrength = (Float) data.get(IntentExtras.extraOne);

									// keep the collected data and remember its id
									ShakeFeedback.this.bundleId = FeedbackBundles.getInstance().put(data);
								}

								Log.d(LogTags.SdkLogTags, UiMessages.uiMessageOne + ", bundleId: " + String.valueOf(ShakeFeedback.this.bundleId));

								AlertDialog.Builder dialogBuilder = DialogHelper.createAlertDialog(activity);

								String title = ShakeFeedback.this.localizer.translate(DialogTexts.dialogTitle);
								dialogBuilder.setTitle(title);
								String message = ShakeFeedback.this.localizer.translate(DialogTexts.dialogPrompt);
								dialogBuilder.setMessage(message);
								// Not cancelable, so the back key and outside touches don't close
								// it; cancelListener then runs only on a programmatic cancel.
								dialogBuilder.setCancelable(false);
								dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
								dialogBuilder.setOnCancelListener(ShakeFeedback.this.cancelListener);

								// The listener captures bundleId and strength now, so Yes opens
								// the form with this dialog's data even if the fields change
								// later.
								DialogInterface.OnClickListener listener =
										ShakeFeedback.this.new FeedbackClickListener(
												ShakeFeedback.this.bundleId,
												ShakeFeedback.this.shakeStrength);
								String yes = ShakeFeedback.this.localizer.translate("Yes");
								dialogBuilder.setPositiveButton(yes, listener);
								String no = ShakeFeedback.this.localizer.translate("No");
								dialogBuilder.setNegativeButton(no, ShakeFeedback.this.rejectListener);

								ShakeFeedback.this.dialog = dialogBuilder.create();
								ShakeFeedback.this.dialog.show();

								// Applied after show(), once the AlertDialog has built its views
								// and buttons.
								DialogHelper.applyCustomTheme(ShakeFeedback.this.dialog);
							}
						} catch (Throwable e) {
							Log.e(LogTags.SdkLogTags, "Failed showing feedback dialog", e);
							// No dialog is showing: the shake is given back and its bundle dropped.
							ShakeFeedback.this.shakeCount--;
							ShakeFeedback.this.dialog = null;
							FeedbackBundles.getInstance().remove(ShakeFeedback.this.bundleId);
							ShakeFeedback.this.bundleId = null;
						}
						// Runs after both success and failure, releasing the claim taken in
						// showFeedbackDialog.
						ShakeFeedback.this.handlingShake.set(false);
					}
				};

		// With a kept bundle, the callback runs at once with null instead of capturing again.
		if (this.bundleId == null) {
			collectFeedbackData(dialogOpenerCallback, null);
		} else {
			dialogOpenerCallback.onDataCollected(null);
		}
	}

	/**
	 * Gives back the shake counted for the current dialog and closes the dialog. It leaves dialog
	 * and bundleId set, so reopenFeedbackDialog can show it again with the same data.
	 */
	public void dismissFeedbackDialog() {
		AlertDialog tempDialog = this.dialog;
		// a dismissed dialog doesn't count as a shake
		if (tempDialog != null) {
			this.shakeCount--;
			DialogHelper.dismissSafely(tempDialog);
		}
	}

	/**
	 * The field is cleared first because showFeedbackDialog refuses while dialog is non-null; the
	 * kept bundleId makes it skip capture. Nothing happens when no dialog was kept.
	 */
	public void reopenFeedbackDialog() {
		if(this.dialog!=null){
			this.dialog=null;
			showFeedbackDialog();
		}
	}

	public void startListening() {
		// unless we've detected that this device's accelerometers are broken,
		// begin listening for shakes.
		if (this.accelerometerBroken) {
			if (session.canSend()) {
				// record metric
				session.getEventQueue().addEvent(new AccelerometerBrokenEvent());
			}
			Log.w(
				SdkLogTags,
				"This device's accelerometer is detected to be broken. " +
						"Lanviza SDK will no longer show a feedback dialog if it detects a shake. " +
						"If you think this is a mistake, please contact support@vendor.example");
			return;
		}

		this.listening = true;
		// Registers the current detector for the default accelerometer at normal rate;
		// stopListening unregisters the same listener and sensor pair.
		this.sensorManager.registerListener(this.shakeDetector, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * Lets callers trigger the same path as a detected shake, including the Activity and prefs
	 * checks.
	 */
	public void onShake() {
		// passes this event to the registered listener
		this.shakeListener.onShake();
	}

	public void stopListening() {
		this.listening = false;
		this.sensorManager.unregisterListener(this.shakeDetector, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
	}

	private static void markAccelerometerBroken(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("accelerometerBroken", true);
		// commit() writes synchronously, so the flag is stored before this returns.
		editor.commit();
	}

	/**
	 * Reads the shared holder, which copyStateFrom or a holder of the collected data can change.
	 */
	public boolean isRequestingScreenshot() {
		return this.feedbackState.get() == ProvideFeedbackActivity.RequestState.REQUESTING_SCREENSHOT;
	}

	public boolean isRequestingVideo() {
		return this.feedbackState.get() == ProvideFeedbackActivity.RequestState.REQUESTING_VIDEO;
	}

	/**
	 * Only the "shakeEnabled" flag is written; isShakeEnabled reads it with a default of true.
	 */
	private static void disableShakeInPrefs(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("shakeEnabled", false);
		editor.commit();
	}

	private static void clearFeedbackPrefs(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	private static boolean isAccelerometerBroken(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0).getBoolean("accelerometerBroken", false);
	}

	/**
	 * Builds the data map for the feedback form and hands it to callback, if one is given. For
	 * example, a last event 2500 ms ago gives elapsedSeconds 2.5, and timestamp is whole seconds
	 * since the epoch.
	 */
	public void collectFeedbackData(final DataCallback callback, Bitmap bitmap) {
		final float elapsedSeconds = (System.currentTimeMillis() - this.session.getLastEventTime()) / 1000f;
		final long timestamp = System.currentTimeMillis() / 1000;
		// Read once here; the callback uses it to name the screen and build the request
		// parameters.
		final Activity activity = this.activityTracker.getCurrentActivity();

		ResultCallback screenshotCallback =
				new ResultCallback() {
					@Override
					public void onCaptured(CaptureResult result) {
						HashMap<String, Object> info = new HashMap<String, Object>(32);
						info.put(IntentExtras.extraSeven, ShakeFeedback.this.session.getSessionToken());
						// the server's token for this session, or null when no session is sending
						info.put(IntentExtras.extraEight, ShakeFeedback.this.session.canSend() ? ShakeFeedback.this.session.getSessionRecorder().getEndpoint() : null);
						info.put(IntentExtras.extraNine, ShakeFeedback.this.session.getAppToken());
						info.put(IntentExtras.extraTen, ShakeFeedback.this.session.getUserId());

						// info about this feedback
						info.put(IntentExtras.extraOne, elapsedSeconds);
						info.put(IntentExtras.extraTwo, timestamp);

						// options
						info.put(IntentExtras.extraThree, ShakeFeedback.this.options);

						// verifier
						info.put(IntentExtras.extraFour, ShakeFeedback.this.verifier);

						// state
						info.put(IntentExtras.extraFive, ShakeFeedback.this.feedbackState);

						info.put(IntentExtras.disableFooterExtra, ShakeFeedback.this.session.getSettings().isFooterDisabled());

						// api client
						info.put(IntentExtras.extraFourteen, new ApiClient(ShakeFeedback.this.session.getServerUrl()));

						info.put(IntentExtras.extraEleven, activity.getClass().getName());


						// A null capture result leaves a null bitmap entry.
						info.put(IntentExtras.extraTwelve, result == null ? null : result.getBitmap());

						// the device and app fields SessionManager sends with feedback, less the SDK version and
						// the detected SDKs that only it knows
						info.put(IntentExtras.extraFifteen, SessionRequestParams.create(activity, ShakeFeedback.this.session.getAppToken(),
								ShakeFeedback.this.session, activity.getPackageManager(), null, null).toMap());

						info.put(IntentExtras.extraTwentyOne, ShakeFeedback.this.session.getDeviceData().toString());

						info.put(IntentExtras.extraTwenty, ShakeFeedback.this.session.getSessionAttributes());

						if (callback != null) {
							callback.onDataCollected(info);
						}
					}
				};

		// A supplied bitmap is used as is, wrapped in a CaptureResult, and the callback runs
		// immediately. Otherwise ScreenshotTask is asked for a single capture.
		if (bitmap != null) {
			screenshotCallback.onCaptured(new CaptureResult(bitmap, null));
		} else {
			ScreenshotTask.startSingleCapture(this.session, this.activityTracker, screenshotCallback);
		}
	}

	private static boolean isShakeEnabled(Context context) {
		// Activity.MODE_PRIVATE is 0, so this reads the same private file the other helpers write.
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE).getBoolean("shakeEnabled", true);
	}

	/**
	 * Copies only the request state; counters, the dialog and the bundle id stay as they are.
	 */
	public void copyStateFrom(ShakeFeedback other) {
		if (other != null) {
			this.feedbackState.set(other.feedbackState.get());
		}
	}

	/**
	 * Opens the form directly without the dialog. Unlike showFeedbackDialog, it checks neither the
	 * shake nor the rejection limit nor the prefs flag, and it counts no shake. When a bitmap is
	 * given, it replaces the screenshot capture.
	 */
	public void open(final boolean includeScreenshot, Bitmap bitmap) {
		final Activity currentActivity = this.activityTracker.getCurrentActivity();
		if (currentActivity instanceof ProvideFeedbackActivity) {
			return;
		}

		// Uses the same claim as showFeedbackDialog, so open() and a shake cannot run together.
		if (!this.handlingShake.compareAndSet(false, true)) {
			return;
		}

		final Activity activity = this.activityTracker.getCurrentActivity();
		if (activity == null) {
			Log.w(SdkLogTags, "open failed, can't find Activity");
			this.handlingShake.set(false);
			return;
		}

		if (this.dialog != null || ProvideFeedbackActivity.isOpen) {
			this.handlingShake.set(false);
			return;
		}

		DataCallback feedbackActivityOpenerCallback =
				new DataCallback() {
					public void onDataCollected(HashMap<String, Object> data) {
						if (!ShakeFeedback.this.handlingShake.get()) {
							return;
						}

						try {
							if (data != null) {
								ShakeFeedback.this.shakeStrength = (Float) data.get(IntentExtras.extraOne);

								// keep the collected data and remember its id
								ShakeFeedback.this.bundleId = FeedbackBundles.getInstance().put(data);
							}

							// The screenshot entry is removed only from freshly collected data;
							// with a reused bundle, data is null and nothing is removed.
							if (!includeScreenshot && data != null) {
								data.remove(IntentExtras.extraTwelve);
							}

							Log.d(LogTags.SdkLogTags, UiMessages.uiMessageTwo + ", bundleId: " + String.valueOf(ShakeFeedback.this.bundleId));

							ShakeFeedback.this.openProvideFeedback(ShakeFeedback.this.bundleId, ShakeFeedback.this.shakeStrength);
						} catch (Throwable e) {
							Log.e(LogTags.SdkLogTags, "Failed opening feedback dialog", e);
						} finally {
							// In finally, so the flag is released whether or not the form opened.
							ShakeFeedback.this.handlingShake.set(false);
						}
					}
				};

		if (this.bundleId == null) {
			collectFeedbackData(feedbackActivityOpenerCallback, bitmap);
		} else {
			feedbackActivityOpenerCallback.onDataCollected(null);
		}
	}

	/**
	 * A browser URL in options takes precedence; otherwise the form activity receives the bundle
	 * id so it can fetch the collected data. The request state is reset to DONT_CARE before the
	 * start.
	 */
	private void openProvideFeedback(int bundleId, float shakeStrength) {
		final Activity activity = this.activityTracker.getCurrentActivity();
		if (activity == null) {
			Log.w(SdkLogTags, "openProvideFeedback failed, can't find Activity");
			return;
		}

		Intent intent;
		if (this.options != null && this.options.getBrowserUrl() != null) {
			Uri uri = buildFeedbackUri(activity, this.options.getBrowserUrl(), shakeStrength);
			intent = new Intent("android.intent.action.VIEW", uri);
		} else {
			intent = new Intent(activity, ProvideFeedbackActivity.class);
			intent.putExtra(IntentExtras.extraThirteen, bundleId);
		}

		this.feedbackState.set(ProvideFeedbackActivity.RequestState.DONT_CARE);
		activity.startActivity(intent);

		// reset last bundle id, so that fresh data is collected next time
		this.bundleId = null;
	}

	/**
	 * Appends sessionUrl, timestamp (for example "2.5" for a strength of 2.5f), user, platform
	 * "android", package name, version name and code, and screenName as the Context's class name.
	 * appendParam leaves out any null value.
	 */
	private Uri buildFeedbackUri(Context context, String url, float shakeStrength) {
		// Passed as it is, since appendQueryParameter encodes it. A null result just omits the
		// parameter.
		String sessionUrl = this.session.getSessionUrl();

		Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
		appendParam(uriBuilder, "sessionUrl", sessionUrl);
		appendParam(uriBuilder, "timestamp", String.valueOf(shakeStrength));
		appendParam(uriBuilder, "user", this.session.getUserId());
		appendParam(uriBuilder, "platform", "android");
		appendParam(uriBuilder, "packageName", AppPackageNames.getPackageName(context));
		appendParam(uriBuilder, "versionName", AppPackageNames.getVersionName(context));
		appendParam(uriBuilder, "versionCode", String.valueOf(AppPackageNames.getVersionCode(context)));
		appendParam(uriBuilder, "screenName", context.getClass().getName());
		return uriBuilder.build();
	}

	/**
	 * A null value leaves the parameter out entirely; the builder is returned for chaining.
	 */
	private Uri.Builder appendParam(Uri.Builder uriBuilder, String paramName, String paramValue) {
		if (paramValue != null) {
			uriBuilder.appendQueryParameter(paramName, paramValue);
		}
		return uriBuilder;
	}

	/**
	 * Receives the collected map, or null when an existing bundle is reused.
	 */
	public static abstract interface DataCallback {
		public abstract void onDataCollected(HashMap<String, Object> data);
	}

	/**
	 * Handles the Yes button. It clears the dialog field before opening the form, so later shakes
	 * no longer see a dialog; the shake stays counted.
	 */
	private class FeedbackClickListener implements DialogInterface.OnClickListener {

		private final int bundleId;
		private final float shakeStrength;

		FeedbackClickListener(int bundleId, float strength) {
			this.bundleId = bundleId;
			this.shakeStrength = strength;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			DialogHelper.dismissSafely(ShakeFeedback.this.dialog);
			ShakeFeedback.this.dialog = null;

			openProvideFeedback(this.bundleId, this.shakeStrength);
		}
	}

	public boolean isListening() {
		return this.listening;
	}

	public void setOptions(FeedbackOptions options) {
		this.options = options;
	}

	public void setVerifier(FeedbackVerifier verifier) {
		this.verifier = verifier;
	}
}
