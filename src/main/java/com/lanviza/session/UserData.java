/*
 * Keeps the user id and custom attributes and reports them to the session. Attributes are added to
 * the event queue as session attribute events while sending is possible, and all of them are added
 * again when a session starts. identify and session start both try to send an identify request
 * over HTTP. The pendingIdentify flag limits this to one send; buildIdentifyRequest clears it when
 * SessionRequestParams puts identify data into the start request.
 */
package com.lanviza.session;

import android.content.Context;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.d.AppConfig;
import com.lanviza.d.BaseModule;
import com.lanviza.event.Event;
import com.lanviza.library.http.RequestParams;
import com.lanviza.library.http.ResponseCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// This implementation is not thread safe
public class UserData extends BaseModule {

    /**
     * At most 64 distinct keys, each key up to 64 chars and each value up to 1024 chars. Longer
     * input is rejected, not truncated.
     */
    public static final int MAX_ATTRIBUTE_COUNT = 64;
    public static final int MAX_KEY_LENGTH = 64;
    public static final int MAX_VALUE_LENGTH = 1024;
    private static final String EMAIL_KEY = "email";

    private final AppConfig session;

    private HashMap<String, String> attributes = new HashMap<String, String>();
    private String userId = null;
    /**
     * Starts true so the first session can send an identify once a user id is known.
     */
    private boolean pendingIdentify = true;
    private boolean correlationIdSet = false;

    @Override
    public void onSessionStarted(Context context, JSONObject parameters) {
        // sendUserData checks canSend itself. Attributes set before the session started reach the
        // queue only through this loop.
        sendUserData();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            this.session.getEventQueue().addTypedEventWithField(Event.META_TYPE_SESSION_ATTRIBUTE, entry.getKey(), entry.getValue());
        }
    }

    public UserData(AppConfig session) {
        this.session = session;
    }

    private void sendUserData() {
        // Sends only when an identify is pending, a user id is known and the session is active.
        // Otherwise the send waits for onSessionStarted.
        if (!pendingIdentify || getUserId() == null || !this.session.canSend()) {
            return;
        }

        Log.d(LogTags.SdkLogTags, "sendUserData: " + getUserId());

        try {
            final JSONObject data = new JSONObject();
            // With no email attribute this puts null, and org.json then leaves the email key out.
            data.put(EMAIL_KEY, attributes.get(EMAIL_KEY));
            data.put("correlationId", getUserId());

            RequestParams request = new RequestParams();
            request.put("data", data.toString());
            // The token sent is the recorder's endpoint value, which SessionRecorder.start sets to
            // the token it was given.
            request.put("sessionToken", session.getSessionRecorder().getEndpoint());

            this.session.getHttpClient().identify(request, new ResponseCallback());
        } catch (Throwable t) {
            Log.d(LogTags.SdkLogTags, "sendUserData Throwable ", t);
        }
    }

    // Stores an attribute and reports it while a session is active
    public boolean setAttribute(String key, String value) {
        if (key == null || value == null) {
            Log.w(LogTags.SdkLogTags, "setAttribute will not accepts null key or value");
            return false;
        }

        // The count check uses the size before insertion, so once 64 keys are stored, even
        // changing an existing key's value is refused.
        if (attributes.size() >= MAX_ATTRIBUTE_COUNT || key.length() > MAX_KEY_LENGTH || value.length() > MAX_VALUE_LENGTH) {
            return false;
        }
        // An unchanged value returns false and adds no event. A different value replaces the old
        // one.
        if (attributes.containsKey(key) && attributes.get(key).compareTo(value) == 0) {
            return false;
        }
        attributes.put(key, value);

        if (this.session.canSend()) {
            this.session.getEventQueue().addTypedEventWithField(Event.META_TYPE_SESSION_ATTRIBUTE, key, value);
        }

        return true;
    }

    public void identify(String id) {
        // Marks an identify as pending again, so a new id is sent even after an earlier identify
        // completed.
        this.pendingIdentify = true;
        this.userId = id;
        sendUserData();
    }

    public Map<String, String> getAttributes() {
        return new HashMap<String, String>(attributes);
    }

    /**
     * Returns null only when there is neither an email nor a user id. Otherwise pendingIdentify is
     * cleared before serializing, so it stays cleared even if JSONException is caught.
     */
    public String buildIdentifyRequest() {
        String email = this.attributes.get(EMAIL_KEY);
        String localUserId = this.userId;

        if (email == null && localUserId == null) {
            return null;
        }

        try {
            pendingIdentify = false;
            JSONObject json = new JSONObject();
            json.put(EMAIL_KEY, email);
            json.put("correlationId", localUserId);
            return json.toString();

        } catch (JSONException e) {
            Log.e(LogTags.SdkLogTags, "Could not serialize identify request");
            return null;
        }
    }

    public String getUserId() {
        return this.userId;
    }

    @Override
    public String toString() {
        return "UserId: " + getUserId() + "\nattributes: " + attributes.toString();
    }

    /**
     * Takes effect once: a second call only logs. A null map returns before the flag is set, so a
     * later call can still apply. Only Serializable values are stored, as their toString text;
     * null values are skipped. identify runs only for a non-empty user id.
     */
    public void setCorrelationId(String userId, Map<String, Object> attributes) {
        if (attributes == null) {
            return;
        }

        if (correlationIdSet) {
            Log.i(LogTags.SdkLogTags, "LanviZa.setCorrelationId() function can be called only once, Please use LanviZa.setUserId() or LanviZa.setAttribute() instead");
            return;
        }

        correlationIdSet = true;

        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            final Object value = entry.getValue();

            if (value instanceof Serializable) {
                this.setAttribute(entry.getKey(), entry.getValue().toString());
            }
        }

        if (userId != null && !userId.isEmpty()) {
            this.identify(userId);
        }

    }

}
