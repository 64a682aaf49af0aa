package com.lanviza.session;

import com.lanviza.offline.ReportSender;
import com.lanviza.offline.CrashListener;
import com.lanviza.d.AppConfig;
import com.lanviza.util.StackTraceFiles;

import java.util.TimerTask;

class ReportTask extends TimerTask {
    private final CrashListener sender;
    private final AppConfig session;

    ReportTask(CrashListener sender, AppConfig session) {
        this.sender = sender;
        this.session = session;
    }

    @Override
    public void run() {
        // Each run hands the crash listener and a trace path, built from the storage dir and the
        // recorder's endpoint, to ReportSender.
        ReportSender.send(sender, StackTraceFiles.tracePath(session.getFilesDirPath(), session.getSessionRecorder().getEndpoint()));
    }
}
