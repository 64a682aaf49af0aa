package com.lanviza.session.update;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Offers the new build the server announced when it refused a session (code 101).
 */
public interface UpdateChecker {

    /**
     * @return true while an offer is on screen or its download is starting
     */
    boolean isUpdating();

    /**
     * @param updateInfo the server's reply, which names the new build
     */
    void setUpdateInfo(JSONObject updateInfo);

    /**
     * Returns what setUpdateInfo stored last; DefaultUpdateChecker gives null before the first
     * call.
     */
    JSONObject getUpdateInfo();

    /**
     * Shows the offer over the current activity, or the previous one when there is no current.
     */
    void showUpdate(Activity current, Activity previous);
}
