/*
 * Sends SDK data to one server endpoint, choosing the remote operation with a "method" query
 * parameter or form field. Most public senders go through postMethod, postRequest and
 * postRequestWithTimeout, which post RequestParams to endpointUrl plus "?method=..." with isRetry
 * false. Session data is gzip-compressed and posted as bytes, with build and token in the query
 * string, and falls back to a plain parameter post if compression fails. Image and binary uploads
 * add caller query parameters and post raw bytes with a 10-second timeout. Each request creates a
 * new HttpRequest, and the only shared state is the immutable endpointUrl.
 */
package com.lanviza.network;

import android.net.Uri;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.library.http.HttpRequest;
import com.lanviza.library.http.RequestParams;
import com.lanviza.library.http.ResponseCallback;
import com.lanviza.constants.ApiUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Wrapper around an {@link HttpRequest} that keeps references and knowledge about
 * endpoints and methods.
 */
public class ApiClient {

    /**
     * Ten seconds, applied only to image and binary uploads; sendWithTimeout uses 30 seconds, and
     * the remaining posts keep whatever timeout HttpRequest has by default.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    public static final int CODE_101 = 101;
    public static final int CODE_122 = 122;
    public static final int CODE_100 = 100;
    public static final int CODE_107 = 107;
    public static final int CODE_119 = 119;
    public static final int CODE_2 = 2;

    private static final String KEY_BUILD = "build";
    private static final String KEY_SESSION_TOKEN = "sessionToken";

    private static final String KEY_DATA = "data";

    /**
     * Base for every request URL except sendSessionDataForBuild, which takes its own server URL.
     */
    public final String endpointUrl;

    public ApiClient(String endpointUrl) {
        this.endpointUrl = endpointUrl;
    }

    /**
     * The data string is the payload that gets compressed and sent. The session token goes into the
     * URL.
     */
    public void sendSessionData(String build, String sessionToken, String data, ResponseCallback callback) {
        // Delegates to sendCompressed; the build and token appear both in the URL and, on the
        // fallback path, in the posted parameters.
        String fullUrl = buildFullUrl(endpointUrl, ApiUtils.Endpoints.SESSION_DATA, build, sessionToken);
        sendCompressed(build, sessionToken, data, callback, fullUrl);
    }

    /**
     * A null queryParams throws NullPointerException at keySet(). Values are added through
     * Uri.Builder, which encodes them, unlike the build and token joined in buildFullUrl.
     */
    public void uploadImage(Map<String, String> queryParams, byte[] imageBuffer, ResponseCallback responseCallback) {

        // Parsing the method URL and calling buildUpon keeps the existing "method" parameter, and
        // the caller's parameters are appended after it.
        Uri.Builder builder = Uri.parse(buildMethodUrl(ApiUtils.Endpoints.IMAGE_UPLOAD)).buildUpon();
        for(String key : queryParams.keySet()) {
            builder.appendQueryParameter(key, queryParams.get(key));
        }

        String urlString = builder.toString();

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setTimeout(TIMEOUT_MS);
        httpRequest.postBytes(null, urlString, imageBuffer, "image/jpeg", true, responseCallback);
    }

    public void sendLogs(RequestParams data, ResponseCallback responseCallback) {
        postMethod(ApiUtils.Endpoints.LOGS, data, responseCallback);
    }

    public void sendMetrics(RequestParams data, ResponseCallback responseCallback) {
        postMethod(ApiUtils.Endpoints.METRICS, data, responseCallback);
    }

    /**
     * Also the route for sendTokenData, which packs its arguments into the parameters this
     * endpoint receives.
     */
    protected void sendHeartbeat(RequestParams data, ResponseCallback responseCallback) {
        postMethod(ApiUtils.Endpoints.HEARTBEAT, data, responseCallback);
    }

    public void sendFeedback(RequestParams params, ResponseCallback responseCallback) {
        Log.d(LogTags.SdkLogTags, "Sending feedback to:  " + ApiUtils.getHost(endpointUrl));
        postMethod(ApiUtils.Endpoints.FEEDBACK, params, responseCallback);
    }

