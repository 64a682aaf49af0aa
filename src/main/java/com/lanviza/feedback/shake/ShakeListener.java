package com.lanviza.feedback.shake;

/**
 * Receives shake notifications from a SensorCallback.
 */
public interface ShakeListener {

	/**
	 * Called when a shake event is detected.
	 */
	public abstract void onShake();

}
