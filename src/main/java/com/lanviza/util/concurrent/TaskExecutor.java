package com.lanviza.util.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks in order of submission on a fixed number of threads.
 */
public class TaskExecutor {

    private final ExecutorService executor;

    public TaskExecutor(int threads) {
        // threads must be at least 1, or newFixedThreadPool throws. With more than one thread,
        // tasks start in order but may finish in any order.
        this.executor = Executors.newFixedThreadPool(threads);
    }

    public void execute(Runnable task) {
        // Throws RejectedExecutionException once shutdown has been called.
        executor.execute(task);
    }

    /**
     * Tasks already handed over still run; new ones are refused.
     */
    public void shutdown() {
        executor.shutdown();
    }
}
