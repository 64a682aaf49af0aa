package com.lanviza.library.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of a POST. Only text fields are sent as a form; a File or InputStream field makes
 * the whole request multipart. Null values are left out.
 */
public class RequestParams {

    /**
     * Insertion order is kept, so fields go out in the order they were put. Putting a key again
     * replaces the value but keeps its position.
     */
    private final Map<String, String> fields = new LinkedHashMap<>();
    /**
     * Kept apart from fields, so the same key can appear in both and is then sent twice.
     */
    private final Map<String, Object> parts = new LinkedHashMap<>();

    public RequestParams() {
    }

    /**
     * Null values in source are skipped by put.
     */
    public RequestParams(Map<String, String> source) {
        for (Map.Entry<String, String> entry : source.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public void put(String key, String value) {
        // A null value leaves any earlier value for the key in place.
        if (value != null) {
            fields.put(key, value);
        }
    }

    /**
     * Sent as a part named key, with the file's name.
     */
    public void put(String key, File file) {
        if (file != null) {
            parts.put(key, file);
        }
    }

    /**
     * Sent as a part named key, read to its end and closed when the request is written.
     */
    public void put(String key, InputStream stream) {
        if (stream != null) {
            parts.put(key, stream);
        }
    }

    /**
     * A single File or stream part switches the whole request to multipart.
     */
    boolean isMultipart() {
        return !parts.isEmpty();
    }

    /**
     * The fields as application/x-www-form-urlencoded text.
     */
    String toFormBody() throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            // Pairs are joined by '&' with none in front. No fields give "".
            if (body.length() > 0) {
                body.append('&');
            }
            // Form encoding turns a space into '+', e.g. "a b" becomes "a+b".
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    /**
     * Writes the fields, then the file and stream parts, as multipart/form-data.
     */
    void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + entry.getValue() + "\r\n");
        }
        for (Map.Entry<String, Object> entry : parts.entrySet()) {
            Object part = entry.getValue();
            // A stream part has no file name of its own, so the key is used.
            String fileName = part instanceof File ? ((File) part).getName() : entry.getKey();
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                    + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            // A File is opened only now, so its content is read at send time. A stream can be
            // consumed only once.
            InputStream in = part instanceof File ? new FileInputStream((File) part) : (InputStream) part;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Closed even when copying fails, for File and stream parts alike.
                in.close();
            }
            // CRLF ends the part data before the next boundary line.
            write(out, "\r\n");
        }
        // The closing delimiter carries the trailing "--".
        write(out, "--" + boundary + "--\r\n");
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}
