package com.lanviza.feedback.shake;

import android.hardware.SensorManager;

/**
 * The latest accelerometer reading, as the magnitude of the acceleration in units of g. At rest a
 * working accelerometer reads about 1 g, the earth's gravity.
 */
public class AccelerometerSensor {

	/**
	 * A reading above this magnitude is one jolt of a shake.
	 */
	private static final float SHAKE_THRESHOLD_G = 2.5f;

	/**
	 * A working accelerometer always feels gravity, so a reading below this carries nothing usable.
	 */
	private static final float MIN_USABLE_G = 0.1f;

	private float magnitude;

	/**
	 * @param values x, y and z in m/s², as in SensorEvent.values
	 */
	public void update(float[] values) {
		if (values == null || values.length < 3) {
			// NaN fails the >= test in isUsable, so a missing or short array counts as unusable.
			this.magnitude = Float.NaN;
			return;
		}
		float x = values[0];
		float y = values[1];
		float z = values[2];
		// At rest, (0, 0, 9.81) gives 1.0, and the 2.5 threshold is about 24.5 m/s². Squares too
		// large for a float become infinite, which isUsable rejects.
		this.magnitude = (float) Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
	}

	/**
	 * False for a reading with no gravity in it, or one that is not a number.
	 */
	public boolean isUsable() {
		return this.magnitude >= MIN_USABLE_G && !Float.isInfinite(this.magnitude);
	}

	public boolean isShaking() {
		return isUsable() && this.magnitude > SHAKE_THRESHOLD_G;
	}
}
