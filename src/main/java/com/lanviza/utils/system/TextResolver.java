package com.lanviza.utils.system;

import android.content.Context;

/**
 * Lets the app override an SDK text with a string resource of its own.
 */
public final class TextResolver {

	/**
	 * Holds only a static method, so it has no instances.
	 */
	private TextResolver() {
	}

	/**
	 * @return the app's string resource named resName, or fallback when the app has none
	 */
	public static String resolve(Context context, String resName, String fallback) {
		// getIdentifier looks the name up at run time. It returns 0 when the app defines no string
		// of that name.
		int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
		if (id == 0) {
			return fallback;
		}
		return context.getString(id);
	}
}
