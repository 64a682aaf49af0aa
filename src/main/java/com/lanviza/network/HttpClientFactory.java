package com.lanviza.network;

/**
 * Makes the ApiClient for a server address; replaced in tests to point the SDK elsewhere.
 */
public class HttpClientFactory {

    /**
     * Each call returns a new client.
     */
    public ApiClient createClient(String endpointUrl) {
        return new ApiClient(endpointUrl);
    }
}
