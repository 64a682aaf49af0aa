/*
 * Builds a fresh DefaultSessionSettings on each call by walking the option strings in order. Plain
 * option names switch features on; only the two x-disable names switch something off. Options of
 * the form 'name=value' pass the text after '=' to a private parser, and most of these parsers
 * clamp numbers to a range and fall back to a fixed default when parsing fails. Options that match
 * nothing are skipped, and when two options touch the same field the later one wins. After the
 * loop, applyFeatureFlags queries featureFlags and overwrites selected fields.
 */
package com.lanviza.settings;

import android.util.Log;

import com.lanviza.FeatureFlags;
import com.lanviza.LogTags;
import com.lanviza.constants.ApiUtils;
import com.lanviza.d2.DefaultSessionSettings;
import com.lanviza.d2.SessionSettings;
import com.lanviza.d2.ShakeSensitivity;

/**
 * Turns option strings into session settings, then applies values from the feature flags. The
 * flags run last, so they win wherever both set something.
 */
public class SessionSettingsBuilder {

	/**
	 * Converts seconds to milliseconds in parseCaptureInterval and parseSessionLength.
	 */
	private static final long MILLIS_PER_SECOND = 1000L;

	private static final long DEFAULT_SESSION_LENGTH_MS = 900000L;
	private static final float DEFAULT_SURFACE_COVERAGE = 0.8F;
	/**
	 * Presets returned by jpegQualityForName. The value 72 is also the fallback for unknown names
	 * and for unparsable jpeg-quality values.
	 */
	private static final int JPEG_QUALITY_HIGH = 72;
	private static final int JPEG_QUALITY_MEDIUM = 48;
	private static final int JPEG_QUALITY_LOW = 32;

	/**
	 * Bounds in seconds for screenshot-interval, so the stored interval stays between 500 and
	 * 10000 ms.
	 */
	private static final float MIN_CAPTURE_INTERVAL_SECONDS = 0.5F;
	private static final float MAX_CAPTURE_INTERVAL_SECONDS = 10.0F;

	/**
	 * Bounds for event-buffer-size; unparsable text gets the lower bound.
	 */
	private static final int MIN_EVENT_BUFFER_SIZE = 64;
	private static final int MAX_EVENT_BUFFER_SIZE = 2048;

	/**
	 * Read only inside applyFeatureFlags, so the flags are queried afresh on every build call.
	 */
	private final FeatureFlags featureFlags;

	public SessionSettingsBuilder(FeatureFlags config) {
		this.featureFlags = config;
	}

	/**
	 * Clamps to [64, 2048]: '5000' gives 2048 and '10' gives 64. Non-numeric text also gives 64,
	 * because the NumberFormatException is caught.
	 */
	private int parseEventBufferSize(String value) {
		try {
			int given = Integer.valueOf(value);
			return Math.min(MAX_EVENT_BUFFER_SIZE, Math.max(MIN_EVENT_BUFFER_SIZE, given));
		} catch (Throwable t) {
			return MIN_EVENT_BUFFER_SIZE;
		}
	}

