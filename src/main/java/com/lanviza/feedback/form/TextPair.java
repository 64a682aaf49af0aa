/*
 * Mutable holder pairing a title TextView with a subtitle TextView; both fields start null and are
 * public, so the getters and setters are optional accessors.
 */
package com.lanviza.feedback.form;

import android.widget.TextView;

/**
 * Simplistic title + subtitle POJO
 */
class TextPair {
    public TextView title;
    public TextView subtitle;

    public TextView getTitle() {
        return title;
    }

    public TextView getSubtitle() {
        return subtitle;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public void setSubtitle(TextView subtitle) {
        this.subtitle = subtitle;
    }
}
