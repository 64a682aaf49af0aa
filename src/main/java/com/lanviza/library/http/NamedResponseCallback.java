/*
 * Logs under the SDK tag: a debug line on success, and a warning with the reply and exception on
 * failure.
 */
package com.lanviza.library.http;

import android.util.Log;

import com.lanviza.LogTags;

/**
 * Logs the outcome of the request it is named after.
 */
public class NamedResponseCallback extends ResponseCallback {

    private final String name;

    public NamedResponseCallback(String name) {
        this.name = name;
    }

    @Override
    public void onSuccess(String response) {
        Log.d(LogTags.SdkLogTags, name + " succeeded");
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // Content is null when no reply came.
        Log.w(LogTags.SdkLogTags, name + " failed: " + content, error);
    }
}
