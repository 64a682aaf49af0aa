/*
 * Stores each changeable session setting in a private field that is read through its
 * SessionSettings getter and written through a matching setter. Seven getters instead return
 * constants and have no field or setter, so nothing can change them per session. Setters only
 * write their field: they check no range and reject no value, so any validation must happen before
 * they are called, and when a setter is called twice the later value wins.
 */
package com.lanviza.d2;

/**
 * The settings SessionSettingsBuilder fills in. A setting no option names keeps the default given
 * here: the values the builder also falls back to for unparsable input, touch and scroll events
 * on, everything else off.
 */
public class DefaultSessionSettings implements SessionSettings {
	/**
	 * 1.0f is the default factor; setScreenshotScale stores any float unchecked, so 0.0f or a
	 * negative scale reaches getScreenshotScale as given.
	 */
	private float screenshotScale = 1.0f;
	/**
	 * Every boolean field without an initializer starts false, so each of these features stays off
	 * unless a setter turns it on.
	 */
	private boolean logcatEnabled;
	private boolean cpuStatsEnabled;
	private boolean wifiEnabled;
	private boolean batteryEnabled;
	private boolean trafficEnabled;
	private boolean memoryEnabled;
	private boolean micEnabled;
	private boolean audioRecordingEnabled;
	private boolean telephonyEnabled;
	private boolean hideAllEditTexts;
	private boolean screenshotEnabled;
	private int screenshotQuality = 72;
	private boolean videoOnlyWifi;
	/**
	 * Integer.MAX_VALUE is the largest int, so a counter compared against it would need more than
	 * two billion steps to reach it; logLinesLimit and maxShakeRejections start at the same value.
	 */
	private int maxShakes = Integer.MAX_VALUE;
	private boolean dataOnlyWifi;
	private boolean shakeEnabled;
	/**
	 * 0.8f unless set; the setter accepts any float, so values above 1 or below 0 are kept as
	 * given.
	 */
	private float surfaceCoverageThreshold = 0.8f;
	private boolean frontCameraEnabled;
	private boolean keepAlive;
	private long maxSessionLength = 900000L;
	/**
	 * 64 unless set; setBatchSize also stores 0 or a negative size without complaint.
	 */
	private int batchSize = 64;
	private int logLinesLimit = Integer.MAX_VALUE;
	private boolean anonymous;
	private boolean verifyEmail;
	private boolean anrEnabled;
	private boolean interactionRecordingEnabled;
	private boolean invalidateBackgrounds;
	private boolean nativeScript;
	private boolean refreshAppBarLayout;
	private boolean recordViewHierarchy;
	private boolean textOnScreenEnabled;
	private boolean footerDisabled;
	private boolean blinkingDotEnabled;
	private boolean externalCaptureEnabled;
	private boolean recordBodies;
	private boolean threadStackEnabled;
	/**
	 * touchEnabled and gestureTrackingEnabled are the only booleans with a true initializer.
	 */
	private boolean touchEnabled = true;
	private boolean gestureTrackingEnabled = true;
	/**
	 * 1000 ms, one second, unless setCaptureIntervalMs stores another value; zero or negative
	 * values are stored unchanged.
	 */
	private long captureIntervalMs = 1000L;
	private int maxShakeRejections = Integer.MAX_VALUE;
	private boolean forceLayout;
	/**
	 * A fresh ShakeSensitivity(10, 5) is created for each settings object, so two instances never
	 * share one; setShakeSensitivity swaps the reference, null included, and the getter returns
	 * whatever was stored.
	 */
	private ShakeSensitivity shakeSensitivity = new ShakeSensitivity(10, 5);
	private boolean assumeOpaqueViews;
	private boolean clearFeedbackState;
	private boolean ignoreAutoUpdate;

	@Override
	public boolean isGlEnabled() {
		// Fixed false: with no field or setter, no option can turn this on for a session that uses
		// this class.
		return false;
	}

	/**
	 * Views the app hid (hideView) are masked in screenshots.
	 */
	@Override
	public boolean isMaskHiddenViews() {
		// Fixed true with no setter, as are isCaptureSurfaceViews and isCaptureDialogs.
		return true;
	}

	@Override
	public boolean isCaptureSurfaceViews() {
		return true;
	}

	/**
	 * Views to mask are masked whether or not they are visible.
	 */
	@Override
	public boolean isMaskVisibleOnly() {
		// Constant false with no setter, so this cannot be switched per session.
		return false;
	}

	@Override
	public boolean isCaptureDialogs() {
		return true;
	}

	/**
	 * Touch coordinates are recorded as the screen reports them.
	 */
	@Override
	public float getCoordinateScale() {
		// Constant with no setter, so a per-session coordinate scale cannot be configured through
		// this class.
		return 1.0f;
	}

