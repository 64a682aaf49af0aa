/*
 * SensorCallback whose three methods do nothing. Sensor and accuracy changes are ignored, and a
 * ShakeListener handed to it is not stored, so it is never called from here.
 */
package com.lanviza.feedback.form;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.lanviza.feedback.shake.SensorCallback;
import com.lanviza.feedback.shake.ShakeListener;

public class NoOpSensorListener implements SensorCallback {

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // No-op
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // No-op
    }

    @Override
    public void setShakeListener(ShakeListener shakeListener) {
        // No-op
    }
}
