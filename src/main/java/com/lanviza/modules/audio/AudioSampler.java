package com.lanviza.modules.audio;

import com.lanviza.AudioSample;
import com.lanviza.d.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the audio samples the app hands in while a session is recording. There is no server call
 * for audio yet, so the samples stay with the session.
 */
public class AudioSampler {

    private final AppConfig session;
    /**
     * Guarded by the lock of addSample.
     */
    private final List<AudioSample> samples = new ArrayList<>();

    public AudioSampler(AppConfig session) {
        this.session = session;
    }

    /**
     * Samples handed in while no session is recording are dropped.
     */
    public synchronized void addSample(AudioSample sample) {
        // Checked on each call, so a sample is kept only if a session is recording at that moment.
        if (session.canSend()) {
            samples.add(sample);
        }
    }
}
