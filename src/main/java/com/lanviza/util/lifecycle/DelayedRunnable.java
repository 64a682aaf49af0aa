package com.lanviza.util.lifecycle;

/**
 * Does nothing when run; posted with a delay, it keeps its target strongly reachable until then,
 * so weakly held entries for it are not collected before that.
 */
public class DelayedRunnable<T> implements Runnable {

    private T target;

    public DelayedRunnable(T target) {
        this.target = target;
    }

    @Override
    public void run() {
        // Dropping the reference once the delay has passed lets the target be collected
        // afterwards.
        target = null;
    }
}
