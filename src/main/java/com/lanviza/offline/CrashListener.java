package com.lanviza.offline;

/**
 * Receives the app's crashes: ReportSender's uncaught-exception handler and ReportTask hand them
 * here to be reported.
 */
public interface CrashListener {

    /**
     * Reports a crash given as text.
     */
    void didCrash(String message, String stackTrace);

    /**
     * The form the uncaught-exception handler uses.
     */
    void didCrash(Thread thread, Throwable throwable);
}
