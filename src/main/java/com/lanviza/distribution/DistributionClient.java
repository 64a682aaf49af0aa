/*
 * Asks the server whether distribution is enabled for an app token and reports the answer to a
 * listener. checkDistributionStatus checks its inputs, then builds request params from the token,
 * fixed SDK and platform values, and the package, version and installation data from AppConfig. It
 * sends them through ApiClient.sendCheck. The response, or a failure, becomes a DistributionResult
 * that is passed to the listener from inside the callback.
 */
package com.lanviza.distribution;

import android.text.TextUtils;
import android.util.Log;

import com.lanviza.DistributionStatus;
import com.lanviza.DistributionStatusListener;
import com.lanviza.LogTags;
import com.lanviza.d.AppConfig;
import com.lanviza.library.http.RequestParams;
import com.lanviza.library.http.ResponseCallback;
import com.lanviza.network.ApiClient;
import com.lanviza.constants.ApiUtils;

import org.json.JSONObject;

public class DistributionClient implements DistributionChecker {

    private final ApiClient sender;
    private final AppConfig session;

    public DistributionClient(AppConfig session, ApiClient sender) {
        this.session = session;
        this.sender = sender;
    }

    @Override
    public void checkDistributionStatus(final String appToken, final DistributionStatusListener listener) {

        // Both checks log and return without calling the listener, so a caller that passes an
        // empty token or a null listener gets no response at all.
        if (TextUtils.isEmpty(appToken)) {
            Log.e(LogTags.SdkLogTags, "App token cannot be null or empty.");
            return;
        }

        if (null == listener) {
            Log.e(LogTags.SdkLogTags, "Listener cannot be null.");
            return;
        }

        RequestParams params = new RequestParams();
        params.put(ApiUtils.ReflectionMemberNames.APP_TOKEN, appToken);
        params.put(ApiUtils.ReflectionMemberNames.SDK_VERSION, "20210301-e865031-1.11.44");
        params.put(ApiUtils.ReflectionMemberNames.PLATFORM, String.valueOf(2));
        params.put(ApiUtils.ReflectionMemberNames.PACKAGE_NAME, session.getPackageName());
        params.put(ApiUtils.ReflectionMemberNames.VERSION_CODE, session.getVersionCode());
        params.put(ApiUtils.ReflectionMemberNames.VERSION_NAME, session.getVersionName());
        params.put(ApiUtils.ReflectionMemberNames.INSTALLATION_ID, session.getInstallationId());

        // Each of the two callback methods ends by calling the listener.
        sender.sendCheck(params, new ResponseCallback() {
            @Override
            public void onFailure(Throwable e, String content) {
                // On failure the listener still gets a result, the default one: disabled and with
                // no update URL.
                listener.onResponse(new DistributionResult());
            }

            @Override
            public void onSuccess(String jsonString) {
                DistributionResult result = new DistributionResult();

                try {
                    JSONObject jsonResponse = new JSONObject(jsonString);
                    // getString throws when "status" is absent, which lands in the catch with the
                    // defaults intact; enabled is true only when the status exactly equals
                    // ENABLED_STATUS.
                    String state          = jsonResponse.getString("status");
                    result.setEnabled(ApiUtils.ReflectionMemberNames.ENABLED_STATUS.equals(state));
                    // optString gives an empty string for a missing key, so an absent URL leaves
                    // isAutoUpdateAvailable false.
                    result.setAutoUpdateUrl(jsonResponse.optString(ApiUtils.ReflectionMemberNames.AUTO_UPDATE_URL));

                } catch (Throwable e) {
                    android.util.Log.e(LogTags.SdkLogTags, "Throwable during distribution status", e);
                }

                listener.onResponse(result);
            }
        });
    }

    /**
     * Holder passed to the listener; it starts disabled with a null URL, and its package-private
     * setters let only this client fill it.
     */
    private final static class DistributionResult implements DistributionStatus {

        private boolean enabled;
        private String autoUpdateUrl;

        DistributionResult() {
            enabled = false;
            autoUpdateUrl = null;
        }

        void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        void setAutoUpdateUrl(String autoUpdateUrl) {
            this.autoUpdateUrl = autoUpdateUrl;
        }

        @Override
        public String getAutoUpdateDownloadUrl() {
            return autoUpdateUrl;
        }

        @Override
        public boolean isAutoUpdateAvailable() {
            // A null URL (never set) and an empty one (absent key) both count as no update.
            return !TextUtils.isEmpty(autoUpdateUrl);
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }
    }
}
