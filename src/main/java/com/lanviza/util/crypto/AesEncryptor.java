package com.lanviza.util.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS#5 padding under one key and IV, which the server receives wrapped with its
 * public key.
 */
public class AesEncryptor implements Encryptor {

    private final SecretKeySpec key;
    private final IvParameterSpec iv;
    private final EncryptionConfig config;

    /**
     * @param enabled whether logs and screenshots are encrypted from the start
     */
    public AesEncryptor(byte[] key, byte[] iv, boolean enabled) {
        // The key must be 16, 24 or 32 bytes, and the IV 16 bytes. Otherwise cipher.init throws in
        // encrypt.
        this.key = new SecretKeySpec(key, "AES");
        this.iv = new IvParameterSpec(iv);
        this.config = new EncryptionConfig(enabled);
    }

    @Override
    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        // A new Cipher on each call, so calls never share cipher state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        // Output is padded up to the next multiple of 16 bytes: 20 bytes give 32, and 16 bytes
        // also give 32.
        return cipher.doFinal(data);
    }

    @Override
    public EncryptionConfig getConfig() {
        return config;
    }
}
