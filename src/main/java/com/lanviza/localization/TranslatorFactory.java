package com.lanviza.localization;

import android.content.Context;

/**
 * The SDK ships its texts in English only: the translator returns each text as it is.
 */
public final class TranslatorFactory {

	/**
	 * Only static use.
	 */
	private TranslatorFactory() {
	}

	/**
	 * The context is not used. Every call returns a new pass-through translator.
	 */
	public static Translator create(Context context) {
		return new Translator() {
			@Override
			public String translate(String text) {
				return text;
			}
		};
	}
}
