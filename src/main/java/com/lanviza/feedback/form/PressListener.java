/*
 * Callback that receives the pressed view together with the color it represents.
 */
package com.lanviza.feedback.form;

import android.view.View;

public interface PressListener {
    void onPress(View view, int color);
}