    public void sendFile(RequestParams params, ResponseCallback responseCallback) {
        Log.d(LogTags.SdkLogTags, "Sending file to:  " + ApiUtils.getHost(endpointUrl));
        postMethod(ApiUtils.Endpoints.FILE, params, responseCallback);
    }

    /**
     * Unlike postMethod, this sends "method" as a form field to the bare endpointUrl, and it adds
     * that field to the caller's params object.
     */
    public void sendEvents(RequestParams params, ResponseCallback responseCallback) {
        postFormWithMethod(ApiUtils.Endpoints.EVENTS, params, responseCallback);
    }

    public void identify(RequestParams params, ResponseCallback responseCallback) {
        postMethod(ApiUtils.Endpoints.IDENTIFY, params, responseCallback);
    }

    public void sendSessionEnd(RequestParams params, ResponseCallback responseCallback) {
        postMethod(ApiUtils.Endpoints.SESSION_END, params, responseCallback);
    }

    public void sendStart(RequestParams params, ResponseCallback responseCallback) {
        postMethod(ApiUtils.Endpoints.START, params, responseCallback);
    }

    public void sendCheck(RequestParams params, ResponseCallback responseCallback) {
        postMethod(ApiUtils.Endpoints.CHECK, params, responseCallback);
    }

    /**
     * The only RequestParams post with an explicit timeout, 30 seconds.
     */
    public void sendWithTimeout(RequestParams params, ResponseCallback responseCallback) {
        postRequestWithTimeout(ApiUtils.Endpoints.WITH_TIMEOUT, params, false, responseCallback, 30 * 1000);
    }

    /**
     * Same as sendSessionData but aimed at serverUrl rather than endpointUrl.
     */
    public void sendSessionDataForBuild(String build, String sessionToken, String serverUrl, String sessionData, ResponseCallback callback) {
        String fullUrl = buildFullUrl(serverUrl, ApiUtils.Endpoints.SESSION_DATA, build, sessionToken);
        sendCompressed(build, sessionToken, sessionData, callback, fullUrl);
    }

    public void sendPayload(RequestParams postData, ResponseCallback responseCallback) {
        postMethod(ApiUtils.Endpoints.PAYLOAD, postData, responseCallback);
    }

    public void sendAnonymousFeedback(RequestParams params, ResponseCallback responseCallback) {
        Log.d(LogTags.SdkLogTags, "Sending anonymous feedback to:  " + ApiUtils.getHost(endpointUrl));
        postMethod(ApiUtils.Endpoints.ANONYMOUS_FEEDBACK, params, responseCallback);
    }

    public void uploadBinary(Map<String, String> queryParams, byte[] binaryBuffer, ResponseCallback responseCallback) {
        Uri.Builder builder = Uri.parse(buildMethodUrl(ApiUtils.Endpoints.BINARY_UPLOAD)).buildUpon();

        for(String key : queryParams.keySet()) {
            builder.appendQueryParameter(key, queryParams.get(key));
        }
        String urlString = builder.toString();

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setTimeout(TIMEOUT_MS);

        httpRequest.postBytes(null, urlString, binaryBuffer, "application/octet-stream", true, responseCallback);
    }

    /**
     * All postMethod callers send with isRetry false and HttpRequest's default timeout.
     */
    private void postMethod(String method, RequestParams data, ResponseCallback responseCallback) {
        postRequest(method, data, false, responseCallback);
    }

    /**
     * Puts the session token under "sessionToken" and the payload under "data" before handing off
     * to the heartbeat endpoint.
     */
    public void sendTokenData(String tokenData, String sessionToken, ResponseCallback callback) {
        RequestParams params = new RequestParams();

        params.put(ApiClient.KEY_SESSION_TOKEN, sessionToken);
        params.put(ApiClient.KEY_DATA, tokenData);

        sendHeartbeat(params, callback);
    }

