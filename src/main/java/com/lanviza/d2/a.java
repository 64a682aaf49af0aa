package com.lanviza.d2;

/**
 * Immutable int pair; d.d(String) builds it from "shakes/seconds", so "3/10" gives (3, 10).
 */
public class a {
	private final int a;
	private final int b;

	public a(int first, int second) {
		this.a = first;
		this.b = second;
	}

	public int a() {
		return a;
	}

	public int b() {
		return b;
	}
}
