/*
 * Mutable holder implementing CaptureOptions. Each setter overwrites its field and the matching
 * getter returns it, with no validation and no side effects. Fields are plain instance fields with
 * neither synchronization nor volatile, so a value set on one thread is guaranteed visible on
 * another only through outside synchronization.
 */
package com.lanviza.capture;

/**
 * Every flag starts false and the surface-coverage threshold at 0.8. Each setter and getter pair
 * shares one field.
 */
public final class DefaultCaptureOptions implements CaptureOptions {

    private boolean hideAllEditTexts;
    private boolean nativeScript;
    private boolean textOnScreen;
    private boolean forceLayout;
    private boolean pixelCopy;
    /**
     * Stored as given: setSurfaceCoverageThreshold does no clamping, so 1.5 or -0.2 is kept as is
     * and returned by getSurfaceCoverageThreshold.
     */
    private float surfaceCoverageThreshold = 0.8f;
    private boolean recordViewHierarchy;
    private boolean refreshAppBarLayout;
    private boolean maskVisibleOnly;

    private boolean invalidateBackgrounds;

    @Override
    public void setMaskVisibleOnly(boolean force) {
        // Each setter and getter touches only its own field, so setting one flag never changes
        // another; setPixelCopy(true) leaves isMaskVisibleOnly() false until its own setter runs.
        maskVisibleOnly = force;
    }

    @Override
    public boolean isMaskVisibleOnly() {
        return maskVisibleOnly;
    }

    @Override
    public boolean isPixelCopy() {
        return pixelCopy;
    }

    @Override
    public void setHideAllEditTexts(boolean force) {
        hideAllEditTexts = force;
    }

    @Override
    public boolean shouldHideAllEditTexts() {
        return hideAllEditTexts;
    }

    @Override
    public boolean isTextOnScreen() {
        return textOnScreen;
    }

    @Override
    public void setTextOnScreen(boolean force) {
        textOnScreen = force;
    }

    @Override
    public void setInvalidateBackgrounds(boolean force) {
        invalidateBackgrounds = force;
    }

    @Override
    public boolean shouldInvalidateBackgrounds() {
        return invalidateBackgrounds;
    }

    @Override
    public boolean isRecordViewHierarchy() {
        return recordViewHierarchy;
    }

    @Override
    public float getSurfaceCoverageThreshold() {
        return surfaceCoverageThreshold;
    }

    @Override
    public void setNativeScript(boolean force) {
        nativeScript = force;
    }

    @Override
    public void setForceLayout(boolean force) {
        forceLayout = force;
    }

    @Override
    public boolean isNativeScript() {
        return nativeScript;
    }

    @Override
    public void setRefreshAppBarLayout(boolean force) {
        refreshAppBarLayout = force;
    }

    @Override
    public boolean shouldRefreshAppBarLayout() {
        return refreshAppBarLayout;
    }

    @Override
    public void setRecordViewHierarchy(boolean force) {
        recordViewHierarchy = force;
    }

    @Override
    public boolean isForceLayout() {
        return forceLayout;
    }

    @Override
    public void setPixelCopy(boolean force) {
        pixelCopy = force;
    }

    @Override
    public void setSurfaceCoverageThreshold(float threshold) {
        // The parameter is the threshold itself, not a flag; the 0.8 default holds only until this
        // runs.
        surfaceCoverageThreshold = threshold;
    }

}
