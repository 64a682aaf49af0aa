package com.lanviza;

import org.json.JSONObject;

/**
 * Told about the session's life and about auto updates. Calls come from the thread that caused
 * the change, which is often not the main thread.
 */
public interface SessionStateListener {

    /**
     * @param sessionUrl the address of the session just started, or null when the server sent none
     */
    void onSessionStarted(String sessionUrl);

    /**
     * Like every callback here, this may arrive off the main thread; post to it before touching
     * views.
     */
    void onSessionStopped();

    void onSessionFailed();

    /**
     * @param seconds the maximum session length that was reached
     */
    void onSessionLengthReached(long seconds);

    /**
     * @param updateInfo the server's reply naming the new build
     */
    void onAutoUpdateAvailable(JSONObject updateInfo);

    void onAutoUpdateDismissed();

    void onAutoUpdateDownloadFailed();

    void onAutoUpdateDownloadStarted();

    void onNoAutoUpdateAvailable();
}
