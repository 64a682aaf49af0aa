/*
 * Builds the form parameters for a session start request. create fills a private map once with
 * fixed device and app values. Each buildRequest call wraps that map in a new RequestParams and
 * adds the values that change per request: last event time, connectivity, identify data, relive
 * flag, live-session age, a config JSON and an encryption flag. toMap gives callers a separate
 * copy of the fixed values.
 */
package com.lanviza.session;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanviza.FeatureFlags;
import com.lanviza.d.AppConfig;
import com.lanviza.platform.network.NetworkSetup;
import com.lanviza.data.json.JsonMap;
import com.lanviza.constants.ApiUtils;
import com.lanviza.platform.AppPackageNames;
import com.lanviza.platform.ProcessUtil;
import com.lanviza.util.crypto.Encryptor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SessionRequestParams {
    private final Map<String, String> params = new HashMap<>();

    /**
     * Private, so instances come only from create, which guarantees the fixed entries are present.
     */
    private SessionRequestParams() {
    }

    public static SessionRequestParams create(Context context, String appToken, AppConfig appConfig, PackageManager pm, Set<String> appPermissions, String identifierUDID) {
        SessionRequestParams requestParams = new SessionRequestParams();
        final Map<String, String> params = requestParams.params;
        params.put(ApiUtils.ReflectionMemberNames.memberOne, appToken);
        params.put(ApiUtils.ReflectionMemberNames.memberFifteen, identifierUDID);
        params.put(ApiUtils.ReflectionMemberNames.memberSixteen, String.valueOf(2));
        params.put(ApiUtils.ReflectionMemberNames.memberSeventeen, appConfig.getOsVersion());
        params.put(ApiUtils.ReflectionMemberNames.memberEighteen, appConfig.getDeviceModel());
        params.put(ApiUtils.ReflectionMemberNames.memberNineteen, appConfig.getDeviceManufacturer());
        params.put(ApiUtils.ReflectionMemberNames.memberTwenty, appConfig.getVersionName());
        params.put(ApiUtils.ReflectionMemberNames.memberTwentyOne, appConfig.getVersionCode());
        params.put(ApiUtils.ReflectionMemberNames.memberTwentyTwo, appConfig.getLocaleName());
        // "1" when ProcessUtil reports the app process running, otherwise "0".
        params.put(ApiUtils.ReflectionMemberNames.memberTwentyThree, ProcessUtil.isAppProcessRunning(context) ? "1" : "0");
        params.put(ApiUtils.ReflectionMemberNames.memberFour, appConfig.getScreenSize().toString());
        params.put(ApiUtils.ReflectionMemberNames.memberFive, AppPackageNames.getAppLabel(context));
        // With a null PackageManager the version code key is left out of the map rather than sent
        // empty.
        if (pm != null) {
            String packageName = AppPackageNames.getPackageName(context);
            params.put(ApiUtils.ReflectionMemberNames.memberSix, String.valueOf(AppPackageNames.getVersionCode(pm, packageName)));
        }
        // Joined with commas, so a set of two permissions A and B gives "A,B" in the set's
        // iteration order. An empty set gives an empty string, and null leaves the key out.
        if (appPermissions != null) {
            String permissions = TextUtils.join(",", appPermissions);
            params.put(ApiUtils.ReflectionMemberNames.memberThree, permissions);
        }
        String artworkId = AppPackageNames.getArtworkId(context);
        if (artworkId != null) {
            params.put(ApiUtils.ReflectionMemberNames.memberTwelve, artworkId);
        }
        return requestParams;
    }

    private com.lanviza.library.http.RequestParams toRequest() {
        return new com.lanviza.library.http.RequestParams(params);
    }

    public Map<String, String> toMap() {
        // Returns a new HashMap, so changes to the result leave this object's map untouched.
        return new HashMap<>(params);
    }

    public com.lanviza.library.http.RequestParams buildRequest(FeatureFlags config, SessionRecorder sessionRecorder, UserData
            userData, boolean sessionWillRelive, long liveSessionStartTime, Encryptor rsaEncryptor, boolean missingMetrics, boolean isFeedbackSession
    ) {
        final JsonMap configJson = new JsonMap();
        final com.lanviza.library.http.RequestParams params = toRequest();
        params.put(ApiUtils.ReflectionMemberNames.memberTwo, String.valueOf(sessionRecorder.getLastEventTime()));
        params.put(ApiUtils.ReflectionMemberNames.memberSeven, NetworkSetup.isConnected() ? "on" : "off");
        // buildIdentifyRequest also clears UserData's pending identify flag whenever it returns
        // JSON, so sending this request counts as the identify. It returns null when there is
        // neither an email nor a user id.
        params.put(ApiUtils.ReflectionMemberNames.memberEight, userData.buildIdentifyRequest());
        params.put(ApiUtils.ReflectionMemberNames.memberNine, sessionWillRelive ? "true" : "false");

        // Age in whole seconds, truncated: a start 2500 ms ago gives "2". A start time of zero or
        // less leaves the key out.
        if (liveSessionStartTime > 0) {
            long seconds = (System.currentTimeMillis() - liveSessionStartTime) / 1000;
            params.put(ApiUtils.ReflectionMemberNames.memberTen, String.valueOf(seconds));
        }

        // The flag stored under memberEleven is forwarded only when set. The null default means
        // the key is absent.
        final String currentVersion = config.getFlag(ApiUtils.ReflectionMemberNames.memberEleven, (String) null);
        if (currentVersion != null) {
            params.put(ApiUtils.ReflectionMemberNames.memberEleven, currentVersion);
        }

        // configJson collects option flags. ignore-auto-update is set when metrics are missing or
        // when the flag is on.
        if (missingMetrics || config.getFlag("ignore-auto-update", false)) {
            configJson.put("ignore-auto-update", true);
        }
        if (config.getFlag("blinking-dot", /* default */false)) {
            configJson.put("blinking-dot", true);
        }

        if (isFeedbackSession) {
            configJson.put("intent", "feedback");
        }

        // The config JSON is put on every request, even when no option was added to it.
        params.put(ApiUtils.ReflectionMemberNames.memberFourteen, configJson.toString());

        // Only the presence of an encryptor is sent, as "1"; the encryptor is not otherwise used
        // here.
        if (rsaEncryptor != null) {
            params.put(ApiUtils.ReflectionMemberNames.memberThirteen, "1");
        }
        return params;
    }
}
