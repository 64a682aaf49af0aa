package com.lanviza.util.crypto;

/**
 * What the app asked to encrypt (setEncryptionPolicy).
 */
public class EncryptionConfig {

    /**
     * volatile, so a value set on one thread is seen by readers on other threads.
     */
    private volatile boolean encryptLogs;
    private volatile boolean encryptNetwork;

    public EncryptionConfig(boolean encryptLogs) {
        this.encryptLogs = encryptLogs;
    }

    /**
     * Whether logs and screenshots are encrypted.
     */
    public boolean isEnabled() {
        // Reflects only the log setting, never encryptNetwork.
        return encryptLogs;
    }

    public void setEncryptLogs(boolean encryptLogs) {
        this.encryptLogs = encryptLogs;
    }

    public void setEncryptNetwork(boolean encryptNetwork) {
        this.encryptNetwork = encryptNetwork;
    }
}