  /**
   * Negative counts become 0, so '-5' gives 0. Text that is not an int, such as 'abc', gives
   * Integer.MAX_VALUE.
   */
  private int parseLogLinesLimit(String value) {
		try {
			int given = Integer.valueOf(value);
			return Math.min(Integer.MAX_VALUE, Math.max(0, given));
		} catch (Throwable t) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * '3/10' gives 3 and ignores the part after the slash, '4' gives 4, and '-2' gives 0. Any
	 * other shape fails and gives Integer.MAX_VALUE. For example, split drops the trailing empty
	 * part of '3/', leaving one part, so the whole '3/' is parsed and fails.
	 */
	private int parseMaxShakeRejections(String value) {
		try {
			String[] parts =  value.split("/");
			if (parts.length == 2) {
				return Math.max(0, Integer.valueOf(parts[0]));
			}
			else {
				return Math.max(0, Integer.valueOf(value));
			}
		} catch (Throwable t) {
			return Integer.MAX_VALUE;
		}
	}

  /**
   * Reads 'shakes/seconds', so '5/3' gives ShakeSensitivity(5, 3). A missing half or a non-numeric
   * part throws inside the try and yields ShakeSensitivity(10, 5). Any parts after the second are
   * ignored.
   */
  private ShakeSensitivity parseShakeSensitivity(String value) {
		try {
			String[] parts = value.split("/");
			int shakes = Integer.valueOf(parts[0]);
			int seconds = Integer.valueOf(parts[1]);
      return new ShakeSensitivity(shakes, seconds);
		} catch (Throwable t) {
			return new ShakeSensitivity(10, 5);
		}
	}

	/**
	 * Only the exact name 'high' keeps full scale; 'medium', 'low' and any unknown name all give
	 * 0.5.
	 */
	private float scaleForQualityName(String quality) {
		if (quality.equals("high")) {
			return 1.0f;
		}
		return 0.5f;
	}

	/**
	 * Clamps the seconds to [0.5, 10] before converting: '0.2' gives 500 ms, '2.5' gives 2500 ms
	 * and '30' gives 10000 ms. Unparsable text gives 1000 ms.
	 */
	private long parseCaptureInterval(String value) {
		float interval;
		try {
			interval = Math.min(MAX_CAPTURE_INTERVAL_SECONDS, Math.max(MIN_CAPTURE_INTERVAL_SECONDS, Float.valueOf(value)));
		} catch (Throwable e) {
			return MILLIS_PER_SECOND;
		}
		return (long)(MILLIS_PER_SECOND * interval);
	}

	/**
	 * Accepts minutes, seconds or 'unlimited': '10m' gives 10 × 60 = 600 s, then 600000 ms; '30s'
	 * gives 30000 ms; 'unlimited' gives -1. Other text, such as '1h', is logged and gets 900000
	 * ms. A non-numeric number part, as in 'xm', makes Long.valueOf throw NumberFormatException,
	 * which is not caught here.
	 */
	private long parseSessionLength(String value) {
		long sessionLengthMs;
		if (value.endsWith("m")) {
			String digits = value.substring(0, value.length() - 1);
			Log.v(LogTags.SdkLogTags, "Maximum session length is " + ApiUtils.firstLine(digits) + " minutes");

			sessionLengthMs = Long.valueOf(digits) * 60;
		} else if (value.endsWith("s")) {
			String digits = value.substring(0, value.length() - 1);
			Log.v(LogTags.SdkLogTags, "Maximum session length is " + ApiUtils.firstLine(digits) + " sec");

			sessionLengthMs = Long.valueOf(digits);
		} else if (value.equals("unlimited")) {
				// Returns here so that -1 is not multiplied by 1000 at the end.
				return -1L;
		} else {
			Log.v(LogTags.SdkLogTags, "Unparsable " + ApiUtils.firstLine("session-length") + " value '" + ApiUtils.firstLine(value) + "'");
			//set the app defaults to be 15 minutes in ms!
			return DEFAULT_SESSION_LENGTH_MS;
		}
		// Both unit branches leave whole seconds in sessionLengthMs, so this single multiply turns
		// them into milliseconds.
		return sessionLengthMs * MILLIS_PER_SECOND;
	}

	/**
	 * Clamps to [0, 1], so '1.5' gives 1.0. Unparsable text gives 0.8.
	 */
	private float parseSurfaceCoverage(String value) {
		try {
			float coverage = Float.valueOf(value);
			return Math.min(1, Math.max(0, coverage));
		} catch (Throwable t) {
			// use default
			return DEFAULT_SURFACE_COVERAGE;
		}
	}

	/**
	 * Takes a fraction and returns a 0..100 quality, truncating the result: '0.75' gives 75, '2'
	 * gives 100 and '-1' gives 0. Unparsable text gives 72.
	 */
	private int parseJpegQuality(String value) {
		float quality;
		try {
			quality = Math.min(1, Math.max(0, Float.valueOf(value)));
		} catch (Throwable t) {
			return JPEG_QUALITY_HIGH;
		}
		return (int)(100 * quality);
	}

	/**
	 * Matches exact, case-sensitive names, so 'High' or any other text falls through to the high
	 * preset.
	 */
	private int jpegQualityForName(String value) {
		if (value.equals("high")) {
			return JPEG_QUALITY_HIGH;
		} else if (value.equals("medium")) {
			return JPEG_QUALITY_MEDIUM;
		} else if (value.equals("low")) {
			return JPEG_QUALITY_LOW;
		} else {
			return JPEG_QUALITY_HIGH;
		}
	}

	/**
	 * Clamps to [0, 1]; unparsable text keeps full scale, 1.0.
	 */
	private float parseScreenshotScale(String value) {
		try {
			float rescale = Float.valueOf(value);
			return Math.min(1, Math.max(0, rescale));
		} catch (Throwable t) {
			return 1.0f;
		}
	}

	/**
	 * Both options and each of its entries must be non-null, since the loop calls equals on every
	 * entry. Order matters for shared fields: 'video-quality=low' then 'video-rescale=0.8' gives
	 * quality 32 and scale 0.8, while the reverse order ends with scale 0.5.
	 */
	public SessionSettings build(String[] options) {
		// A new object is created on each call, so nothing set by an earlier build carries over
		// through this object.
		DefaultSessionSettings sessionOptions = new DefaultSessionSettings();

		// presets
		for (String option : options) {
			if (option.equals("logcat")) {
				sessionOptions.setLogcatEnabled(true);
			} else if (option.equals("cpu")) {
				sessionOptions.setCpuStatsEnabled(true);
			} else if (option.equals("wifi")) {
				sessionOptions.setWifiEnabled(true);
			} else if (option.equals("battery")) {
				sessionOptions.setBatteryEnabled(true);
			} else if (option.equals("network")) {
				sessionOptions.setTrafficEnabled(true);
			} else if (option.equals("memory")) {
				sessionOptions.setMemoryEnabled(true);
			} else if (option.equals("mic")) {
				sessionOptions.setMicEnabled(true);
			} else if (option.equals("record-audio")) {
				sessionOptions.setAudioRecordingEnabled(true);
			} else if (option.equals("phone-signal")) {
				sessionOptions.setTelephonyEnabled(true);
			} else if (option.equals("hide-user-input")) {
				sessionOptions.setHideAllEditTexts(true);
			} else if (option.equals("video")) {
				sessionOptions.setScreenshotEnabled(true);
			} else if (option.equals("video-only-wifi")) {
				sessionOptions.setVideoOnlyWifi(true);
			} else if (option.equals("data-only-wifi")) {
				sessionOptions.setVideoOnlyWifi(true);
				sessionOptions.setDataOnlyWifi(true);
			} else if (option.equals("shake")) {
				sessionOptions.setShakeEnabled(true);
			} else if (option.equals("video-front-camera")) {
				sessionOptions.setFrontCameraEnabled(true);
			} else if (option.equals("record-on-background")) {
				sessionOptions.setKeepAlive(true);
			} else if (option.equals("anonymous")) {
				sessionOptions.setAnonymous(true);
			} else if(option.equals("verify-email")) {
				sessionOptions.setVerifyEmail(true);
			} else if (option.equals("anr")) {
				sessionOptions.setAnrEnabled(true);
			} else if(option.equals("user-interactions")){
				sessionOptions.setInteractionRecordingEnabled(true);
			} else if (option.startsWith("video-quality=")) {
				// Each substring offset in this loop equals the length of the matched prefix (14
				// for 'video-quality='), so only the text after '=' reaches the parser.
				String quality = option.substring(14);
				sessionOptions.setScreenshotQuality(jpegQualityForName(quality));
				sessionOptions.setScreenshotScale(scaleForQualityName(quality));
			} else if (option.startsWith("video-jpeg-quality=")) {
				sessionOptions.setScreenshotQuality(parseJpegQuality(option.substring(19)));
			} else if (option.startsWith("video-rescale=")) {
				sessionOptions.setScreenshotScale(parseScreenshotScale(option.substring(14)));
			} else if (option.startsWith("screenshot-interval=")) {
				sessionOptions.setCaptureIntervalMs(parseCaptureInterval(option.substring(20)));
			} else if (option.startsWith("session-length=")) {
				sessionOptions.setMaxSessionLength(parseSessionLength(option.substring(15)));
			} else if (option.equals("x-invalidate-view-on-screenshot")) {
				sessionOptions.setInvalidateBackgrounds(true);
			} else if (option.equals("x-invalidate-nativescript")) {
				sessionOptions.setNativeScript(true);
			} else if (option.equals("x-invalidate-appbar")) {
				sessionOptions.setRefreshAppBarLayout(true);
			} else if (option.startsWith("max-shakes-allowed=")) {
				// Parsed with no try and no clamp: a negative number is stored as it is, and
				// non-numeric text throws NumberFormatException out of build.
				sessionOptions.setMaxShakes(Integer.valueOf(option.substring(19)).intValue());
			} else if (option.startsWith("viewtree")) {
				sessionOptions.setRecordViewHierarchy(true);
			} else if (option.startsWith("text-on-screen")) {
				sessionOptions.setTextOnScreenEnabled(true);
			} else if (option.startsWith("disable-feedback-footer")) {
				sessionOptions.setFooterDisabled(true);
			} else if (option.startsWith("blinking-dot")) {
				sessionOptions.setBlinkingDotEnabled(true);
			} else if (option.startsWith("x-enable-pixelcopy")) {
				sessionOptions.setExternalCaptureEnabled(true);
			} else if (option.startsWith("event-buffer-size=")) {
				sessionOptions.setBatchSize(parseEventBufferSize(option.substring(18)));
			} else if (option.equals("network-event-payload")) {
				sessionOptions.setRecordBodies(true);
			} else if (option.equals("x-enable-thread-diagnostics")) {
				sessionOptions.setThreadStackEnabled(true);
			} else if (option.equals("x-disable-touch-listener")) {
				// This option and the next are the only ones here that set a value to false.
				sessionOptions.setTouchEnabled(false);
			} else if (option.equals("x-disable-scroll-events")) {
				sessionOptions.setGestureTrackingEnabled(false);
			} else if (option.equals("x-request-layout-on-constraintlayout") || option.equals("request-layout-on-constraint-layout")) {
				sessionOptions.setForceLayout(true);
			} else if (option.equals("x-assume-opaque-views")) {
				sessionOptions.setAssumeOpaqueViews(true);
			} else if (option.startsWith("log-lines-limit=")) {
				sessionOptions.setLogLinesLimit(parseLogLinesLimit(option.substring(16)));
			} else if (option.startsWith("x-surfaceview-screen-coverage-threshold=")) {
				sessionOptions.setSurfaceCoverageThreshold(parseSurfaceCoverage(option.substring(40)));
			} else if (option.startsWith("max-shakes-in-time-period=")) {
				sessionOptions.setShakeSensitivity(parseShakeSensitivity(option.substring(26)));
			} else if (option.startsWith("max-shake-consecutive-rejects=")) {
				sessionOptions.setMaxShakeRejections(parseMaxShakeRejections(option.substring(30)));
			} else if (option.equals("clear-shake-prefs")) {
				sessionOptions.setClearFeedbackState(true);
			}
		}

		// overrides
		applyFeatureFlags(sessionOptions);

		return sessionOptions;
	}

	/**
	 * For each name, featureFlags.isEnabled sets the flag and featureFlags.isDisabled clears it. The clear runs
	 * second, so it wins when both return true.
	 */
	private void applyFeatureFlags(DefaultSessionSettings sessionOptions) {
		if (featureFlags.isEnabled("cpu")) {
			sessionOptions.setCpuStatsEnabled(true);
		}

		if (featureFlags.isDisabled("cpu")) {
			sessionOptions.setCpuStatsEnabled(false);
		}

		if (featureFlags.isEnabled("logcat")) {
			sessionOptions.setLogcatEnabled(true);
		}

		if (featureFlags.isDisabled("logcat")) {
			sessionOptions.setLogcatEnabled(false);
		}

		if (featureFlags.isEnabled("wifi")) {
			sessionOptions.setWifiEnabled(true);
		}

		if (featureFlags.isDisabled("wifi")) {
			sessionOptions.setWifiEnabled(false);
		}

		if (featureFlags.isEnabled("battery")) {
			sessionOptions.setBatteryEnabled(true);
		}

		if (featureFlags.isDisabled("battery")) {
			sessionOptions.setBatteryEnabled(false);
		}

		if (featureFlags.isEnabled("network")) {
			sessionOptions.setTrafficEnabled(true);
		}

		if (featureFlags.isDisabled("network")) {
			sessionOptions.setTrafficEnabled(false);
		}

		if (featureFlags.isEnabled("memory")) {
			sessionOptions.setMemoryEnabled(true);
		}

		if (featureFlags.isDisabled("memory")) {
			sessionOptions.setMemoryEnabled(false);
		}

		if (featureFlags.isEnabled("phone-signal")) {
			sessionOptions.setTelephonyEnabled(true);
		}

		if (featureFlags.isDisabled("phone-signal")) {
			sessionOptions.setTelephonyEnabled(false);
		}

		 if (featureFlags.isEnabled("mic")) {
			 sessionOptions.setMicEnabled(true);
		 }

		 if (featureFlags.isDisabled("mic")) {
			 sessionOptions.setMicEnabled(false);
		 }

		// A null result leaves the option-derived value in place. Otherwise the value is inverted,
		// so true turns screenshots off.
		Boolean disabledVideoRecording = featureFlags.getFlag("disable-video-recording", (Boolean) null);
		if (disabledVideoRecording != null) {
			sessionOptions.setScreenshotEnabled(!disabledVideoRecording);
		}

		// Unlike the options loop, a flag can set this to false as well as true.
		Boolean videoOnlyWifi = featureFlags.getFlag("video-only-wifi", (Boolean) null);
		if (videoOnlyWifi != null) {
			sessionOptions.setVideoOnlyWifi(videoOnlyWifi);
		}

		String videoQuality = featureFlags.getOption("video-quality");
		if (videoQuality != null) {
			// Drops the first 14 characters, the same offset build uses for the 'video-quality='
			// prefix. The screenshot-interval and session-length lookups below cut 20 and 15
			// characters in the same way.
			String quality = videoQuality.substring(14);
			sessionOptions.setScreenshotQuality(jpegQualityForName(quality));
			sessionOptions.setScreenshotScale(scaleForQualityName(quality));
		}

		String screenshotInterval = featureFlags.getOption("screenshot-interval");
		if (screenshotInterval != null) {
			sessionOptions.setCaptureIntervalMs(parseCaptureInterval(screenshotInterval.substring(20)));
		}

		String sessionLength = featureFlags.getOption("session-length");
		if (sessionLength != null) {
			// Math.min keeps the smaller value. With options giving 600000 ms, a flag of '5m'
			// (300000 ms) leaves 300000 ms, while a flag of '20m' (1200000 ms) leaves 600000 ms.
			sessionOptions.setMaxSessionLength(Math.min(parseSessionLength(sessionLength.substring(15)), sessionOptions.getMaxSessionLength()));
		}

		// The default is false, so only a flag that returns true has an effect, and this method
		// never sets the value back to false.
		Boolean ignoreAutoUpdate = featureFlags.getFlag("ignore-auto-update", Boolean.valueOf(false));
		if (ignoreAutoUpdate != null) {
			if (ignoreAutoUpdate)
				sessionOptions.setIgnoreAutoUpdate(true);
		}
	}
}
