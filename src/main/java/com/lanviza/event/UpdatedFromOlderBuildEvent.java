/*
 * Meta event whose data holds only the updated-from-older-build meta type.
 */
package com.lanviza.event;

public class UpdatedFromOlderBuildEvent extends MetaEvent {

    public UpdatedFromOlderBuildEvent() {
        super(Event.META_TYPE_UPDATED_FROM_OLDER_BUILD);
    }
}
