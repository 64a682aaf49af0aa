/*
 * Sends crash reports to the server: reports saved on disk by earlier runs, and a new crash, which
 * is first written to the trace store and then sent. A report with a session token goes through
 * sendTokenData with its data as a JSON string. A report without one goes through sendPayload as
 * request params. Each send gets a DeleteFilesCallback holding the report file's path.
 */
package com.lanviza.offline;

import com.lanviza.LogTags;
import com.lanviza.library.http.RequestParams;
import com.lanviza.network.ApiClient;
import com.lanviza.network.DeleteFilesCallback;
import com.lanviza.constants.ApiUtils;
import com.lanviza.util.FileUtils;
import com.lanviza.util.StackTraceFiles;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReportSender {
    private final ApiClient sender;
    private StackTraceFiles reportStore;

    public CrashReportSender(ApiClient service, String storagePath) {
        this.sender = service;
        this.reportStore = new StackTraceFiles(storagePath);
    }

    public void sendSavedReports() {
        File[] savedReports = reportStore.listTraces();

        // A null listing means there is nothing to send.
        if (savedReports == null) {
            return;
        }
        for (File reportFile : savedReports) {
            try {
                android.util.Log.v(LogTags.SdkLogTags, "Sending " + reportFile.getName());

                String fileContents = FileUtils.readFile(reportFile);
                android.util.Log.d(LogTags.SdkLogTags, "Read this from file: '" + fileContents + "'");
                JSONObject reportBody = new JSONObject(fileContents);

                // Reports saved without a token have no sessionToken key; their data object is
                // flattened into params, with each value read through getString.
                if (!reportBody.has("sessionToken")) {
                    // no session token, send as an anonymous report
                    android.util.Log.d(LogTags.SdkLogTags, "Sending anonymous crash report from " + ApiUtils.firstLine(reportFile.getName()));
                    JSONObject data = reportBody.getJSONObject("data");
                    Iterator<String> keys = data.keys();

                    RequestParams params = new RequestParams();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        String v = data.getString(k);
                        params.put(k, v);
                    }

                    sender.sendPayload(params, new DeleteFilesCallback(true, reportFile.getAbsolutePath()));
                } else {
                    android.util.Log.d(LogTags.SdkLogTags, "Sending crash report with sessionToken " + reportBody.getString("sessionToken"));
                    // Here data is read as a string and sent unchanged, together with the token.
                    sender.sendTokenData(reportBody.getString("data"), reportBody.getString("sessionToken"), new DeleteFilesCallback(true, reportFile.getAbsolutePath()));
                }
            } catch (Throwable t) {
                // A file that can't be read or parsed is logged and left on disk, and the loop
                // goes on with the remaining reports.
                android.util.Log.e(LogTags.SdkLogTags, "Could not read stack trace data from " + reportFile, t);
            }
        }
    }

    public void sendCrash(String token, Map<String, String> params) {
        JSONObject data = new JSONObject(params);

        //
        // Use the crash key as guid, or a random one if there is none.
        //

        try {
            // A missing stackTrace gives "", which has no key line, so the guid becomes a random
            // UUID.
            String uniqueKey = extractCrashKey(data.optString("stackTrace", ""));
            data.put("guid", uniqueKey);
        } catch (JSONException e) {
            android.util.Log.e(LogTags.SdkLogTags, "Cannot generate guid during crash", e);
        }

        // The report is written before sending, so it stays stored as a trace while the request is
        // made.
        File savedReport = reportStore.saveTrace(token, data);
        android.util.Log.i(LogTags.SdkLogTags, "Sending crash " + data.toString());

        if (token != null) {
            sender.sendTokenData(data.toString(), token, new DeleteFilesCallback(true, savedReport.getAbsolutePath()));
        } else {
            // This path sends the original params map rather than data, so the guid added above is
            // in the saved file but not in this request.
            sender.sendPayload(new RequestParams(params), new DeleteFilesCallback(true, savedReport.getAbsolutePath()));
        }
    }

    /**
     * Returns the text after the first line starting with "CrashReporter Key:", trimmed; e.g.
     * "CrashReporter Key:  ab12 " gives "ab12". With no such line it returns a random UUID, so the
     * result is never null.
     */
    private String extractCrashKey(String stackTrace) {
        String crashKey = null;

        for (String line : stackTrace.split("\n")) {
            if (line.startsWith("CrashReporter Key:")) {
                crashKey = line.replace("CrashReporter Key:", "").trim();
                break;
            }
        }

        if (crashKey == null) {
            // make sure crash key is not null
            crashKey = UUID.randomUUID().toString();
        }

        return crashKey;
    }
}
