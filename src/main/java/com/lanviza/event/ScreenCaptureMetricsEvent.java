/*
 * Benchmark meta event that times the stages of one screen capture as a chain of laps.
 * lastMarkTime is the shared mark: the constructor sets it, and each record method stores the
 * milliseconds since the mark under its own key and then moves the mark forward. Each stored value
 * therefore covers only the time since the previous record call or since construction. Callers
 * must call the record methods in the order the stages run. setCaptureMethod only adds the method
 * code and does not touch the mark.
 */
package com.lanviza.event;

import java.util.HashMap;
import java.util.Map;

import com.lanviza.data.json.JsonMap;

/**
 * Event class used for describing the screen capture process
 *
 */
public class ScreenCaptureMetricsEvent extends MetaEvent {

    private static final String COMPRESS_TIME_KEY = "compressTime";
    private static final String RESIZE_TIME_KEY = "resizeTime";
    private static final String ROTATION_TIME_KEY = "rotationTime";
    private static final String HASH_TIME_KEY = "hashTime";
    private static final String ENCRYPT_TIME_KEY = "encryptTime";
    private static final String NETWORK_TIME_KEY = "networkTime";
    private static final String SEQ_KEY = "seq";
    private static final String METHOD_KEY = "method";
    private static final String CAPTURE_TIME_KEY = "captureTime";

    /**
     * Wall-clock milliseconds from System.currentTimeMillis, so a clock change between marks can
     * yield a negative or inflated stage time.
     */
    private long lastMarkTime;

    public ScreenCaptureMetricsEvent(int seq) {
        super(Event.META_TYPE_SCREEN_CAPTURE_BENCHMARK);

        this.lastMarkTime = System.currentTimeMillis();

        JsonMap data = getData();
        // Stored one higher than the argument: passing 0 writes seq 1.
        data.put(SEQ_KEY, seq + 1);
        setData(data);
    }

    /**
     * Stores the numeric code rather than the name, for example PIXEL_COPY becomes method 1. A
     * null method throws NullPointerException.
     */
    public void setCaptureMethod(ScreenCaptureMethod method) {
        JsonMap data = getData();
        data.put(METHOD_KEY, method.getCode());
        setData(data);
    }

    public void recordCaptureTime() {
        long now = System.currentTimeMillis();
        long captureTime = now - lastMarkTime;

        JsonMap data = getData();
        data.put(CAPTURE_TIME_KEY, captureTime);
        setData(data);

        // The mark is reset with a second clock read after the map update, so time spent storing
        // the value is counted in no stage. Example: built at 1000 ms, this call at 1250 stores
        // 250 and moves the mark to about 1250. A recordResizeTime at 1300 then stores 50.
        lastMarkTime = System.currentTimeMillis();
    }

    /**
     * Calling any record method a second time overwrites its key with the latest lap only.
     */
    public void recordCompressTime() {
        long now = System.currentTimeMillis();
        long compressTime = now - lastMarkTime;

        JsonMap data = getData();
        data.put(COMPRESS_TIME_KEY, compressTime);
        setData(data);

        lastMarkTime = System.currentTimeMillis();
    }

    public void recordEncryptTime() {
        long now = System.currentTimeMillis();
        long encryptTime = now - lastMarkTime;

        JsonMap data = getData();
        data.put(ENCRYPT_TIME_KEY, encryptTime);
        setData(data);

        lastMarkTime = System.currentTimeMillis();
    }

    public void recordHashTime() {
        long now = System.currentTimeMillis();
        long hashTime = now - lastMarkTime;

        JsonMap data = getData();
        data.put(HASH_TIME_KEY, hashTime);
        setData(data);

        lastMarkTime = System.currentTimeMillis();
    }

    public void recordNetworkTime() {
        long now = System.currentTimeMillis();
        long networkTime = now - lastMarkTime;

        JsonMap data = getData();
        data.put(NETWORK_TIME_KEY, networkTime);
        setData(data);

        lastMarkTime = System.currentTimeMillis();
    }

    public void recordResizeTime() {
        long now = System.currentTimeMillis();
        long resizeTime = now - lastMarkTime;

        JsonMap data = getData();
        data.put(RESIZE_TIME_KEY, resizeTime);
        setData(data);

        lastMarkTime = System.currentTimeMillis();
    }

    public void recordRotationTime() {
        long now = System.currentTimeMillis();
        long rotationTime = now - lastMarkTime;

        JsonMap data = getData();
        data.put(ROTATION_TIME_KEY, rotationTime);
        setData(data);

        lastMarkTime = System.currentTimeMillis();
    }


    /**
     * Explicit codes keep the stored numbers stable even if constants are reordered. The same code
     * must not be given to two constants, or BY_CODE keeps only the last one.
     */
    public enum ScreenCaptureMethod {
        LEGACY(0), PIXEL_COPY(1), LEGACY_UNITY(2), EXTERNAL(3);

        /**
         * Filled once by the static block from values(). fromCode returns null for a code with no
         * constant, such as 7.
         */
        private static Map<Integer, ScreenCaptureMethod> BY_CODE = new HashMap<>();

        static {
            for (ScreenCaptureMethod e : values()) {
                BY_CODE.put(e.code, e);
            }
        }

        private int code;

        private ScreenCaptureMethod(int code) {
            this.code = code;
        }

        /**
         * Matches the constant name exactly, not the code: "EXTERNAL" works, while "3" throws
         * IllegalArgumentException.
         */
        public static ScreenCaptureMethod fromName(String level) {
            return Enum.valueOf(ScreenCaptureMethod.class, level);
        }

        public static ScreenCaptureMethod fromCode(int code) {
            return BY_CODE.get(code);
        }

        public int getCode() {
            return code;
        }
    }
}
