package com.lanviza.modules.logcat;

import com.lanviza.logcat.LogcatBase;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads this process's lines from the kernel log device, /dev/log/main, where the device has one
 * (before Android 5). Each read returns one entry: payload length, padding, pid, tid, seconds,
 * nanoseconds (little endian), then the priority byte, the tag and the message, each text ended by
 * a zero byte. When the device cannot be read, the callback hears onLogReaderFailed.
 */
public class LogFileReader extends LogcatBase {

    private static final String LOG_DEVICE = "/dev/log/main";
    /**
     * Header layout: length (2), padding (2), pid (4), tid (4), seconds (4), nanoseconds (4).
     */
    private static final int HEADER_SIZE = 20;
    /**
     * Indexed by priority, so 2 gives 'V' and 7 gives 'A'.
     */
    private static final String LEVELS = "??VDIWEA";

    public LogFileReader(LogCallback listener) {
        super(listener);
        setName("vendor-logfile-reader");
    }

    @Override
    public void run() {
        InputStream in = null;
        try {
            in = new FileInputStream(LOG_DEVICE);
            // Room for a 5 KB payload plus the header. One read returns one entry.
            byte[] entry = new byte[5 * 1024 + HEADER_SIZE];
            int n;
            // The loop ends at end of stream (-1) or on any read no longer than the header.
            while (!stopped && (n = in.read(entry)) > HEADER_SIZE) {
                // Set for lines of any process, so onLogReaderFailed comes only when nothing was
                // read at all.
                gotOutput = true;
                ByteBuffer buffer = ByteBuffer.wrap(entry, 0, n).order(ByteOrder.LITTLE_ENDIAN);
                // Unsigned 16-bit payload length.
                int length = buffer.getShort(0) & 0xffff;
                int pid = buffer.getInt(4);
                // e.g. 1000 s and 250000000 ns give 1000250 ms.
                long time = buffer.getInt(12) * 1000L + buffer.getInt(16) / 1000000;
                // The smallest payload is a priority byte plus the two zero terminators.
                if (paused || pid != processId || length < 3) {
                    continue;
                }
                int priority = entry[HEADER_SIZE];
                // The tag runs from after the priority byte to the first zero, and never past the
                // payload end.
                int tagEnd = indexOfZero(entry, HEADER_SIZE + 1, HEADER_SIZE + length);
                int messageEnd = indexOfZero(entry, tagEnd + 1, HEADER_SIZE + length);
                String tag = new String(entry, HEADER_SIZE + 1, tagEnd - HEADER_SIZE - 1, "UTF-8");
                // When the tag reaches the payload end, messageEnd - tagEnd - 1 is -1, which gives
                // an empty message.
                String message = new String(entry, tagEnd + 1, Math.max(0, messageEnd - tagEnd - 1), "UTF-8");
                // A priority outside 2..7 is reported as "V".
                String level = priority >= 2 && priority < LEVELS.length() ? String.valueOf(LEVELS.charAt(priority)) : "V";
                listener.onLogEvent(time, level, tag, message);
            }
        } catch (IOException e) {
            // no readable log device
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached after an IOException too.
        if (!gotOutput) {
            listener.onLogReaderFailed();
        }
    }

    /**
     * Returns end when there is no zero before it.
     */
    private static int indexOfZero(byte[] bytes, int from, int end) {
        for (int i = from; i < end; i++) {
            if (bytes[i] == 0) {
                return i;
            }
        }
        return end;
    }
}
