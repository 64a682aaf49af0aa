/*
 * Checks the two encryptors against ciphers built directly from javax.crypto. Each test encrypts
 * with the class under test and decrypts with an independent Cipher, so a pass shows the output is
 * plain AES-CBC with PKCS5 padding, or RSA with PKCS#1 v1.5 padding. A third test expects
 * encrypting with a NullEncryptor to throw. Robolectric supplies android.util.Base64 for the key
 * and ciphertext text.
 */
package com.lanviza.util.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class EncryptorTest {

    @Test
    public void aesEncryptsWithTheKeyAndIvTheServerReceives() throws Exception {
        // A 32-byte key selects AES-256, and the IV must be one 16-byte AES block. Decrypting with
        // this same key and IV is what ties the encryptor's output to them.
        byte[] key = new byte[32];
        byte[] iv = new byte[16];
        Arrays.fill(key, (byte) 7);
        Arrays.fill(iv, (byte) 3);
        byte[] data = "a log line".getBytes("UTF-8");
        AesEncryptor encryptor = new AesEncryptor(key, iv, false);

        byte[] encrypted = encryptor.encrypt(data);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // The 10 input bytes pad to one 16-byte block, so the ciphertext cannot equal the input,
        // and doFinal strips the padding back off.
        assertFalse(Arrays.equals(data, encrypted));
        assertArrayEquals(data, cipher.doFinal(encrypted));
    }

    @Test
    public void rsaWrapsDataForTheHolderOfThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // getEncoded gives the X.509 form of the public key, and NO_WRAP keeps it on one line. The
        // wrapped result is decoded with the same flag below.
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        byte[] aesKey = "an AES key in Base64".getBytes("UTF-8");

        String wrapped = new RsaPublicKey(publicKey).encrypt(aesKey);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(aesKey, cipher.doFinal(Base64.decode(wrapped, Base64.NO_WRAP)));
    }

    @Test(expected = GeneralSecurityException.class)
    public void anInvalidKeyLeavesAnEncryptorThatRefuses() throws Exception {
        new NullEncryptor().encrypt(new byte[]{1});
    }
}
