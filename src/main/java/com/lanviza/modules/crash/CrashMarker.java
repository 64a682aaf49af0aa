package com.lanviza.modules.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanviza.capture2.CaptureResult;
import com.lanviza.d.BaseModule;

import org.json.JSONObject;

/**
 * Remembers across runs whether the app crashed: a crash ends with the last capture, which
 * reaches every module as onScreenCaptured. The next session start reports the crash, and once
 * the session is up the mark is cleared.
 */
public class CrashMarker extends BaseModule {

    private static final String PREFS_NAME = "lanviza.crash";
    private static final String CRASHED_KEY = "crashed";
    private static final String CRASH_TIME_KEY = "crashTime";

    /**
     * The application context with MODE_PRIVATE, so every caller gets the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return whether the previous run ended in a crash
     */
    public boolean hasPreviousRunCrashed(Context context) {
        // false when never written or already cleared.
        return prefs(context).getBoolean(CRASHED_KEY, false);
    }

    /**
     * @return the epoch milliseconds of the previous run's crash, or 0
     */
    public long getCrashTime(Context context) {
        // Also 0 when the crash flag is set but no time was stored.
        return hasPreviousRunCrashed(context) ? prefs(context).getLong(CRASH_TIME_KEY, 0) : 0;
    }

    /**
     * Every capture sets the mark, not just the last one before a crash. Only the next session
     * start clears it.
     */
    @Override
    public void onScreenCaptured(Context context, CaptureResult result) {
        // commit, not apply: the process is about to die
        prefs(context).edit().putBoolean(CRASHED_KEY, true).putLong(CRASH_TIME_KEY, System.currentTimeMillis()).commit();
    }

    @Override
    public void onSessionStarted(Context context, JSONObject sessionState) {
        // Removes both keys. apply is enough here, because the process keeps running.
        prefs(context).edit().clear().apply();
    }
}
