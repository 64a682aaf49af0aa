package com.lanviza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.view.View;

import com.lanviza.session.SessionManager;

import java.io.File;
import java.net.URI;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The SDK's public entry point. Each static method hands its call to one {@link SessionManager},
 * created on first use. Where a SessionApi method's name does not tell what its body does, the
 * method here carries the name of the job (setUserId, setCorrelationId, setScreenName,
 * addCheckpoint, getSessionUrl, hasPreviousRunCrashed).
 */
public final class LanviZa {

    /**
     * Created by manager() on first use and cleared by reset(); both hold the class lock.
     */
    private static SessionManager manager;

    private LanviZa() {
    }

    /**
     * The class lock makes racing first calls share one manager; calls made on it run outside the
     * lock.
     */
    private static synchronized SessionManager manager() {
        if (manager == null) {
            manager = new SessionManager();
        }
        return manager;
    }

    /**
     * Stops a running session and drops the manager, so the next call starts from a new one.
     */
    static synchronized void reset() {
        // Unlike the public methods, this does not create a manager just to stop it.
        if (manager != null) {
            manager.stop();
        }
        // The next call of any method builds a fresh manager.
        manager = null;
    }

    /** Starts a session for the app token; needs the INTERNET permission. */
    public static void begin(Context context, String appToken) {
        manager().begin(context, appToken);
    }

    /** Starts a session, with feature flags that override the server's options. */
    public static void begin(Context context, String appToken, Map<String, String> flags) {
        manager().begin(context, appToken, flags);
    }

    /** Ends the session. */
    public static void stop() {
        // Goes through manager(), so stop() before begin() still creates a manager first.
        manager().stop();
    }

    /** Pauses recording until {@link #resume()}. */
    public static void pause() {
        manager().pause();
    }

    /** Resumes recording after {@link #pause()}, starting a new session where the old one ended. */
    public static void resume() {
        manager().resume();
    }

    /** Keeps the app token and context for the calls that work without a session. */
    public static void initialize(Context context, String appToken) {
        manager().initialize(context, appToken);
    }

    /** Sets the main server's URL (made https, ending in services/). */
    public static void setServerEndpoint(String serverUrl) {
        manager().setServerEndpoint(serverUrl);
    }

    /** Identifies the user: the id is sent to the server as the correlation id. */
    public static void setUserId(String userId) {
        // Goes to identify(); the facade name, not the SessionApi name, tells the job.
        manager().identify(userId);
    }

    /** Sets the correlation id and attributes, once per run. */
    public static void setCorrelationId(String correlationId, Map<String, Object> attributes) {
        // Goes to addCheckpoint(); keep this mapping when renaming either side.
        manager().addCheckpoint(correlationId, attributes);
    }

    /** Sets a session attribute; false when it is refused or unchanged. */
    public static boolean setAttribute(String key, String value) {
        return manager().setAttribute(key, value);
    }

    /** Records the screen the user is on. */
    public static void setScreenName(String name) {
        // Goes to setUserId(), which here is the screen-name call; keep the mapping when renaming.
        manager().setUserId(name);
    }

    /** Records a named checkpoint. */
    public static void addCheckpoint(String name) {
        // Goes to setScreenName(), which here is the checkpoint call.
        manager().setScreenName(name);
    }

    /** Returns the session's URL on the server, or null before a session started. */
    public static String getSessionUrl() {
        // Goes to getSessionToken(); the facade name says what comes back.
        return manager().getSessionToken();
    }

    /** Whether the app's previous run ended in a crash. */
    public static boolean hasPreviousRunCrashed(Context context) {
        return manager().hasPreviousRunCrashed(context);
    }

    /** Adds a log line under the tag. */
    public static void log(String tag, String message) {
        manager().log(tag, message);
    }

    /** Hands a message to the SDK's modules. */
    public static void logMessage(String message) {
        manager().logMessage(message);
    }

    /** Reports a caught exception. */
    public static void logThrowable(Throwable throwable) {
        manager().logThrowable(throwable);
    }

    /** Lets the app drop log lines before they are sent. */
    public static void setLogEventFilter(LogEventFilter filter) {
        manager().setLogEventFilter(filter);
    }

    /** Adds a custom event (each name is sent once). */
    public static void addEvent(String name) {
        manager().addEvent(name);
    }

    /** Adds a custom event with key/value pairs. */
    public static void addEvent(String name, Object... keyValuePairs) {
        manager().addEvent(name, keyValuePairs);
    }

    /** Adds a custom event with attributes. */
    public static void addEvent(String name, Map<String, String> attributes) {
        manager().addEvent(name, attributes);
    }

    /** Adds a custom event carrying the feedback options. */
    public static void addEvent(String name, FeedbackOptions options) {
        manager().addEvent(name, options);
    }

    /** Adds a user interaction of the kind, while a session is recording. */
    public static void addUserInteraction(UserInteractionKind kind, String name, Map<String, String> attributes) {
        // Per UserInteractionKind, only PRESS, LONG_PRESS and DOUBLE_PRESS can be added by the
        // app.
        manager().addUserInteraction(kind, name, attributes);
    }

    /** Adds a network request as an event. */
    public static void addNetworkEvent(URI uri, String method, int responseCode, long startTime, long endTime, long sent, long received, String errorMessage) {
        manager().addNetworkEvent(uri, method, responseCode, startTime, endTime, sent, received, errorMessage);
    }

