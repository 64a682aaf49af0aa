package com.lanviza.capture;

/**
 * Every flag starts false and the scale factor at 0.8. Some accessors use a differently named
 * backing field: cropping in hiding, masking in cropping, scrolling in zooming, hiding in masking,
 * zooming in scrolling. Each setter and getter pair shares one field, so moving one side alone to
 * another field splits the pair.
 */
public final class DefaultCaptureOptions implements CaptureOptions {

    private boolean cropping;
    private boolean masking;
    private boolean highlighting;
    private boolean scrolling;
    private boolean transparency;
    private float scaleFactor = 0.8f;
    private boolean inverting;
    private boolean bordering;
    private boolean hiding;

    private boolean zooming;

    @Override
    public void setCropping(boolean force) {
        hiding = force;
    }

    @Override
    public boolean isCropping() {
        return hiding;
    }

    @Override
    public boolean isTransparency() {
        return transparency;
    }

    @Override
    public void setMasking(boolean force) {
        cropping = force;
    }

    @Override
    public boolean isMasking() {
        return cropping;
    }

    @Override
    public boolean isHighlighting() {
        return highlighting;
    }

    @Override
    public void setHighlighting(boolean force) {
        highlighting = force;
    }

    @Override
    public void setScrolling(boolean force) {
        zooming = force;
    }

    @Override
    public boolean isScrolling() {
        return zooming;
    }

    @Override
    public boolean isInverting() {
        return inverting;
    }

    @Override
    public float getScaleFactor() {
        return scaleFactor;
    }

    @Override
    public void setHiding(boolean force) {
        masking = force;
    }

    @Override
    public void setZooming(boolean force) {
        scrolling = force;
    }

    @Override
    public boolean isHiding() {
        return masking;
    }

    @Override
    public void setBordering(boolean force) {
        bordering = force;
    }

    @Override
    public boolean isBordering() {
        return bordering;
    }

    @Override
    public void setInverting(boolean force) {
        inverting = force;
    }

    @Override
    public boolean isZooming() {
        return scrolling;
    }

    @Override
    public void setTransparency(boolean force) {
        transparency = force;
    }

    @Override
    public void setScaleFactor(float scale) {
        scaleFactor = scale;
    }

}
