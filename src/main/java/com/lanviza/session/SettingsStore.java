/*
 * Holds the settings from a session start reply and keeps parts of them in shared preferences. The
 * constructor reads project, build and endpoint from the JSON, caches options per build id, stores
 * the session page and, when present, the tester credentials. Static helpers read the same
 * preference file without an instance. Others manage a separate endpoint file that carries an
 * expiry date, and an auto-update file. Most saves use commit, which writes synchronously, while
 * saveEndpoint uses apply.
 */
package com.lanviza.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanviza.session.autoupdate.AutoUpdateInfo;
import com.lanviza.constants.ApiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsStore {

    /**
     * Name of the main preference file. The static loaders open the same file, so they see what an
     * instance wrote.
     */
    public final static String PREFS_NAME = "lanviza.preferences";

    private static final String
            ENDPOINT_PREFS = "lanviza.endpoint",
            AUTOUPDATE_PREFS = "lanviza.autoupdate";

    /**
     * Expiry strings must be year-month-day digits; anything that fails to parse makes
     * loadEndpoint fall back to the default URL.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    private final String serverEndpoint;
    private final String token;
    private final int projectId;

    /**
     * Stays "" unless the reply carries credentials. Unlike testerId, it is not read back from
     * preferences.
     */
    private String secret = "";
    private String testerId;
    private final int buildId;
    private final SharedPreferences prefs;
    private String options;
    private final String sessionUrl;

    public SettingsStore(Context context, JSONObject json, String token) throws JSONException {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // -1 marks a project or build id missing from the reply.
        this.projectId = json.optInt("project", -1);
        this.buildId = json.optInt("build", -1);
        this.serverEndpoint = json.optString("serverEndpoint", "");
        this.token = token;

        // The cached options count only if they were stored under this same build id. When the
        // reply has options, they replace the cached ones just below.
        this.options = loadCachedOptions();

        // In the else branch only the stored copy is removed. this.options keeps whatever
        // loadCachedOptions returned for this instance.
        if (json.has("options")) {
            this.options = json.getString("options");
            this.saveOptions(options);
        } else {
            // no options in the response clears the cached ones
            this.clearOptions();
        }

        // The session's page is kept for later runs; a reply without one clears it.
        this.sessionUrl = json.optString("sessionUrl", "");
        prefs.edit().putString("sessionUrl", sessionUrl).commit();

        // Falls back to the stored tester id, or "" if none. getString throws JSONException when
        // credentials lack either field, which aborts construction.
        this.testerId = prefs.getString("testerId", "");
        if (json.has("credentials")) {
            JSONObject credentials = json.getJSONObject("credentials");
            this.testerId = credentials.getString("testerId");
            this.secret = credentials.getString("secret");
            this.saveCredentials(testerId, secret);
        }
    }

    /**
     * Returns null when nothing is stored and ignores the build id, unlike loadCachedOptions,
     * which returns "" on a mismatch.
     */
    public static String loadOptions(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString("options", null);
    }

    /**
     * The page of the last session started, or "" when there is none.
     */
    public static String loadSessionUrl(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString("sessionUrl", "");
    }

    public static String loadTesterId(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString("testerId", "");
    }

    private String loadCachedOptions() {
        SharedPreferences sharedPref = getPrefs();
        int cachedBuildId = sharedPref.getInt("buildId", -1);

        // When the reply had no build id and none is stored, both values are -1, and the first
        // test still makes this return "".
        if (cachedBuildId == -1 || cachedBuildId != buildId) {
            return "";
        }

        return sharedPref.getString("options", "");
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    public void saveCredentials(String testerId, String testerSecret) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("testerId", testerId);
        editor.putString("secret", testerSecret);
        editor.commit();
    }

    public void saveOptions(String savedOptions) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("options", savedOptions);
        editor.putInt("buildId", buildId);
        editor.commit();
    }

    public String getServerEndpoint() {
        return serverEndpoint;
    }

    public String getSessionUrl() {
        return sessionUrl;
    }

    public String getTesterId() {
        return testerId;
    }

    public void clearOptions() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove("options");
        editor.commit();
    }

    /**
     * Writes "{}" rather than removing the key, so loadAutoUpdateInfo afterwards returns "{}" and
     * not null.
     */
    public static void clearAutoUpdateInfo(Context context) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(AUTOUPDATE_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("autoUpdateInfo", "{}");
        editor.commit();
    }

    public int getProjectId() {
        return projectId;
    }

    public String getSecret() {
        return secret;
    }

    public int getBuildId() {
        return buildId;
    }

    public String getOptions() {
        return options;
    }

    /**
     * Returns the stored URL, or defaultUrl when none is stored. A stored URL without an expiry is
     * kept indefinitely. The expiry parses to midnight at the start of that day, so on the expiry
     * day itself "now" is already after it and the default is returned.
     */
    public static String loadEndpoint(Context context, String defaultUrl) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(ENDPOINT_PREFS, Context.MODE_PRIVATE);
        String url = preferences.getString(ApiUtils.ReflectionPackageNames.packageOne, defaultUrl);
        String expiry = preferences.getString(ApiUtils.ReflectionPackageNames.packageTwo, null);

        if (expiry == null) {
            return url;
        }

        try {
            Date date = new Date();
            Date expirationDate = DATE_FORMAT.parse(expiry);
            if (date.after(expirationDate)) {
                url = defaultUrl;

            }
        } catch (Exception ignored) {
            url = defaultUrl;
        }

        return url;
    }

    /**
     * The key is "previousSessionToken" followed by the session token; for token "abc" it is
     * "previousSessionTokenabc". A null token uses the bare key. popPreviousSessionToken builds
     * the same key.
     */
    public void savePreviousSessionToken(String prevSessionToken, String sessionToken) {

        String keyName = "previousSessionToken";

        if (sessionToken != null) {
            keyName = keyName + sessionToken;
        }

        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(keyName, prevSessionToken);
        editor.commit();
    }

    public static Long loadAutoUpdateTimestamp(Context context) {
        AutoUpdateInfo info = AutoUpdateInfo.fromJson(loadAutoUpdateInfo(context));
        return info.getTimestamp();
    }

    public static void saveEndpoint(Context context, String serverEndpoint, String expiry) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(ENDPOINT_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(ApiUtils.ReflectionPackageNames.packageOne, serverEndpoint);
        editor.putString(ApiUtils.ReflectionPackageNames.packageTwo, expiry);
        editor.apply();
    }

    /**
     * Reads the value and then removes it, so a second pop for the same token returns null.
     */
    public String popPreviousSessionToken(String sessionToken) {

        String keyName = "previousSessionToken";

        if (sessionToken != null) {
            keyName = keyName + sessionToken;
        }

        String savedToken = getPrefs().getString(keyName, null);
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(keyName);
        editor.commit();
        return savedToken;
    }

    private static String loadAutoUpdateInfo(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(AUTOUPDATE_PREFS, Context.MODE_PRIVATE);
        return preferences.getString("autoUpdateInfo", null);
    }

    public static void saveAutoUpdateInfo(Context context, long timestamp) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(AUTOUPDATE_PREFS, Context.MODE_PRIVATE);
        AutoUpdateInfo info = new AutoUpdateInfo(timestamp);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("autoUpdateInfo", info.toJson());
        editor.commit();
    }

}
