package com.lanviza.network;

import com.lanviza.library.http.ResponseCallback;

import java.io.File;

/**
 * The callback of an upload of saved files: once the server has them, the files are deleted.
 */
public class DeleteFilesCallback extends ResponseCallback {

    private final boolean deleteOnSuccess;
    private final String[] paths;

    public DeleteFilesCallback(boolean deleteOnSuccess, String path) {
        this(deleteOnSuccess, new String[]{path});
    }

    public DeleteFilesCallback(boolean deleteOnSuccess, String[] paths) {
        this.deleteOnSuccess = deleteOnSuccess;
        this.paths = paths;
    }

    /**
     * onFailure is not overridden, so a failed upload leaves the files in place.
     */
    @Override
    public void onSuccess(String response) {
        // With false, the files are kept even on success.
        if (deleteOnSuccess) {
            for (String path : paths) {
                // The result is ignored. A file that cannot be deleted stays and may be sent
                // again.
                new File(path).delete();
            }
        }
    }
}
