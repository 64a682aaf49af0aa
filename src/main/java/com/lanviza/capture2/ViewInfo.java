package com.lanviza.capture2;

import android.graphics.Rect;
import android.view.View;

/**
 * An ad view found on screen: the ad network (its class-name prefix), the view and where it is.
 */
public class ViewInfo {

    /**
     * Not checked for null. addAdInfo writes it as the "network" value.
     */
    private final String network;
    private final View view;
    /**
     * Stored as passed, not copied, so later changes to the Rect show through getRect.
     */
    private final Rect rect;

    public ViewInfo(String network, View view, Rect rect) {
        this.network = network;
        this.view = view;
        this.rect = rect;
    }

    public String getNetwork() {
        return network;
    }

    public View getView() {
        return view;
    }

    /**
     * @return the view's bounds on screen
     */
    public Rect getRect() {
        return rect;
    }
}
