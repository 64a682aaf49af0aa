/*
 * Stores and finds crash reports as files in one directory given at construction. saveTrace wraps
 * a session token and a JSON payload into one object and writes it under a name from tracePath.
 * listTraces lists that directory through a FileNameFilter given the same "lanviza-stacktrace"
 * prefix that tracePath puts in names. A null directory makes both methods return null without
 * touching disk.
 */
package com.lanviza.util;

import android.util.Log;

import java.io.File;

import com.lanviza.LogTags;
import com.lanviza.constants.ApiUtils;
import com.lanviza.text.FileNameFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class StackTraceFiles {

    /**
     * Directory where stack trace files are kept.
     */

    private String directory;

    public StackTraceFiles(final String directory) {
        this.directory = directory;
    }

    public File[] listTraces() {

        Log.v(LogTags.SdkLogTags, "Absolute path: " + directory);

        if (directory == null) {
            return null;
        }

        try {
            final File files[] = (new File(directory + "/")).listFiles(new FileNameFilter("lanviza-stacktrace"));

            // Null from listFiles, as for a missing or unreadable directory, and an empty result
            // both map to null, so callers need to check only for null.
            if (files == null || files.length <= 0) {
                Log.d(LogTags.SdkLogTags, "No previous stack traces found");
                return null;
            }

            Log.d(LogTags.SdkLogTags, "Found " + files.length + " traces");
            return files;

        } catch (final Exception e) {
            // Any failure while listing is logged and also yields null.
            Log.d(LogTags.SdkLogTags, "Can't send old exceptions", e);
        }

        return null;
    }

    public File saveTrace(final String sessionToken, final JSONObject data) {

        if (directory == null) {
            return null;
        }

        final String path = tracePath(directory, sessionToken);
        final File file = new File(path);

        try {
            final JSONObject crashData = new JSONObject();
            // The saved content is one JSON object with the keys "sessionToken" and "data".
            crashData.put("sessionToken", sessionToken);
            crashData.put("data", data);

            FileUtils.writeBytes(file, crashData.toString().getBytes());
            Log.i(LogTags.SdkLogTags, "Saved stack trace to " + ApiUtils.firstLine(file.getAbsolutePath()));

        } catch (final JSONException e) {
            Log.d(LogTags.SdkLogTags, "JSONException: saving crash to disk is failed");
        }

        // The File is returned whether or not the JSON step succeeded.
        return file;
    }

    /**
     * Builds names like lanviza-stacktrace.<token>.<millis>, using "anonymous" for a null token.
     * The millis keep repeated saves for one session apart.
     */
    public static String tracePath(final String directory, final String sessionToken) {
        return ApiUtils.firstLine(directory + "/" + "lanviza-stacktrace" + "."
                + (sessionToken == null ? "anonymous" : sessionToken) + "."
                + System.currentTimeMillis());
    }
}
