package com.lanviza.modules.uploads;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.constants.ApiUtils;
import com.lanviza.library.http.RequestParams;
import com.lanviza.network.ApiClient;
import com.lanviza.network.DeleteFilesCallback;
import com.lanviza.text.FileNameFilter;
import com.lanviza.util.FileUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Resends the feedback that could not be sent when it was given. Each is kept in the files
 * directory as a map of its request fields (FileUtils.writeMap), in a file whose name starts with
 * "lanviza-feedback"; one with a "sessionToken" belongs to a session, the others are anonymous.
 * A file is deleted once the server has it, and is not sent again while a send is under way.
 */
public class FeedbackResender {

    /**
     * Static, so it is shared by every call and client. It holds the paths whose send is under
     * way.
     */
    private static final Set<String> sending = new HashSet<>();

    public static void resendSavedFeedback(String directory, ApiClient client) {
        if (directory == null) {
            return;
        }
        File[] saved = new File(directory).listFiles(new FileNameFilter(ApiUtils.StorageKeys.feedbackStorageKey));
        // null when the directory is missing or cannot be read.
        if (saved == null) {
            return;
        }
        for (File file : saved) {
            final String path = file.getAbsolutePath();
            synchronized (sending) {
                // add returns false when the path is already being sent.
                if (!sending.add(path)) {
                    continue;
                }
            }
            try {
                Map<String, String> fields = FileUtils.readMap(path);
                RequestParams params = new RequestParams(fields);
                // The file is deleted only on success. onFinish frees the path either way, so an
                // unsent file is tried again on the next call.
                DeleteFilesCallback deleteWhenSent = new DeleteFilesCallback(true, path) {
                    @Override
                    public void onFinish() {
                        synchronized (sending) {
                            sending.remove(path);
                        }
                    }
                };
                // Whether a "sessionToken" is present decides which endpoint the file is sent to.
                if (fields.containsKey("sessionToken")) {
                    client.sendFeedback(params, deleteWhenSent);
                } else {
                    client.sendAnonymousFeedback(params, deleteWhenSent);
                }
            } catch (Exception e) {
                // The path is freed and the file kept, so the next call tries it again.
                synchronized (sending) {
                    sending.remove(path);
                }
                Log.e(LogTags.SdkLogTags, "Could not resend saved feedback " + file.getName(), e);
            }
        }
    }
}
