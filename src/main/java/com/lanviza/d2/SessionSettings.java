/*
 * Exposes session settings as getters only, so code that holds this type cannot change the values
 * it reads.
 */
package com.lanviza.d2;

/**
 * Read-only view of session settings; SessionSettingsBuilder.build(String[]) returns one after the
 * option array and the feature-flag overrides have both been applied.
 */
public interface SessionSettings {
	/**
	 * SessionSettingsBuilder clamps this to 0..1. The quality name 'high' gives 1.0, and any other
	 * name gives 0.5.
	 */
	float getScreenshotScale();
	boolean isLogcatEnabled();
	boolean isCpuStatsEnabled();
	boolean isWifiEnabled();
	boolean isBatteryEnabled();
	boolean isTrafficEnabled();
	boolean isMemoryEnabled();
	boolean isMicEnabled();
	boolean isAudioRecordingEnabled();
	boolean isTelephonyEnabled();
	boolean shouldHideAllEditTexts();
	boolean isScreenshotEnabled();
	/**
	 * A JPEG quality on 0..100 as the builder sets it: the names map to 72, 48 or 32, and a
	 * fraction such as 0.75 becomes 75.
	 */
	int getScreenshotQuality();
	boolean isVideoOnlyWifi();
	int getMaxShakes();
	boolean isDataOnlyWifi();
	boolean isShakeEnabled();

	float getSurfaceCoverageThreshold();
	boolean isFrontCameraEnabled();
	boolean isKeepAlive();
	/**
	 * Milliseconds as the builder sets it; -1 stands for 'unlimited'.
	 */
	long getMaxSessionLength();
	/**
	 * The builder keeps this between 64 and 2048.
	 */
	int getBatchSize();
	int getLogLinesLimit();
	boolean isAnonymous();
	boolean isVerifyEmail();
	boolean isAnrEnabled();
	boolean isInteractionRecordingEnabled();
	boolean shouldInvalidateBackgrounds();
	boolean isNativeScript();
	boolean shouldRefreshAppBarLayout();
	boolean isRecordViewHierarchy();
	boolean isTextOnScreenEnabled();
	boolean isFooterDisabled();
	boolean isBlinkingDotEnabled();
	boolean isExternalCaptureEnabled();
	boolean isRecordBodies();

	boolean isThreadStackEnabled();
	boolean isTouchEnabled();
	boolean isGestureTrackingEnabled();
	/**
	 * The builder keeps this between 500 and 10000 ms.
	 */
	long getCaptureIntervalMs();
	int getMaxShakeRejections();
	boolean isForceLayout();
	ShakeSensitivity getShakeSensitivity();
	boolean isAssumeOpaqueViews();
	boolean shouldClearFeedbackState();
	boolean isIgnoreAutoUpdate();

	// no option sets these: the defaults hold
	boolean isGlEnabled();
	boolean isMaskHiddenViews();
	boolean isCaptureSurfaceViews();
	boolean isMaskVisibleOnly();
	boolean isCaptureDialogs();
	float getCoordinateScale();
	boolean getInteractionOptions();

}
