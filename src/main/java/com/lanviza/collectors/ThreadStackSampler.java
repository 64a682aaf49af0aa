package com.lanviza.collectors;

import android.os.Looper;

import com.lanviza.d.AppConfig;
import com.lanviza.event.LogEvent;
import com.lanviza.modules.metrics.MetricsCollector;
import com.lanviza.transport.EventQueue;

import java.util.Arrays;

/**
 * Watches the main thread: when it is running the very same stack on two samples in a row (a
 * second apart), the UI is likely stuck, and that stack is queued as a diagnostics event.
 */
public class ThreadStackSampler implements MetricsCollector {

    private final EventQueue queue;
    private final AppConfig session;
    private StackTraceElement[] lastStack = null;

    public ThreadStackSampler(EventQueue queue, AppConfig session) {
        this.queue = queue;
        this.session = session;
    }

    @Override
    public void collect() {
        // Nothing is sampled while sending is not allowed, and lastStack keeps its value.
        if (!session.canSend()) {
            return;
        }
        Thread main = Looper.getMainLooper().getThread();
        StackTraceElement[] stack = main.getStackTrace();
        // Only RUNNABLE counts as busy. A blocked or waiting main thread is treated as idle.
        boolean busy = main.getState() == Thread.State.RUNNABLE && stack.length > 0;
        // Arrays.equals with a null lastStack is false, so a report needs two matching samples in
        // a row.
        if (busy && Arrays.equals(stack, lastStack)) {
            StringBuilder text = new StringBuilder("Main thread busy:");
            for (StackTraceElement frame : stack) {
                text.append("\n\tat ").append(frame);
            }
            queue.addEvent(new LogEvent(LogEvent.LogLevel.W, text.toString()));
        }
        // While the same stack persists, it is reported on every further sample. Any idle sample
        // clears the match.
        lastStack = busy ? stack : null;
    }
}
