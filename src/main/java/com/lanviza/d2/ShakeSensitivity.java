package com.lanviza.d2;

/**
 * Immutable int pair; SessionSettingsBuilder.parseShakeSensitivity(String) builds it from "shakes/seconds", so "3/10" gives (3, 10).
 */
public class ShakeSensitivity {
	private final int shakes;
	private final int seconds;

	/**
	 * Stores both ints unchecked; zero or negative counts and windows are kept as given.
	 */
	public ShakeSensitivity(int shakes, int seconds) {
		this.shakes = shakes;
		this.seconds = seconds;
	}

	public int shakes() {
		return shakes;
	}

	public int seconds() {
		return seconds;
	}
}
