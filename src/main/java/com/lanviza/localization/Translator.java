package com.lanviza.localization;

/**
 * Turns one of the SDK's English UI texts into the text shown to the user.
 */
public interface Translator {

	/**
	 * @param text the English text
	 * @return its translation, or the text itself when there is none
	 */
	String translate(String text);
}
