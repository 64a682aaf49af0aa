package com.lanviza.library.http;

/**
 * Told how an HttpRequest went, in this order: onStart, then onSuccess (2xx status) or onFailure,
 * then onFinish, which always comes last. Every step does nothing unless overridden.
 */
public class ResponseCallback {

    /**
     * The first of the four steps.
     */
    public void onStart() {
    }

    /**
     * @param response the reply body
     */
    public void onSuccess(String response) {
    }

    /**
     * @param content the reply body when the server answered with an error status, else null
     */
    public void onFailure(Throwable error, String content) {
    }

    /**
     * Runs after both success and failure, so cleanup belongs here.
     */
    public void onFinish() {
    }
}