	/**
	 * Interaction events carry their view's locators (XPath).
	 */
	@Override
	public boolean getInteractionOptions() {
		// Constant true, so this flag has no off state in this class.
		return true;
	}

	@Override
	public float getScreenshotScale() {
		return screenshotScale;
	}

	public void setScreenshotScale(float value) {
		this.screenshotScale = value;
	}

	@Override
	public boolean isLogcatEnabled() {
		return logcatEnabled;
	}

	public void setLogcatEnabled(boolean value) {
		this.logcatEnabled = value;
	}

	@Override
	public boolean isCpuStatsEnabled() {
		return cpuStatsEnabled;
	}

	public void setCpuStatsEnabled(boolean value) {
		this.cpuStatsEnabled = value;
	}

	@Override
	public boolean isWifiEnabled() {
		return wifiEnabled;
	}

	public void setWifiEnabled(boolean value) {
		this.wifiEnabled = value;
	}

	@Override
	public boolean isBatteryEnabled() {
		return batteryEnabled;
	}

	public void setBatteryEnabled(boolean value) {
		this.batteryEnabled = value;
	}

	@Override
	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setTrafficEnabled(boolean value) {
		this.trafficEnabled = value;
	}

	@Override
	public boolean isMemoryEnabled() {
		return memoryEnabled;
	}

	public void setMemoryEnabled(boolean value) {
		this.memoryEnabled = value;
	}

	@Override
	public boolean isMicEnabled() {
		return micEnabled;
	}

	public void setMicEnabled(boolean value) {
		this.micEnabled = value;
	}

	@Override
	public boolean isAudioRecordingEnabled() {
		return audioRecordingEnabled;
	}

	public void setAudioRecordingEnabled(boolean value) {
		this.audioRecordingEnabled = value;
	}

	@Override
	public boolean isTelephonyEnabled() {
		return telephonyEnabled;
	}

	public void setTelephonyEnabled(boolean value) {
		this.telephonyEnabled = value;
	}

	@Override
	public boolean shouldHideAllEditTexts() {
		return hideAllEditTexts;
	}

	public void setHideAllEditTexts(boolean value) {
		this.hideAllEditTexts = value;
	}

	@Override
	public boolean isScreenshotEnabled() {
		return screenshotEnabled;
	}

	public void setScreenshotEnabled(boolean value) {
		this.screenshotEnabled = value;
	}

	@Override
	public int getScreenshotQuality() {
		return screenshotQuality;
	}

	public void setScreenshotQuality(int value) {
		// No clamping: after setScreenshotQuality(150), getScreenshotQuality returns 150.
		this.screenshotQuality = value;
	}

	@Override
	public boolean isVideoOnlyWifi() {
		return videoOnlyWifi;
	}

	public void setVideoOnlyWifi(boolean value) {
		this.videoOnlyWifi = value;
	}

	@Override
	public int getMaxShakes() {
		return maxShakes;
	}

	public void setMaxShakes(int value) {
		// Nothing ties this to maxShakeRejections; each is set on its own.
		this.maxShakes = value;
	}

	@Override
	public boolean isDataOnlyWifi() {
		return dataOnlyWifi;
	}

	public void setDataOnlyWifi(boolean value) {
		// Independent of videoOnlyWifi: setting either of the two leaves the other unchanged.
		this.dataOnlyWifi = value;
	}

	@Override
	public boolean isShakeEnabled() {
		return shakeEnabled;
	}

	public void setShakeEnabled(boolean value) {
		this.shakeEnabled = value;
	}

	@Override
	public float getSurfaceCoverageThreshold() {
		return surfaceCoverageThreshold;
	}

	public void setSurfaceCoverageThreshold(float value) {
		this.surfaceCoverageThreshold = value;
	}

	@Override
	public boolean isFrontCameraEnabled() {
		return frontCameraEnabled;
	}

	public void setFrontCameraEnabled(boolean value) {
		this.frontCameraEnabled = value;
	}

	@Override
	public boolean isKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(boolean value) {
		this.keepAlive = value;
	}

	@Override
	public long getMaxSessionLength() {
		return maxSessionLength;
	}

	public void setMaxSessionLength(long value) {
		// Any long is stored; a limit of 0 or a negative limit is not rejected here.
		this.maxSessionLength = value;
	}

	@Override
	public int getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(int value) {
		this.batchSize = value;
	}

	@Override
	public int getLogLinesLimit() {
		return logLinesLimit;
	}

	public void setLogLinesLimit(int value) {
		// The Integer.MAX_VALUE default remains until this is called, and setLogLinesLimit(0)
		// stores 0 as is.
		this.logLinesLimit = value;
	}

