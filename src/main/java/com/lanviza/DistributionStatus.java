package com.lanviza;

/**
 * The server's answer on distribution for this build.
 */
public interface DistributionStatus {

    boolean isEnabled();

    /**
     * When true, read getAutoUpdateDownloadUrl and treat both null and "" as no address.
     */
    boolean isAutoUpdateAvailable();

    /**
     * @return the address of the new build, or null (or "") when there is none
     */
    String getAutoUpdateDownloadUrl();
}
