/*
 * Declares every call the LanviZa facade forwards to its one lazily created SessionManager; each
 * static LanviZa method calls the member here with the same parameters. Several are reached under
 * another name, so a change to one of them alters a differently named public call. Nothing here
 * fixes a call order or holds state.
 */
package com.lanviza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.view.View;

import java.io.File;
import java.net.URI;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Everything the SDK offers the app. SessionManager implements it; the LanviZa facade exposes it
 * under names that say what each call does.
 */
public interface SessionApi {

    /**
     * LanviZa.setCorrelationId calls this, so checkPointName carries the correlation id and
     * metrics the attributes; LanviZa.addCheckpoint goes to setScreenName instead.
     */
    void addCheckpoint(String checkPointName, Map<String, Object> metrics);
    void hideViewByName(String name);
    void stop();
    void disableAllFeatures();
    /**
     * LanviZa.setUserId lands here, not on setUserId below.
     */
    void identify(String customUserId);
    void resume();
    void enableAllFeatures();
    void showFeedbackForm();
    void logMessage(String message);
    void pause();
    void setServerEndpoint(String serverUrl);
    /**
     * LanviZa.addCheckpoint calls this, so name is a checkpoint name, not a screen name.
     */
    void setScreenName(String name);
    void log(String tag, String message);
    void initialize(Context context, String token);
    void disableFeature(String key);
    /**
     * LanviZa.getSessionUrl returns this value unchanged, so whatever it yields is what the app
     * sees as the session URL.
     */
    String getSessionToken();
    /**
     * LanviZa.setScreenName calls this, so customUserId receives the screen name.
     */
    void setUserId(String customUserId);
    void sendUserFeedback(String message);
    void clearFeatures();
    void addScreenshot(Bitmap bitmap);
    void installFeedbackHandler(Context context, String token);
    void removeFeature(String key);
    void setFeatureDisabled(String key);
    void takeScreenshot();
    void addEvent(String eventName);
    void begin(Context context, String token);
    void begin(Context context, String appToken, Map<String, String> flags);
    void setPublicKey(String base64key);
    /**
     * LanviZa.setAttribute hands this result back to the app unchanged.
     */
    boolean setAttribute(String key, String value);
    void logThrowable(Throwable throwable);
    void hideView(View view);
    void hideView(Integer num);
    void setScreenshotCallback(Runnable runnable);
    void resumeAllFeatures();
    void setSecureRectsProvider(Consumer<Consumer<Rect[]>> consumer);
    void addAudioSample(AudioSample audioSample);
    void addNetworkEvent(URI uri, String method, int responseCode, long startTime, long endTime, long sent, long received, String errorMessage);
    void addNetworkEvent(URI uri, String method, int responseCode, long startTime, long endTime, long sent, long received, String errorMessage, String requestHeaders, byte[] requestBody, String responseHeaders, byte[] responseBody);
    void showFeedbackForm(Bitmap bitmap);
    void showFeedbackForm(Context context, String token, boolean takeScreenshot);
    void showFeedbackForm(Context context, String token, Bitmap bitmap);
    void setFeedbackOptions(FeedbackOptions options);
    void setFeedbackVerifier(FeedbackVerifier verifier);
    void attachFile(File file);
    void addSessionStateListener(SessionStateListener listener);
    /**
     * LanviZa.setEncryptionPolicy passes encryptData as isAESEnabled and encryptNetwork as
     * isEncryptNetworkEnabled, in that order.
     */
    void setEncryptionPolicy(boolean isAESEnabled, boolean isEncryptNetworkEnabled);
    void addEvent(String eventName, Object... keyValuePairs);
    void installCrashHandler(Context context, String token);
    void addEvent(String key, Map<String, String> metricsSnapshot);
    void addEvent(String key, FeedbackOptions options);
    boolean hasPreviousRunCrashed(Context context);
    void enableFeature(String eventName);
    /**
     * LanviZa.setFeatureValue forwards all three arguments here.
     */
    @Deprecated
    void setFeatureValue(String name, String categoryName, float value);
    void pauseAllFeatures();
    void setSampleRate(float rate);
    /**
     * LanviZa.getDistributionStatus forwards the context, token and listener here, so the listener
     * is the one the app supplied.
     */
    void getDistributionStatus(Context context, String token, DistributionStatusListener listener);
    void setLogEventFilter(LogEventFilter logEventFilter);
    /**
     * LanviZa.addUserInteraction passes the app's kind, name and attribute map here unchanged.
     */
    void addUserInteraction(UserInteractionKind interactionKind, String eventName, Map<String, String> params);
    void takeScreenshot(Context context, TakeScreenshotListener takeScreenshotListener);
    void sendUserFeedback(String text, Bitmap bitmap);
    void sendUserFeedback(Context context, String token, String text);
    void sendUserFeedback(Context context, String token, String text, Bitmap bitmap);
    void updateLocation(Location location);
}
