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
    void onSendClick(View v);

    void onScreenshotClick(View v);

    /**
     * Show and hide notifications from the feedback layer.
     */
    void onShow();

    void onHide();

    void onCancel();

    /**
     * Called when the user submits; the drawing toolbar's clear action also calls it.
     */
    void onSubmit();


    /**
     * This method will be called when the user removes the screenshot from the feedback.
     */
    void onScreenshotRemoved();
}
