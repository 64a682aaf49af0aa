package com.lanviza;

import com.lanviza.session.autoupdate.AutoUpdateInfo;

/**
 * Told about the session's life and about auto updates. Calls come from the thread that caused
 * the change, which is often not the main thread.
 */
public interface SessionStateListener {

    /**
     * @param sessionUrl the address of the session just started, or null when the server sent none
     */
    void onSessionStarted(String sessionUrl);

    void onSessionStopped();

    void onSessionFailed();

    /**
     * @param seconds the maximum session length that was reached
     */
    void onSessionLengthReached(long seconds);

    void onAutoUpdateAvailable(AutoUpdateInfo updateInfo);

    void onAutoUpdateDismissed();

    void onAutoUpdateDownloadFailed();

    void onAutoUpdateDownloadStarted();

    void onNoAutoUpdateAvailable();
}
