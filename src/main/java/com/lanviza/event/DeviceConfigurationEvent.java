/*
 * Device-configuration meta event that records the status-bar height, taken from
 * DeviceInfo.getRootViewTop, when that value is known.
 */
package com.lanviza.event;

import com.lanviza.platform.DeviceInfo;
import com.lanviza.data.json.JsonMap;

/**
 * Meta event carrying device configuration details
 */
public class DeviceConfigurationEvent extends MetaEvent {

    private static final String STATUS_BAR_HEIGHT_KEY = "statusBarHeight";

    private final boolean statusBarHeightKnown;

    public DeviceConfigurationEvent() {
        super(Event.META_TYPE_DEVICE_CONFIGURATION);
        JsonMap data = getData();

        int sbh = DeviceInfo.getRootViewTop();
        // A negative value counts as unknown: no "statusBarHeight" key is written, and
        // isStatusBarHeightKnown returns false. Zero is stored as a real height.
        if (sbh >= 0) {
            data.put(STATUS_BAR_HEIGHT_KEY, sbh);
            statusBarHeightKnown = true;
        } else {
            statusBarHeightKnown = false;
        }

        setData(data);
    }

    public boolean isStatusBarHeightKnown() {
        return statusBarHeightKnown;
    }
}
