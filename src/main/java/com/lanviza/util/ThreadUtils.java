/*
 * Thread helpers: sleep and join that absorb interruption by printing the stack trace, a
 * main-thread test comparing the current Looper with the main Looper, and a snapshot of live
 * threads whose names contain "lanviza". describeThreads formats that snapshot as a bracketed
 * comma list. Both snapshot methods lock on the class; the lock is reentrant, so the nested call
 * does not block.
 */
package com.lanviza.util;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import com.lanviza.text.StringUtils;

public class ThreadUtils {

    public static void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static List<Thread> findLanviZaThreads() {
        synchronized (ThreadUtils.class) {
            try {
                // activeCount is only an estimate, so the array is sized double to leave room for
                // threads started meanwhile. enumerate fills from the start and leaves unused
                // slots null, which the loop skips.
                int active = Thread.activeCount()*2;

                Thread[] threadArray = new Thread[active];
                Thread.enumerate(threadArray);

                List<Thread> threads = new ArrayList<Thread>();
                for (int i = 0; i < active; ++i) {
                    Thread t = threadArray[i];
                    if (t == null) continue;

                    String name = t.getName();
                    if (name.contains("lanviza")) {
                        if (t.isAlive()) {
                            threads.add(t);
                        }
                    }
                }
                return threads;
            } catch (SecurityException e) {
                // When enumeration is not permitted, the caller gets an empty list instead of an
                // exception.
                return new ArrayList<Thread>();
            }
        }
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void joinThread(Thread thread) {
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static String describeThreads() {
        synchronized (ThreadUtils.class) {
            StringBuilder builder = new StringBuilder();
            builder.append('[');

            List<Thread> threads = findLanviZaThreads();
            List<String> threadNames = new ArrayList<String>(threads.size());

            for (Thread t: threads) {
                threadNames.add(t.getName());
            }

            String names = StringUtils.join(threadNames);
            builder.append(names);
            builder.append(']');

            return builder.toString();
        }
    }
}
