/*
 * Meta event whose data holds only the feedback-activity-not-in-manifest meta type.
 */
package com.lanviza.event;

public class FeedbackActivityMissingEvent extends MetaEvent {
    public FeedbackActivityMissingEvent() {
        super(Event.META_TYPE_FEEDBACK_ACTIVITY_NOT_IN_MANIFEST);
    }
}
