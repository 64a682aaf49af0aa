package com.lanviza.util.state;

/**
 * Something a session pauses and resumes with itself.
 */
public interface PauseListener {

    /**
     * The session calls pause and resume on this listener together with its own pause and resume.
     */
    void pause();

    void resume();

    boolean isPaused();
}