    /**
     * Provides the URL of the endpoint to send requests to.
     *
     * @return current API URL.
     */
    public String getEndpoint() {
        return endpointUrl;
    }


    /**
     * Plain concatenation: an endpoint E and method M give E + "?method=M", which assumes E has no
     * query string of its own.
     */
    private String buildMethodUrl(String method) {
        return endpointUrl + "?method=" + method;
    }

    /**
     * Values are joined without encoding. build goes under "build" and sessionToken under
     * "sessionToken", so they must already be URL-safe.
     */
    private static String buildFullUrl(String serverUrl, String method, String build, String sessionToken) {
        // For example, build "12" and token "ab" give serverUrl + "?method=" + method +
        // "&build=12&sessionToken=ab".
        return serverUrl + "?method=" + method + "&" + KEY_BUILD+ "=" + build + "&" + KEY_SESSION_TOKEN + "=" + sessionToken;
    }

    private void postRequest(String method, RequestParams requestParams, boolean isRetry, ResponseCallback responseCallback) {
        postRequestWithTimeout(method, requestParams, isRetry, responseCallback, null);
    }

    /**
     * A null timeout leaves HttpRequest at its default rather than setting zero.
     */
    private void postRequestWithTimeout(String method, RequestParams requestParams, boolean isRetry, ResponseCallback responseCallback, Integer timeout) {
        HttpRequest httpRequest = new HttpRequest();
        if (timeout != null) {
            httpRequest.setTimeout(timeout);
        }
        httpRequest.postParams(buildMethodUrl(method), requestParams, isRetry, responseCallback);
    }

    private void postJson(String url, byte[] jsonPayload, ResponseCallback responseCallback) {
        postJsonBytes(url, jsonPayload, false, responseCallback);
    }

    /**
     * The first argument is null and the content type is fixed to application/json, including when
     * the body is gzip-compressed.
     */
    private void postJsonBytes(String url, byte[] payload, boolean isRetry, ResponseCallback responseCallback) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.postBytes(null, url, payload, "application/json", isRetry, responseCallback);
    }

    /**
     * The method name is written into requestParams before sending, overwriting any "method" value
     * the caller had set.
     */
    private void postFormWithMethod(String methodName, RequestParams requestParams, ResponseCallback responseCallback) {
        requestParams.put("method", methodName);

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.submitParams(endpointUrl, requestParams, responseCallback);
    }

    /**
     * Encodes the data as UTF-8, gzips it and posts the bytes with isRetry true. Any Throwable on
     * this path, including one raised synchronously by postJsonBytes, leads to the uncompressed
     * post in the catch block, which repeats build, token and data as form parameters to the same
     * full URL.
     */
    private void sendCompressed(String build, String sessionToken, String sessionData, ResponseCallback responseCallback, String fullUrl) {
        try {
            byte[] byteArray = sessionData.getBytes("UTF-8");
            byte[] compressed = gzip(byteArray);

            postJsonBytes(fullUrl, compressed, true, responseCallback);
        } catch (Throwable ignored){
            // Fall back to an uncompressed form post
            RequestParams data = new RequestParams();
            data.put(ApiClient.KEY_BUILD, build);
            data.put(ApiClient.KEY_SESSION_TOKEN, sessionToken);
            data.put(ApiClient.KEY_DATA, sessionData);
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.postParams(fullUrl, data, true, responseCallback);
        }
    }

    /**
     * The output buffer starts at the input's length and grows as needed.
     */
    private byte[] gzip(byte[] byteArray) throws IOException {
        int len = byteArray.length;

        ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bos);
        gzipOutputStream.write(byteArray);
        // close() finishes the gzip stream and writes its trailer into bos, so toByteArray must
        // come after it or the result would be cut short.
        gzipOutputStream.close();
        byte[] outputArray = bos.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, so the array read above stays valid.
        bos.close();

        return outputArray;
    }
}
