package com.lanviza.util.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The server's RSA public key, given by the app as Base64 of its X.509 encoding.
 */
public class RsaPublicKey {

    private final PublicKey key;

    /**
     * @throws GeneralSecurityException when the bytes are not an RSA public key
     * @throws IllegalArgumentException when the text is not Base64
     */
    public RsaPublicKey(String base64X509) throws GeneralSecurityException {
        byte[] encoded = Base64.decode(base64X509, Base64.DEFAULT);
        // An undecodable key throws InvalidKeySpecException, which is a GeneralSecurityException.
        this.key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * @return the RSA/PKCS#1 encryption of the data, as Base64 without line breaks
     */
    public String encrypt(byte[] data) throws GeneralSecurityException {
        // PKCS#1 padding takes 11 bytes, so a 2048-bit key encrypts at most 245 bytes per call.
        // Longer data throws.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // NO_WRAP keeps the result on one line.
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }
}