	@Override
	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean value) {
		this.anonymous = value;
	}

	@Override
	public boolean isVerifyEmail() {
		return verifyEmail;
	}

	public void setVerifyEmail(boolean value) {
		this.verifyEmail = value;
	}

	@Override
	public boolean isAnrEnabled() {
		return anrEnabled;
	}

	public void setAnrEnabled(boolean value) {
		this.anrEnabled = value;
	}

	@Override
	public boolean isInteractionRecordingEnabled() {
		return interactionRecordingEnabled;
	}

	public void setInteractionRecordingEnabled(boolean value) {
		this.interactionRecordingEnabled = value;
	}

	@Override
	public boolean shouldInvalidateBackgrounds() {
		return invalidateBackgrounds;
	}

	public void setInvalidateBackgrounds(boolean value) {
		this.invalidateBackgrounds = value;
	}

	@Override
	public boolean isNativeScript() {
		return nativeScript;
	}

	public void setNativeScript(boolean value) {
		this.nativeScript = value;
	}

	@Override
	public boolean shouldRefreshAppBarLayout() {
		return refreshAppBarLayout;
	}

	public void setRefreshAppBarLayout(boolean value) {
		this.refreshAppBarLayout = value;
	}

	@Override
	public boolean isRecordViewHierarchy() {
		return recordViewHierarchy;
	}

	public void setRecordViewHierarchy(boolean value) {
		this.recordViewHierarchy = value;
	}

	@Override
	public boolean isTextOnScreenEnabled() {
		return textOnScreenEnabled;
	}

	public void setTextOnScreenEnabled(boolean value) {
		this.textOnScreenEnabled = value;
	}

	@Override
	public boolean isFooterDisabled() {
		return footerDisabled;
	}

	public void setFooterDisabled(boolean value) {
		this.footerDisabled = value;
	}

	@Override
	public boolean isBlinkingDotEnabled() {
		return blinkingDotEnabled;
	}

	public void setBlinkingDotEnabled(boolean value) {
		this.blinkingDotEnabled = value;
	}

	@Override
	public boolean isExternalCaptureEnabled() {
		return externalCaptureEnabled;
	}

	public void setExternalCaptureEnabled(boolean value) {
		this.externalCaptureEnabled = value;
	}

	@Override
	public boolean isRecordBodies() {
		return recordBodies;
	}

	public void setRecordBodies(boolean value) {
		this.recordBodies = value;
	}

	@Override
	public boolean isThreadStackEnabled() {
		return threadStackEnabled;
	}

	public void setThreadStackEnabled(boolean value) {
		this.threadStackEnabled = value;
	}

	@Override
	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public void setTouchEnabled(boolean value) {
		this.touchEnabled = value;
	}

	@Override
	public boolean isGestureTrackingEnabled() {
		return gestureTrackingEnabled;
	}

	public void setGestureTrackingEnabled(boolean value) {
		this.gestureTrackingEnabled = value;
	}

	@Override
	public long getCaptureIntervalMs() {
		return captureIntervalMs;
	}

	public void setCaptureIntervalMs(long value) {
		// Stored as given: after setCaptureIntervalMs(250), getCaptureIntervalMs returns 250, with
		// no lower bound applied.
		this.captureIntervalMs = value;
	}

	@Override
	public int getMaxShakeRejections() {
		return maxShakeRejections;
	}

	public void setMaxShakeRejections(int value) {
		// Until this is called, the limit stays at Integer.MAX_VALUE, as maxShakes does.
		this.maxShakeRejections = value;
	}

	@Override
	public boolean isForceLayout() {
		return forceLayout;
	}

	public void setForceLayout(boolean value) {
		this.forceLayout = value;
	}

	@Override
	public ShakeSensitivity getShakeSensitivity() {
		// Returns the stored reference itself, not a copy.
		return shakeSensitivity;
	}

	public void setShakeSensitivity(ShakeSensitivity value) {
		this.shakeSensitivity = value;
	}

	@Override
	public boolean isAssumeOpaqueViews() {
		return assumeOpaqueViews;
	}

	public void setAssumeOpaqueViews(boolean value) {
		this.assumeOpaqueViews = value;
	}

	@Override
	public boolean shouldClearFeedbackState() {
		return clearFeedbackState;
	}

	public void setClearFeedbackState(boolean value) {
		this.clearFeedbackState = value;
	}

	@Override
	public boolean isIgnoreAutoUpdate() {
		return ignoreAutoUpdate;
	}

	/**
	 * Like every setter in this class, this only writes the field; the new value shows up through
	 * isIgnoreAutoUpdate and nowhere else in the class.
	 */
	public void setIgnoreAutoUpdate(boolean value) {
		this.ignoreAutoUpdate = value;
	}
}
