/*
 * Meta event whose data holds only the auto-update-activity-not-in-manifest meta type.
 */
package com.lanviza.event;

public class AutoUpdateActivityMissingEvent extends MetaEvent {

    public AutoUpdateActivityMissingEvent() {
        super(Event.META_TYPE_AUTOUPDATE_ACTIVITY_NOT_IN_MANIFEST);
    }
}
