/*
 * Records each non-feedback Activity's window layout flags and system UI visibility, keyed by the
 * Activity's hashCode, and puts them back when restoreWindowState is called for the same Activity.
 * For ProvideFeedbackActivity it saves nothing; on restore it instead sets a full-screen layout
 * with translucent status and navigation bars. Both methods do nothing while active is false.
 */
package com.lanviza.feedback.shake;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.lanviza.activities.ProvideFeedbackActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the window flags and system UI visibility of activities so that they
 * can be restored later. ProvideFeedbackActivity gets its own window flags
 * instead.
 */
public class WindowStateSaver {

	/**
	 * Both maps use the Activity's hashCode as the key, and a restore needs an entry in both.
	 */
	private Map<Integer, Integer> savedFlags = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> savedSystemUiVisibility = new HashMap<Integer, Integer>();

	/**
	 * If this class should make any changes in save/restore
	 */
	private boolean active = true;

	public void saveWindowState(Activity activity) {
		if (!this.active) {
			return;
		}
		if (!(activity instanceof ProvideFeedbackActivity)) {
			int flags = activity.getWindow().getAttributes().flags;
			int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
			this.savedFlags.put(activity.hashCode(), flags);
			this.savedSystemUiVisibility.put(activity.hashCode(), systemUiVisibility);
		}
	}

	public void restoreWindowState(Activity activity) {
		if (!this.active) {
			return;
		}
		if ((activity instanceof ProvideFeedbackActivity)) {
			// On KitKat and later the layout ignores screen limits; on Lollipop and later, system
			// bar backgrounds are cleared and both bars become translucent, so content draws
			// behind them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				}
			}
		} else if (this.savedFlags.containsKey(activity.hashCode())
				&& this.savedSystemUiVisibility.containsKey(activity.hashCode())) {
			int flags = this.savedFlags.get(activity.hashCode());
			int systemUiVisibility = this.savedSystemUiVisibility.get(activity.hashCode());
			// Layout flags are restored only on KitKat and later, while system UI visibility is
			// restored on every version.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				WindowManager.LayoutParams params = activity.getWindow().getAttributes();
				params.flags = flags;
				activity.getWindow().setAttributes(params);
			}
			activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
		}
	}
}
