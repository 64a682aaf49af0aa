package com.lanviza.session;

/**
 * The four parts of the session id BackgroundUploader sends, joined with '-', and the server that
 * starts its sessions.
 */
public interface SessionIds {

    /**
     * The four parts are joined in the order first to fourth.
     */
    String getFirst();

    String getSecond();

    String getThird();

    String getFourth();

    String getEndpoint();
}
