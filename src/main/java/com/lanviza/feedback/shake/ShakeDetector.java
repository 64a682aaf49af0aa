package com.lanviza.feedback.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.lanviza.d2.ShakeSensitivity;

import java.util.ArrayDeque;

/**
 * Reports a shake when enough jolts (readings above AccelerometerSensor's threshold) fall within
 * the time window of the sensitivity: (3, 10) means 3 jolts within 10 seconds. The jolts are
 * then forgotten, so the next shake needs as many again. Events are taken as accelerometer
 * readings whatever their sensor field says.
 */
public class ShakeDetector implements SensorCallback {

	/**
	 * Told once when the sensor keeps sending readings with nothing usable in them.
	 */
	public interface AccelerometerBrokenListener {
		void onAccelerometerBroken();
	}

	/**
	 * Unusable readings in a row after which the accelerometer counts as broken.
	 */
	private static final int MAX_UNUSABLE_READINGS = 20;

	private static final long NANOS_PER_SECOND = 1000000000L;

	private final AccelerometerSensor accelerometer;
	private final int shakesNeeded;
	private final long windowNanos;
	private final AccelerometerBrokenListener brokenListener;

	/**
	 * Event timestamps of the jolts within the window, oldest first.
	 */
	private final ArrayDeque<Long> jolts = new ArrayDeque<Long>();
	private int unusableReadings = 0;
	private boolean brokenReported = false;
	private ShakeListener shakeListener;

	public ShakeDetector(AccelerometerSensor accelerometer, ShakeSensitivity sensitivity, AccelerometerBrokenListener brokenListener) {
		this.accelerometer = accelerometer;
		this.shakesNeeded = sensitivity.shakes();
		// seconds() is widened to long before multiplying; 10 s is 10,000,000,000 ns, beyond int
		// range.
		this.windowNanos = sensitivity.seconds() * NANOS_PER_SECOND;
		this.brokenListener = brokenListener;
	}

	@Override
	public void setShakeListener(ShakeListener shakeListener) {
		this.shakeListener = shakeListener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		this.accelerometer.update(event.values);

		if (!this.accelerometer.isUsable()) {
			this.unusableReadings++;
			// Reported at most once per detector, because brokenReported is never reset, even
			// after usable readings return.
			if (this.unusableReadings >= MAX_UNUSABLE_READINGS && !this.brokenReported) {
				this.brokenReported = true;
				if (this.brokenListener != null) {
					this.brokenListener.onAccelerometerBroken();
				}
			}
			return;
		}
		// Only unusable readings in a row count; one usable reading starts the count over.
		this.unusableReadings = 0;

		if (!this.accelerometer.isShaking()) {
			return;
		}

		long now = event.timestamp;
		this.jolts.addLast(now);
		// peekFirst is never null here: the new jolt was just added and now - now is 0, so the
		// loop stops at it.
		while (now - this.jolts.peekFirst() > this.windowNanos) {
			this.jolts.removeFirst();
		}

		// Every reading above the threshold counts as a jolt, even consecutive ones; a
		// shakesNeeded of 1 or less fires on each.
		if (this.jolts.size() >= this.shakesNeeded) {
			this.jolts.clear();
			if (this.shakeListener != null) {
				this.shakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Accuracy changes do not affect shake detection.
	}
}
