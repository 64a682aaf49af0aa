package com.lanviza.session.update;

/**
 * Told how an offered update went.
 */
public interface UpdateListener {

    /**
     * @param status one of UpdateCheckerWithListener's STATUS_ codes
     */
    void onUpdateStatus(int status);

    /**
     * Called just before onUpdateStatus(STATUS_DOWNLOAD_STARTED), once a viewer has opened the
     * address.
     */
    void onDownloadStarted();
}
