/*
 * Wraps one SecureRandom per instance and hands out freshly filled byte arrays of the requested
 * length.
 */
package com.lanviza.util;

import java.security.SecureRandom;

public class RandomBytes {
    private SecureRandom random;

    public RandomBytes() {
        random = new SecureRandom();
    }

    public byte[] randomBytes(final int length) {
        final byte[] nonce = new byte[length];
        random.nextBytes(nonce);
        return nonce;
    }
}
