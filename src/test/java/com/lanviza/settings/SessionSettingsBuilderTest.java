/*
 * Checks how SessionSettingsBuilder combines the server's comma-separated options with
 * FeatureFlags' initial flags, where a flag can switch metrics on or off, disable video or shorten
 * the session. It also checks which defaults stay when options are malformed.
 */
package com.lanviza.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanviza.FeatureFlags;
import com.lanviza.d2.SessionSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SessionSettingsBuilderTest {

    @Test
    public void turnsTheServersOptionsIntoSettingsAndLetsTheFlagsOverrideThem() {
        FeatureFlags flags = new FeatureFlags();
        Map<String, String> initial = new HashMap<>();
        initial.put("x-disabled-metrics", "cpu");
        initial.put("x-enabled-metrics", "wifi, memory");
        initial.put("disable-video-recording", "true");
        initial.put("session-length", "90s");
        flags.setInitialFlags(initial);
        // Each entry is either a bare switch or name=value; "3/10" must become three shakes in ten
        // seconds.
        String options = "cpu,logcat,video,video-quality=medium,screenshot-interval=2,session-length=5m,"
                + "event-buffer-size=5000,max-shakes-in-time-period=3/10,x-disable-touch-listener,log-lines-limit=-4";

        SessionSettings settings = new SessionSettingsBuilder(flags).build(options.split(","));

        assertTrue(settings.isLogcatEnabled());
        assertFalse(settings.isCpuStatsEnabled());      // the flags' off list wins over the option
        assertTrue(settings.isWifiEnabled());           // switched on by the flags alone
        assertTrue(settings.isMemoryEnabled());
        assertFalse(settings.isScreenshotEnabled());    // "video", then disable-video-recording
        // video-quality=medium must give quality 48 at half scale, against the default of 72 at
        // full scale.
        assertEquals(48, settings.getScreenshotQuality());
        assertEquals(0.5f, settings.getScreenshotScale(), 0f);
        // screenshot-interval is in seconds: 2 becomes 2000 ms.
        assertEquals(2000L, settings.getCaptureIntervalMs());
        assertEquals(90000L, settings.getMaxSessionLength()); // the flag can only shorten 5 min
        // event-buffer-size=5000 is capped, and the batch size comes out as 2048.
        assertEquals(2048, settings.getBatchSize());
        // A negative log-lines-limit of -4 ends up as 0 lines.
        assertEquals(0, settings.getLogLinesLimit());
        assertEquals(3, settings.getShakeSensitivity().shakes());
        assertEquals(10, settings.getShakeSensitivity().seconds());
        // x-disable-touch-listener turns off touch but leaves gesture tracking on.
        assertFalse(settings.isTouchEnabled());
        assertTrue(settings.isGestureTrackingEnabled());
    }

    @Test
    public void unsetOrUnparsableOptionsKeepTheDefaults() {
        SessionSettings settings = new SessionSettingsBuilder(new FeatureFlags())
                .build(new String[]{"screenshot-interval=often", "session-length=forever", "video-jpeg-quality=x"});

        assertEquals(1000L, settings.getCaptureIntervalMs());
        // The default session length is 15 minutes, that is 900000 ms.
        assertEquals(900000L, settings.getMaxSessionLength());
        assertEquals(72, settings.getScreenshotQuality());
        assertEquals(1.0f, settings.getScreenshotScale(), 0f);
        assertEquals(64, settings.getBatchSize());
        // By default, log lines have no limit.
        assertEquals(Integer.MAX_VALUE, settings.getLogLinesLimit());
        assertTrue(settings.isTouchEnabled());
    }
}
