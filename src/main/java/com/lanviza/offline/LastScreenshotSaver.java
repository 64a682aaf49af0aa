/*
 * Keeps the last captured screenshot of a session on disk and sends it on the next initialization.
 * On each capture, saveLastScreenshot writes up to three files sharing the suffix
 * endpoint.timestamp: the scaled and optionally encrypted JPEG, a params map that names the
 * collector, and a JSON view-tree event. On initialize, sendLastScreenshots lists the screenshot
 * files and derives each sibling params and view-node file name by swapping the prefix. It sends
 * the view nodes and the image through a client built for the saved collector, and gives each send
 * a DeleteFilesCallback for the files it covered.
 */
package com.lanviza.offline;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanviza.LogTags;
import com.lanviza.d.AppConfig;
import com.lanviza.d.BaseModule;
import com.lanviza.event.Event;
import com.lanviza.network.ApiClient;
import com.lanviza.network.DeleteFilesCallback;
import com.lanviza.d2.SessionSettings;
import com.lanviza.constants.ApiUtils;
import com.lanviza.capture2.CaptureResult;
import com.lanviza.capture2.ViewNode;
import com.lanviza.util.crypto.Encryptor;
import com.lanviza.util.FileUtils;
import com.lanviza.text.FileNameFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastScreenshotSaver extends BaseModule {
    private final AppConfig session;
    /**
     * Sent as "seq" with both the view tree and the image; nothing in this class changes it.
     */
    private String sequenceNumber = "1000000";

    public LastScreenshotSaver(AppConfig sessionState) {
        this.session = sessionState;
    }

    void sendLastScreenshots() {
        String[] existingScreenshots = findScreenshotFiles();

        for (String lastScreenshotName : existingScreenshots) {

            try {
                logVerbose("Sending " + lastScreenshotName);

                File screenshot = new File(session.getFilesDirPath() + "/" + lastScreenshotName);
                byte[] imageBytes = FileUtils.readBytes(screenshot);

                // The three files differ only in prefix, so "lanviza-last-screenshot.E.T" maps to
                // "lanviza-screenshot-params.E.T" and "lanviza-last-viewnode.E.T".
                String paramsFileName = lastScreenshotName.replace("lanviza-last-screenshot", "lanviza-screenshot-params");
                String paramsFileFullPath = session.getFilesDirPath() + "/" + paramsFileName;
                Map<String, String> params = FileUtils.readMap(paramsFileFullPath);
                // Without a collector entry the method returns, so screenshot files after this one
                // are not processed in this call.
                if (!params.containsKey("collector")) {
                    return;
                }
                final String collectorId = params.get("collector");
                // The collector id selects the client and is removed so it is not sent as an
                // upload parameter.
                params.remove("collector");
                ApiClient collectorClient = session.getHttpClientFactory().createClient(collectorId);

                String viewNodesFileName = lastScreenshotName.replace("lanviza-last-screenshot", "lanviza-last-viewnode");
                String viewNodesFileFullPath = session.getFilesDirPath() + "/" + viewNodesFileName;

                // A missing or unreadable view-node file is only logged; the image below is still
                // uploaded.
                try {
                    String viewNodesStr = FileUtils.readFile(new File(viewNodesFileFullPath));
                    String token = params.get("sessionToken");
                    collectorClient.sendSessionData("20210301-e865031", token, viewNodesStr, new DeleteFilesCallback(true, new String[]{viewNodesFileFullPath}));
                } catch (Exception e) {
                    logError("Can't find a viewNode " + viewNodesFileFullPath, e);
                }

                params.put("seq", sequenceNumber);
                collectorClient.uploadImage(params, imageBytes, new DeleteFilesCallback(true, new String[]{screenshot.getAbsolutePath(), paramsFileFullPath}));

            } catch (Exception e) {
                logError("Could not send last screenshot data from " + lastScreenshotName, e);
            }
        }
    }

    private static void logVerbose(String message) {
        android.util.Log.v(LogTags.SdkLogTags, message);
    }

    /**
     * Returns an empty array, never null, when the files directory is unknown, the listing is null
     * or empty, or listing throws, so the caller's loop then does nothing.
     */
    private String[] findScreenshotFiles() {
        String[] lastScreenshotFileNames = new String[0];
        String absolutePath = session.getFilesDirPath();

        logVerbose("Absolute path: " + absolutePath);

        if (absolutePath == null) {
            return lastScreenshotFileNames;
        }

        try {
            File dir = new File(absolutePath + "/");
            String[] screenshots = dir.list(new FileNameFilter("lanviza-last-screenshot"));
            if (screenshots != null && screenshots.length > 0) {
                lastScreenshotFileNames = screenshots;
                logVerbose("Found " + lastScreenshotFileNames.length + " screenshots");
            } else {
                logVerbose("No previous screenshot found");
            }
        } catch (Exception e) {
            logError("Can't send old screenshot", e);
        }

        return lastScreenshotFileNames;
    }

    // saves the screenshot, its params and view nodes to disk so they can be sent later
    void saveLastScreenshot(CaptureResult screenshotData) {

        // Nothing is written when there is no capture, no session that can send, or screenshots
        // are disabled in the settings.
        if (screenshotData == null) {
            return;
        }

        if (!session.canSend()) {
            logVerbose("SaveLastScreenshot can't work, no valid session");
            return;
        }

        if (!session.getSettings().isScreenshotEnabled()) {
            logVerbose("SaveLastScreenshot can't work, video is disabled");
            return;
        }


        long timestamp = System.currentTimeMillis();
        Bitmap screenshot = screenshotData.getBitmap();
        ViewNode viewNodes = screenshotData.getNode();

        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        outstr.reset();

        //
        // Save this as a scaled JPEG.
        //

        SessionSettings sessionSettings = session.getSettings();

        int jpegQuality = sessionSettings.getScreenshotQuality();
        // The scale multiplies both sides and the result is truncated; e.g. 1080x1920 at 0.5 gives
        // 540x960.
        int scaledWidth = (int) (screenshot.getWidth() * sessionSettings.getScreenshotScale());
        int scaledHeight = (int) (screenshot.getHeight() * sessionSettings.getScreenshotScale());

        Bitmap scaledImage = Bitmap.createScaledBitmap(screenshot, scaledWidth, scaledHeight, true);
        // The quality setting goes straight to Bitmap.compress, which takes a value from 0 to 100.
        scaledImage.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outstr);

        byte[] jpegContent = outstr.toByteArray();

        logVerbose("Saving last screenshot to disc, size = " + (jpegContent.length));

        // An encryption failure, including running out of memory, drops only the image file; the
        // params and view nodes below are still written.
        boolean encryptionError = false;
        Encryptor encryptor = session.getEncryptor();
        if (encryptor != null) {
            try {
                if (encryptor.getConfig().isEnabled()) {
                    jpegContent = encryptor.encrypt(jpegContent);
                }
            } catch (GeneralSecurityException | OutOfMemoryError error) {
                encryptionError = true;
                android.util.Log.w(LogTags.SdkLogTags, "Screenshot is not sent to server due to an encryption error", error);
            }
        }

        if (!encryptionError) {
            // save last screenshot
            FileUtils.writeBytes(new File(session.getFilesDirPath() + "/lanviza-last-screenshot." + session.getSessionRecorder().getEndpoint() + "." + timestamp), jpegContent);
        }

        Map<String, String> params = new HashMap<>(8);

        params.put("sessionToken", session.getSessionRecorder().getEndpoint());
        // This timestamp is read anew, so it can differ from the one used in the file names.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        String locationProvider = (session.getLocationProvider() != null) ? session.getLocationProvider() : "NONE";
        params.put(ApiUtils.ReflectionMemberNames.LOCATION_PROVIDER, locationProvider);
        params.put("type", String.valueOf(0));
        // sendLastScreenshots needs this collector endpoint to rebuild a client, and stops when it
        // is missing.
        params.put("collector", session.getSessionRecorder().getClient().getEndpoint());

        // save last screenshot params
        FileUtils.writeMap(new File(session.getFilesDirPath() + "/lanviza-screenshot-params." + session.getSessionRecorder().getEndpoint() + "." + timestamp), params);

        // save last screenshot view nodes
        if (viewNodes != null) {
            try {
                File lastViewNodesFile = new File(session.getFilesDirPath() + "/lanviza-last-viewnode." + session.getSessionRecorder().getEndpoint() + "." + timestamp);

                Map<String, Object> metricParams = new HashMap<>(2);

                metricParams.put("seq", sequenceNumber);
                metricParams.put("viewNode", viewNodes);

                Event metricEvent = new Event(Event.EVENT_TYPE_VIEWTREE, metricParams);

                JSONArray metricEvents = new JSONArray();
                // The view tree becomes a single view-tree event inside an "events" array;
                // sendLastScreenshots later sends this JSON unchanged through sendSessionData.
                metricEvents.put(metricEvent.toJson());

                JSONObject json = new JSONObject();
                json.put("events", metricEvents);

                FileUtils.writeString(lastViewNodesFile, json.toString());
            } catch (Throwable e) {
                logError("Could not save the last screenshot's view nodes", e);
            }
        }
    }

    @Override
    public void onScreenCaptured(Context context, CaptureResult data) {
        saveLastScreenshot(data);
    }

    @Override
    public void onInitialize(Context context) {
        // Sending at initialization delivers files saved during an earlier run.
        sendLastScreenshots();
    }

    private static void logError(String message, Throwable error) {
        android.util.Log.e(LogTags.SdkLogTags, message, error);
    }
}
