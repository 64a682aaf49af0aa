package com.lanviza.util.crypto;

import java.security.GeneralSecurityException;

/**
 * Encrypts what the session sends, when the app has given a public key.
 */
public interface Encryptor {

    /**
     * Throws when the data cannot be encrypted, as NullEncryptor always does.
     */
    byte[] encrypt(byte[] data) throws GeneralSecurityException;

    /**
     * @throws GeneralSecurityException when there is no usable key
     */
    EncryptionConfig getConfig() throws GeneralSecurityException;
}
