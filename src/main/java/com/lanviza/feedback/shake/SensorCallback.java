package com.lanviza.feedback.shake;

import android.hardware.SensorEventListener;

/**
 * Sensor listener that turns accelerometer events into shake notifications.
 */
public interface SensorCallback extends SensorEventListener {

	/**
	 * Sets the listener for shake events
	 * @param shakeListener receives the detected shakes
	 */
	void setShakeListener(ShakeListener shakeListener);

}
