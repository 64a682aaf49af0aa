/*
 * Contract for reading and writing capture settings: boolean getters and setters paired by name
 * for each capture effect, plus one float threshold. DefaultCaptureOptions implements it with one
 * field per pair.
 */
package com.lanviza.capture;

/**
 * Flags selecting capture effects plus the surface-coverage threshold; each setter takes force as
 * the new flag value.
 */
public interface CaptureOptions {

    boolean isMaskVisibleOnly();

    boolean isPixelCopy();

    boolean shouldHideAllEditTexts();

    boolean isTextOnScreen();

    boolean shouldInvalidateBackgrounds();

    boolean isRecordViewHierarchy();

    float getSurfaceCoverageThreshold();

    boolean isNativeScript();

    boolean shouldRefreshAppBarLayout();

    boolean isForceLayout();

    void setMaskVisibleOnly(boolean force);

    void setPixelCopy(boolean force);

    void setHideAllEditTexts(boolean force);

    void setTextOnScreen(boolean force);

    void setInvalidateBackgrounds(boolean force);

    void setRecordViewHierarchy(boolean force);

    /**
     * No range is declared, so any float, including values above 1 or below 0, fits the signature.
     */
    void setSurfaceCoverageThreshold(float threshold);

    void setRefreshAppBarLayout(boolean force);

    void setNativeScript(boolean force);

    void setForceLayout(boolean force);
}
