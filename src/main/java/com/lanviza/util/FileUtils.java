/*
 * Reads go through readBytes, which loads the whole file into memory, and readFile and readMap
 * decode on top of it. Writes all end in writeBytes, which replaces the file's previous contents.
 * writeMap and readMap form a pair that stores a string map as one JSON object.
 */
package com.lanviza.util;

import android.util.Log;

import com.lanviza.LogTags;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Whole-file reads and writes. Reads throw IOException; writes log a failure and return, since
 * their callers carry on without the file.
 */
public class FileUtils {

    public static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The file length only sets the starting buffer size. The loop reads until end of
            // stream, so the result does not depend on that length being exact.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The file's text, read as UTF-8.
     */
    public static String readFile(File file) throws IOException {
        return new String(readBytes(file), "UTF-8");
    }

    /**
     * Reads a map that writeMap stored.
     */
    public static Map<String, String> readMap(String path) throws IOException {
        try {
            JSONObject json = new JSONObject(readFile(new File(path)));
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        } catch (JSONException e) {
            // Text that is not a JSON object is reported as an IOException, like a missing file,
            // so callers handle one exception type.
            throw new IOException("Not a stored map: " + path, e);
        }
    }

    public static void writeBytes(File file, byte[] data) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(LogTags.SdkLogTags, "Could not write " + file, e);
        }
    }

    public static void writeString(File file, String text) {
        try {
            // getBytes with a charset name declares UnsupportedEncodingException, a subclass of
            // IOException, which is why this catch exists.
            writeBytes(file, text.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(LogTags.SdkLogTags, "Could not write " + file, e);
        }
    }

    /**
     * Stores the map as a JSON object.
     */
    public static void writeMap(File file, Map<String, String> map) {
        // For example, a map from a to 1 is stored as {"a":"1"}, which readMap turns back into the
        // same map.
        writeString(file, new JSONObject(map).toString());
    }
}
