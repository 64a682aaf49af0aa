package com.lanviza.settings;

import com.lanviza.session.SessionIds;

import org.json.JSONObject;

/**
 * What BackgroundUploader needs to start sessions for event files saved offline.
 */
public interface SessionSettings {

    /**
     * @return the device and app fields sent with a session start
     */
    JSONObject getJson();

    SessionIds getSessionIds();
}
