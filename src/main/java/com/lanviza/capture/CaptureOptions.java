package com.lanviza.capture;

/**
 * Flags selecting capture effects plus a scale factor; each setter takes force as the new flag
 * value.
 */
public interface CaptureOptions {

    boolean isCropping();

    boolean isTransparency();

    boolean isMasking();

    boolean isHighlighting();

    boolean isScrolling();

    boolean isInverting();

    float getScaleFactor();

    boolean isHiding();

    boolean isBordering();

    boolean isZooming();

    void setCropping(boolean force);

    void setTransparency(boolean force);

    void setMasking(boolean force);

    void setHighlighting(boolean force);

    void setScrolling(boolean force);

    void setInverting(boolean force);

    void setScaleFactor(float scale);

    void setBordering(boolean force);

    void setHiding(boolean force);

    void setZooming(boolean force);
}