    /** Adds a network request with headers and bodies, kept when the session's options allow. */
    public static void addNetworkEvent(URI uri, String method, int responseCode, long startTime, long endTime, long sent, long received, String errorMessage,
                                       String requestHeaders, byte[] requestBody, String responseHeaders, byte[] responseBody) {
        manager().addNetworkEvent(uri, method, responseCode, startTime, endTime, sent, received, errorMessage, requestHeaders, requestBody, responseHeaders, responseBody);
    }

    /** Records the device's location. */
    public static void updateLocation(Location location) {
        manager().updateLocation(location);
    }

    /** Adds an audio sample. */
    public static void addAudioSample(AudioSample sample) {
        manager().addAudioSample(sample);
    }

    /** Uploads a file with the session. */
    public static void attachFile(File file) {
        manager().attachFile(file);
    }

    /** Hears about session starts, stops, failures and auto-updates. */
    public static void addSessionStateListener(SessionStateListener listener) {
        manager().addSessionStateListener(listener);
    }

    public static void enableFeature(String key) {
        manager().enableFeature(key);
    }

    public static void disableFeature(String key) {
        manager().disableFeature(key);
    }

    public static void setFeatureDisabled(String key) {
        manager().setFeatureDisabled(key);
    }

    public static void removeFeature(String key) {
        manager().removeFeature(key);
    }

    public static void enableAllFeatures() {
        manager().enableAllFeatures();
    }

    public static void disableAllFeatures() {
        manager().disableAllFeatures();
    }

    public static void pauseAllFeatures() {
        manager().pauseAllFeatures();
    }

    public static void resumeAllFeatures() {
        manager().resumeAllFeatures();
    }

    public static void clearFeatures() {
        manager().clearFeatures();
    }

    /** Removes the feature flag. */
    @Deprecated
    public static void setFeatureValue(String name, String categoryName, float value) {
        manager().setFeatureValue(name, categoryName, value);
    }

    public static void setSampleRate(float rate) {
        manager().setSampleRate(rate);
    }

    /** Masks the view in screenshots. */
    public static void hideView(View view) {
        manager().hideView(view);
    }

    /** Masks the views with this id in screenshots. */
    public static void hideView(Integer id) {
        manager().hideView(id);
    }

    /** Masks the views with this id name in screenshots. */
    public static void hideViewByName(String name) {
        manager().hideViewByName(name);
    }

    /** Gives rectangles to mask in each screenshot. */
    public static void setSecureRectsProvider(Consumer<Consumer<Rect[]>> provider) {
        // The provider receives a callback and hands it the rectangles to mask.
        manager().setSecureRectsProvider(provider);
    }

    /** Runs after each screenshot. */
    public static void setScreenshotCallback(Runnable callback) {
        manager().setScreenshotCallback(callback);
    }

    /** Takes one screenshot for the session. */
    public static void takeScreenshot() {
        manager().takeScreenshot();
    }

    /** Takes one screenshot and hands it to the listener. */
    public static void takeScreenshot(Context context, TakeScreenshotListener listener) {
        manager().takeScreenshot(context, listener);
    }

    /** Hands in a screenshot the app made. */
    public static void addScreenshot(Bitmap bitmap) {
        manager().addScreenshot(bitmap);
    }

    /** Encrypts logs and screenshots with a key announced under this RSA public key (Base64 X.509). */
    public static void setPublicKey(String base64Key) {
        manager().setPublicKey(base64Key);
    }

    public static void setEncryptionPolicy(boolean encryptData, boolean encryptNetwork) {
        // Arrives in SessionApi as isAESEnabled and isEncryptNetworkEnabled, in this order.
        manager().setEncryptionPolicy(encryptData, encryptNetwork);
    }

    /** Sends crash reports, also without a session. */
    public static void installCrashHandler(Context context, String appToken) {
        manager().installCrashHandler(context, appToken);
    }

    /** Opens the feedback form on a shake. */
    public static void installFeedbackHandler(Context context, String appToken) {
        manager().installFeedbackHandler(context, appToken);
    }

    public static void showFeedbackForm() {
        manager().showFeedbackForm();
    }

    public static void showFeedbackFormWithScreenshot() {
        manager().showFeedbackFormWithScreenshot();
    }

    public static void showFeedbackForm(Bitmap screenshot) {
        manager().showFeedbackForm(screenshot);
    }

    public static void showFeedbackForm(Context context, String appToken, boolean takeScreenshot) {
        manager().showFeedbackForm(context, appToken, takeScreenshot);
    }

    public static void showFeedbackForm(Context context, String appToken, Bitmap screenshot) {
        manager().showFeedbackForm(context, appToken, screenshot);
    }

    public static void setFeedbackOptions(FeedbackOptions options) {
        manager().setFeedbackOptions(options);
    }

    public static void setFeedbackVerifier(FeedbackVerifier verifier) {
        manager().setFeedbackVerifier(verifier);
    }

    /** Sends a feedback text, with the session or anonymously. */
    public static void sendUserFeedback(String text) {
        manager().sendUserFeedback(text);
    }

    public static void sendUserFeedback(String text, Bitmap screenshot) {
        manager().sendUserFeedback(text, screenshot);
    }

    public static void sendUserFeedback(Context context, String appToken, String text) {
        manager().sendUserFeedback(context, appToken, text);
    }

    public static void sendUserFeedback(Context context, String appToken, String text, Bitmap screenshot) {
        manager().sendUserFeedback(context, appToken, text, screenshot);
    }

    /** Asks the server whether distribution and an auto-update are available. */
    public static void getDistributionStatus(Context context, String appToken, DistributionStatusListener listener) {
        manager().getDistributionStatus(context, appToken, listener);
    }
}
