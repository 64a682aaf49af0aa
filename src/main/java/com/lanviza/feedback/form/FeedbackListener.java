package com.lanviza.feedback.form;

import android.view.View;

/**
 * Receives callbacks from the feedback layer.
 */
public interface FeedbackListener {

    /**
     * This method will be called when the close button is pressed.
     * @param v The close view
     */
    void onCloseClick(View v);

    /**
     * Receives the view that was clicked, as the other click callbacks do.
     */
    void onThumbnailClick(View v);

    void onSendClick(View v);

    /**
     * Show notification from the feedback layer.
     */
    void onShow();

    void onUndo();

    void onCancel();

    /**
     * Called by the drawing toolbar's clear action.
     */
    void onClear();


    /**
     * This method will be called when the user removes the screenshot from the feedback.
     */
    void onScreenshotRemoved();
}
