/*
 * Uploads files attached during a session, one at a time on a single-thread executor. uploadFile
 * skips a file when offline mode is on, when the file is missing or above 15 MB, or once five
 * names have been issued. Otherwise it gives the file a sanitized name that is unique within this
 * instance and wraps it in an UploadTask. Tasks made before the recorder has an endpoint wait in
 * pendingTasks until onSessionStarted queues them, and onOfflineMode drops them. Each task blocks
 * its thread until the send finishes, and an ok response adds a file-attachment meta event with
 * the returned URL to the session's event queue.
 */
package com.lanviza.upload;

import android.content.Context;

import com.lanviza.d.AppConfig;
import com.lanviza.d.BaseModule;
import com.lanviza.event.Event;
import com.lanviza.library.http.RequestParams;
import com.lanviza.library.http.ResponseCallback;
import com.lanviza.network.ApiClient;
import com.lanviza.constants.ApiUtils;
import com.lanviza.util.concurrent.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class FileUploader extends BaseModule {
    private final AppConfig session;
    /**
     * Tasks built while the recorder has no endpoint; flushPending and goOffline both empty it.
     */
    private final ArrayList<Runnable> pendingTasks = new ArrayList<>();
    private final TaskExecutor uploadQueue;
    private boolean offlineMode;
    /**
     * Every name issued so far, used both for uniqueness and as the per-instance limit of five;
     * names are added before the upload runs, so failed uploads still count.
     */
    private final HashSet<String> uploadedNames;

    public FileUploader(AppConfig sessionState) {
        this.session = sessionState;
        this.offlineMode = false;
        // One worker thread, so uploads run in order and the blocking wait inside UploadTask holds
        // back the next one.
        this.uploadQueue = new TaskExecutor(1);
        this.uploadedNames = new HashSet<>();
    }

    private void shutdownExecutor() {
        uploadQueue.shutdown();
    }

    private void goOffline() {
        offlineMode = true;
        // The waiting tasks are dropped for good, while their names stay in uploadedNames.
        pendingTasks.clear();
    }

    private void flushPending() {
        // Queues the waiting tasks in the order they were attached, then empties the list.
        for (Runnable task : pendingTasks) {
            uploadQueue.execute(task);
        }
        pendingTasks.clear();
    }

    private void uploadFile(File file) {
        if (file == null) {
            return;
        }
        if (offlineMode) {
            android.util.Log.v("LanviZa", "Operating in offline mode. " + ApiUtils.firstLine(file.getName()) + " will not be uploaded");
            return;
        }
        if (!file.exists()) {
            android.util.Log.v("LanviZa", "Will not upload file " + ApiUtils.firstLine(file.getName()) + ": file does not exist.");
            return;
        }

        // Size in MiB: 16,000,000 bytes is about 15.26 and is skipped, while exactly 15 × 1048576
        // bytes passes.
        double fileSizeInMegabytes = ((double) file.length()) / 1048576;
        if (fileSizeInMegabytes > 15) {
            android.util.Log.v("LanviZa", "Will not upload file " + ApiUtils.firstLine(file.getName()) + ": file exceeds maximum size of 15MB");
            return;
        }
        // Counts names already issued, so a sixth file is refused even if earlier uploads failed
        // or are still pending.
        if (uploadedNames.size() == 5) {
            android.util.Log.v("LanviZa", "Will not upload file " + ApiUtils.firstLine(file.getName()) + ": There is a maximum of 5 files that can be uploaded per session.");
            return;
        }

        String name = uniqueName(file);

        Runnable uploadTask = new UploadTask(name, file, session);

        // without a session token the upload waits until the session starts
        if (session.getSessionRecorder().getEndpoint() == null) {
            pendingTasks.add(uploadTask);
        } else {
            uploadQueue.execute(uploadTask);
        }
    }

    /**
     * Uses the sanitized name, and if that is taken tries base-i plus extension for i from 0 up;
     * e.g. with "log.txt" taken it gives "log-0.txt", then "log-1.txt". The chosen name is
     * recorded before it is returned.
     */
    private String uniqueName(File file) {
        String name = sanitizeName(file.getName());
        if (uploadedNames.contains(name)) {
            String prefix = baseNameOf(name);
            String suffix = extensionOf(name);
            for (int i = 0; i < 100_000; i++) {
                name = String.format(Locale.US, "%s-%d%s", prefix, i, suffix);
                if (!uploadedNames.contains(name)) {
                    break;
                }
            }
        }
        uploadedNames.add(name);
        return name;
    }

    @Override
    public void onFileAttached(File path) {
        uploadFile(path);
    }

    @Override
    public void onSessionStarted(Context context, JSONObject start) {
        // a session started, so a start that failed earlier no longer keeps uploads off
        offlineMode = false;
        flushPending();
    }

    @Override
    public void onOfflineMode() {
        goOffline();
    }

    @Override
    public void onShutdown() {
        shutdownExecutor();
    }

    private static String baseNameOf(final String path) {
        // Only a dot after the last / or \ counts, so "a.b/c" has the whole string as its base.
        int pos = path.lastIndexOf('.');
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        // With no dot after the last separator, the whole name is the base name and the
        // extension is "", so a name like "README" stays "README".
        return pos > slash ? path.substring(0, pos) : path;
    }

    private static String extensionOf(final String path) {
        int pos = path.lastIndexOf('.');
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return pos > slash ? path.substring(pos) : "";
    }

    /**
     * Strips the characters \ / : * ? " < > | from the base part only; e.g. "my:file?.log" becomes
     * "myfile.log".
     */
    private static String sanitizeName(final String name) {
        String prefix = baseNameOf(name);
        String suffix = extensionOf(name);
        final String REGEX = "[\\\\/:*?\"<>|]";
        prefix = prefix.replaceAll(REGEX, "");
        return String.format(Locale.US, "%s%s", prefix, suffix);
    }

    private static class UploadTask implements Runnable {
        private final String name;
        private final File file;
        private final AppConfig session;
        private int failures;

        UploadTask(final String name, final File file, final AppConfig session) {
            this.name = name;
            this.file = file;
            this.session = session;
            this.failures = 0;
        }

        @Override
        public void run() {
            try {
                // The client and endpoint are read when the task runs, so a task that waited in
                // pendingTasks uses the started session's values.
                ApiClient client = session.getSessionRecorder().getClient();

                android.util.Log.v("LanviZa", "Uploading file " + ApiUtils.firstLine(file.getAbsolutePath()) + " with name " + name);
                RequestParams params = new RequestParams();
                params.put("file", file);
                params.put("name", name);
                params.put("sessionToken", session.getSessionRecorder().getEndpoint());

                // run() waits on the latch and returns only after onFinish counts it down, which
                // keeps the single worker on this file until then.
                final CountDownLatch latch = new CountDownLatch(1);
                client.sendFile(params, new ResponseCallback() {
                    @Override
                    public void onFinish() {
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        android.util.Log.e("LanviZa", "Failed to upload file " + ApiUtils.firstLine(name), e);
                        recordFailure();
                    }

                    @Override
                    public void onSuccess(String jsonResponse) {
                        try {
                            JSONObject obj = new JSONObject(jsonResponse);
                            String status = obj.getString("status");
                            // A "fail" status logs its message and an "ok" status records the URL;
                            // any other status does nothing. A missing key throws into the catch
                            // below and counts as a failure.
                            if (status != null && status.equals("fail")) {
                                String message = obj.getString("message");
                                android.util.Log.v("LanviZa", "Failed to upload file " + ApiUtils.firstLine(name) + " because " + ApiUtils.firstLine(message));
                                recordFailure();
                            }
                            if (status != null && status.equals("ok")) {
                                String url = obj.getString("url");
                                android.util.Log.v("LanviZa", "File uploaded successfully " + ApiUtils.firstLine(name));

                                HashMap<String, Object> sessionLogParams = new HashMap<>(4);
                                sessionLogParams.put("type", Event.META_TYPE_SESSION_FILE_ATTACHMENT);
                                sessionLogParams.put("name", name);
                                sessionLogParams.put("url", url);
                                // The size is read from the file when the response arrives.
                                sessionLogParams.put("size", String.valueOf(file.length()));
                                Event event = new Event(Event.EVENT_TYPE_META, sessionLogParams);
                                session.getEventQueue().addEvent(event);
                            }
                        } catch (Exception e) {
                            android.util.Log.e("LanviZa", "Failed to upload meta event with url for file " + ApiUtils.firstLine(name), e);
                            recordFailure();
                        }
                    }
                });

                latch.await();
            } catch (Exception e) {
                android.util.Log.e("LanviZa", "Failed to upload file " + ApiUtils.firstLine(name), e);
                recordFailure();
            }
        }

        private void recordFailure() {
            failures++;
        }
    }
}
