package com.lanviza;

/**
 * A piece of recorded audio and the time it was taken.
 */
public class AudioSample {

    private final byte[] data;
    private final long timestamp;

    /**
     * @param timestamp epoch milliseconds of the start of the sample
     */
    public AudioSample(byte[] data, long timestamp) {
        // The array is kept as passed, not copied, so later writes by the caller show through
        // getData().
        this.data = data;
        this.timestamp = timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
