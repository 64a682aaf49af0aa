package com.lanviza.session;

import com.lanviza.offline.ReportSender;
import com.lanviza.offline.UploadConfig;
import com.lanviza.d.AppConfig;
import com.lanviza.util.StackTraceFiles;

import java.util.TimerTask;

class ReportTask extends TimerTask {
    private final UploadConfig sender;
    private final AppConfig session;

    ReportTask(UploadConfig sender, AppConfig session) {
        this.sender = sender;
        this.session = session;
    }

    @Override
    public void run() {
        // Each run hands the upload config and a trace path, built from the storage dir and the
        // recorder's endpoint, to ReportSender.
        ReportSender.send(sender, StackTraceFiles.tracePath(session.getFilesDirPath(), session.getSessionRecorder().getEndpoint()));
    }
}
