package com.lanviza.distribution;

import com.lanviza.DistributionStatusListener;

/**
 * Asks the server about distribution for the app's build.
 */
public interface DistributionChecker {

    /**
     * Returns nothing; the answer reaches the caller only through the listener.
     */
    void checkDistributionStatus(String appToken, DistributionStatusListener listener);
}
