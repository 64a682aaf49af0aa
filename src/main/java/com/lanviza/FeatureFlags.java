package com.lanviza;

import com.lanviza.constants.ApiUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Flags the app passes to begin(), and the metric switches it sets later. A flag is a key with a
 * string value, e.g. "video-quality" = "high" or "enableCrashReporter" = "false". The metrics
 * named (comma separated) under "x-enabled-metrics" and "x-disabled-metrics" are switched on or
 * off over the session options; SessionSettingsBuilder applies the "off" list last.
 */
public class FeatureFlags {

    /**
     * Holds the flag values as given, including the comma lists under x-enabled-metrics and
     * x-disabled-metrics.
     */
    private final Map<String, String> flags = new HashMap<>();
    private final Set<String> enabled = new HashSet<>();
    private final Set<String> disabled = new HashSet<>();
    private boolean allEnabled = false;
    private boolean allDisabled = false;
    private boolean paused = false;
    private float sampleRate = 1.0f;

    /**
     * Replaces the flags; null leaves none. The metric switches are kept.
     */
    public synchronized void setInitialFlags(Map<String, String> initialFlags) {
        // Entries are copied in, so later changes to the caller's map are not seen here.
        flags.clear();
        if (initialFlags != null) {
            flags.putAll(initialFlags);
        }
    }

    public synchronized String getFlag(String key, String defaultValue) {
        String value = flags.get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * "true" and "false" (any case) are read; a missing or other value gives the default.
     */
    public synchronized Boolean getFlag(String key, Boolean defaultValue) {
        String value = flags.get(key);
        if ("true".equalsIgnoreCase(value)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(value)) {
            return Boolean.FALSE;
        }
        return defaultValue;
    }

    /**
     * Unboxing cannot fail: the default handed on is a non-null Boolean, and the other results are
     * TRUE or FALSE.
     */
    public boolean getFlag(String key, boolean defaultValue) {
        return getFlag(key, Boolean.valueOf(defaultValue));
    }

    /**
     * Returns the flag in option form, "key=value", so it reads like an entry of the server's
     * option list; null when the flag is not set.
     */
    public synchronized String getOption(String key) {
        String value = flags.get(key);
        // E.g. "video-quality" set to "high" gives "video-quality=high".
        return value != null ? key + "=" + value : null;
    }

    /**
     * A metric can read as enabled and disabled at once, e.g. after enableAll() with it named
     * under x-disabled-metrics; the off list is applied last.
     */
    public synchronized boolean isEnabled(String metric) {
        // Pausing overrides every switch and list, here and in isDisabled.
        if (paused) {
            return false;
        }
        return allEnabled || enabled.contains(metric) || listed(ApiUtils.SettingsKeys.enabledMetrics, metric);
    }

    public synchronized boolean isDisabled(String metric) {
        if (paused) {
            return true;
        }
        return allDisabled || disabled.contains(metric) || listed(ApiUtils.SettingsKeys.disabledMetrics, metric);
    }

    private boolean listed(String key, String metric) {
        String list = flags.get(key);
        // Spaces are stripped before splitting, so "a, b" matches "b"; a null metric is never
        // listed.
        return list != null && Arrays.asList(list.replace(" ", "").split(",")).contains(metric);
    }

    public synchronized void enable(String metric) {
        // Removing from the other set first keeps a metric in at most one set; the last call wins.
        disabled.remove(metric);
        enabled.add(metric);
    }

    public synchronized void disable(String metric) {
        enabled.remove(metric);
        disabled.add(metric);
    }

    /**
     * Turns a boolean flag off, e.g. "enableCrashReporter".
     */
    public synchronized void setDisabled(String key) {
        // Writes the flag map, not the metric sets, so getFlag(key, true) then reads false.
        flags.put(key, "false");
    }

    /**
     * Forgets the metric switch and the flag of that name.
     */
    public synchronized void remove(String key) {
        enabled.remove(key);
        disabled.remove(key);
        flags.remove(key);
    }

    public synchronized void enableAll() {
        // The two all-switches exclude each other; the per-metric sets are left alone.
        allDisabled = false;
        allEnabled = true;
    }

    public synchronized void disableAll() {
        allEnabled = false;
        allDisabled = true;
    }

    /**
     * Every metric reads as off until resumeAll(); the switches themselves are kept.
     */
    public synchronized void pauseAll() {
        paused = true;
    }

    public synchronized void resumeAll() {
        paused = false;
    }

    /**
     * The sample rate is kept.
     */
    public synchronized void clearAll() {
        flags.clear();
        enabled.clear();
        disabled.clear();
        allEnabled = false;
        allDisabled = false;
        paused = false;
    }

    public synchronized void setSampleRate(float rate) {
        this.sampleRate = rate;
    }
}
