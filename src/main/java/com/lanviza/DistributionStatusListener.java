package com.lanviza;

/**
 * Answered once per distribution status request.
 */
public interface DistributionStatusListener {

    /**
     * Called once for each getDistributionStatus request, with the server's answer.
     */
    void onResponse(DistributionStatus status);
}
