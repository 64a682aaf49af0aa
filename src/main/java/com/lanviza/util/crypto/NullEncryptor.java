package com.lanviza.util.crypto;

import java.security.GeneralSecurityException;

/**
 * Stands where the public key was invalid: it refuses to encrypt, so nothing that was meant to be
 * encrypted goes out in the clear.
 */
public class NullEncryptor implements Encryptor {

    @Override
    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        throw new GeneralSecurityException("No valid encryption key");
    }

    @Override
    public EncryptionConfig getConfig() throws GeneralSecurityException {
        // Throwing here too means a caller asking whether encryption is enabled cannot go on as if
        // it were off.
        throw new GeneralSecurityException("No valid encryption key");
    }
}
