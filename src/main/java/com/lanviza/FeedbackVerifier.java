package com.lanviza;

/**
 * Set by the app and handed on unchanged to the feedback activity, which decides how to use it.
 */
public interface FeedbackVerifier {
}
