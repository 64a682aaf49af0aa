package com.lanviza;

/**
 * How the feedback form looks and where it sends the user. Instances come from {@link Builder}.
 */
public class FeedbackOptions {

    private final String browserUrl;
    private final String defaultText;
    private final boolean emailFieldVisible;
    /**
     * Only enforced when emailFieldVisible is also true; ProvideFeedbackActivity checks both.
     */
    private final boolean emailMandatory;
    private final boolean takeScreenshotButtonVisible;
    private final boolean takeRecordingButtonVisible;

    /**
     * Fields are copied out of the builder, so a built instance does not change with it.
     */
    private FeedbackOptions(Builder builder) {
        this.browserUrl = builder.browserUrl;
        this.defaultText = builder.defaultText;
        this.emailFieldVisible = builder.emailFieldVisible;
        this.emailMandatory = builder.emailMandatory;
        this.takeScreenshotButtonVisible = builder.takeScreenshotButtonVisible;
        this.takeRecordingButtonVisible = builder.takeRecordingButtonVisible;
    }

    /**
     * @return the web page that replaces the built-in form, or null for the built-in form
     */
    public String getBrowserUrl() {
        return browserUrl;
    }

    /**
     * @return the text the message field starts with
     */
    public String getDefaultText() {
        return defaultText;
    }

    public boolean isEmailFieldVisible() {
        return emailFieldVisible;
    }

    public boolean isEmailMandatory() {
        return emailMandatory;
    }

    public boolean isTakeScreenshotButtonVisible() {
        return takeScreenshotButtonVisible;
    }

    public boolean isTakeRecordingButtonVisible() {
        return takeRecordingButtonVisible;
    }

    /**
     * Starts from the built-in form: no browser page, an empty message, an optional visible email
     * field and the screenshot button.
     */
    public static class Builder {
        private String browserUrl = null;
        /**
         * Starts as "" rather than null, so the form's message field gets a string.
         */
        private String defaultText = "";
        private boolean emailFieldVisible = true;
        private boolean emailMandatory = false;
        private boolean takeScreenshotButtonVisible = true;
        private boolean takeRecordingButtonVisible = false;

        /**
         * Each call returns a new instance from the builder's current values.
         */
        public FeedbackOptions build() {
            return new FeedbackOptions(this);
        }
    }
}
