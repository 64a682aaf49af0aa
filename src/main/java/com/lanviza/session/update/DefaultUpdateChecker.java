package com.lanviza.session.update;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Keeps the announced update but offers nothing; in place until a listener is known.
 */
public class DefaultUpdateChecker implements UpdateChecker {

    private JSONObject updateInfo;

    @Override
    public boolean isUpdating() {
        // Never updating, so nothing waits on an offer.
        return false;
    }

    @Override
    public void setUpdateInfo(JSONObject updateInfo) {
        this.updateInfo = updateInfo;
    }

    @Override
    public JSONObject getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Shows nothing; the info stored by setUpdateInfo stays readable through getUpdateInfo.
     */
    @Override
    public void showUpdate(Activity current, Activity previous) {
    }
}
