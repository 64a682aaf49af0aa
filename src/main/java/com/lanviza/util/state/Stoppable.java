package com.lanviza.util.state;

/**
 * Something a session stops when it ends; SessionRecorder stops every one it holds, an EventQueue
 * last.
 */
public interface Stoppable {

    /**
     * Takes no arguments and returns nothing, so a stop can report failure only by throwing.
     */
    void stop();
}
