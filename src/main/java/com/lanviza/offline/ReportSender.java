package com.lanviza.offline;

import android.util.Log;

import com.lanviza.LogTags;

/**
 * Catches the app's uncaught exceptions for crash reporting. The handler reports to the current
 * CrashListener and then hands the exception on to the handler that was there before, so the app
 * still crashes as it would without the SDK.
 */
public class ReportSender {

    /**
     * Reporting is on until disable is called.
     */
    private static volatile boolean enabled = true;
    /**
     * Volatile because screenshot code reads it from another thread.
     */
    private static volatile boolean busy = false;

    /**
     * Installs the handler once; later calls only point it at the new listener and enable it.
     *
     * @param basePath where this session's crash traces go (StackTraceFiles.tracePath)
     */
    public static synchronized void setHandler(CrashListener listener, String basePath) {
        // Turns reporting back on after disable.
        enabled = true;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // When our handler is already the default, only its listener is swapped, so the chain is
        // not wrapped twice.
        if (current instanceof CrashHandler) {
            ((CrashHandler) current).listener = listener;
        } else {
            // The previous handler may be null, and then nothing is handed on.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(listener, current));
        }
    }

    /**
     * Crashes are no longer reported; the handler only hands them on.
     */
    public static void disable() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * True while a crash is being reported, so screenshots wait.
     */
    public static boolean isBusy() {
        return busy;
    }

    /**
     * Tells the native crash handler (the lanviza-android-ndk part) where to write its reports.
     * This build has no native part, so there is nothing to configure.
     */
    public static void install(String tracePath, String sessionToken) {
    }

    /**
     * Sends what the native crash handler left at tracePath. This build has no native part, so
     * nothing is ever left there.
     */
    public static void send(CrashListener listener, String tracePath) {
    }

    private static class CrashHandler implements Thread.UncaughtExceptionHandler {
        /**
         * Volatile so the crashing thread sees a listener swapped in by setHandler.
         */
        volatile CrashListener listener;
        private final Thread.UncaughtExceptionHandler previous;

        CrashHandler(CrashListener listener, Thread.UncaughtExceptionHandler previous) {
            this.listener = listener;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // When disabled, the crash goes straight on to the previous handler.
            if (enabled) {
                busy = true;
                try {
                    listener.didCrash(thread, throwable);
                } catch (Throwable t) {
                    Log.e(LogTags.SdkLogTags, "Could not report crash", t);
                } finally {
                    // Cleared even when reporting failed, so screenshots are not held back for
                    // good.
                    busy = false;
                }
            }
            if (previous != null) {
                // Called last, so the report is made before the usual crash handling ends the
                // process.
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}
