/*
 * Stateless text helpers: lowercase hex of byte arrays, joining with a comma by default, UTF-8 URL
 * encoding and decoding, an email check against Android's address pattern, and null-tolerant
 * string helpers. The array and comma joins all route to joinWithSeparator, while joinList keeps
 * its own loop so it accepts a raw list of any objects.
 */
package com.lanviza.text;

import android.text.TextUtils;
import android.util.Patterns;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class StringUtils {

    public static String toColonHex(final byte[] hash) {
        final String hex = toHex(hash);
        // Each byte takes three chars, two digits and a colon. For example, two bytes give hex
        // "0aff" and a six-char buffer filled as "0a:ff:", whose trailing colon the return drops.
        final char[] delims = new char[hex.length() + hex.length()/2];
        int counter = 0;

        for (int i = 0; i < hex.length(); i += 2) {
            delims[counter] = hex.charAt(i);
            delims[counter + 1] = hex.charAt(i + 1);
            delims[counter + 2] = ':';
            counter += 3;
        }

        // trim latest colon and create a string for
        // the set up of delimiters.
        return new String(delims, 0, delims.length - 1);
    }

    public static String toHex(final byte[] bytes) {
        final StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three digits, so substring(1) keeps a leading zero: byte 0x0a
            // gives 266, then "10a", then "0a"; byte -1 masks to 255, giving 511, then "1ff", then
            // "ff".
            sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    public static String join(final Collection<String> items) {
        return joinWithSeparator(items, ',');
    }

    public static String joinWithSeparator(final Collection<String> items, final Character separator) {
        final StringBuilder builder = new StringBuilder();
        boolean first = true;

        for (final String item : items) {
            // A null separator concatenates the items directly, and a null item is appended as
            // "null".
            if (!first && separator != null) {
                builder.append(separator);
            }

            builder.append(item);
            first = false;
        }

        return builder.toString();
    }

    public static String joinArray(final String[] items) {
        return join(Arrays.asList(items));
    }

    public static String joinArrayWithSeparator(final String[] items, final Character separator) {
        return joinWithSeparator(Arrays.asList(items), separator);
    }

    public static String joinList(final List items) {
        final StringBuilder builder = new StringBuilder();
        boolean first = true;

        for (final Object obj : items) {
            if (!first) {
                builder.append(',');
            }

            first = false;
            builder.append(obj);
        }

        return builder.toString();
    }

    public static String nullToEmpty(final String value) {
        return (value == null ? "" : value);
    }

    // \xNN escapes are turned into %NN before URL-decoding
    public static String urlDecode(String string) {
        try {
            // If decoding throws, the exception is dropped and the input comes back unchanged,
            // without the \x rewrite.
            string = URLDecoder.decode(string.replaceAll("\\\\x([0-9a-fA-F][0-9a-fA-F])", "%$1"), "UTF-8");
        } catch (final Exception e) {
        }

        return string;
    }

    public static String urlEncode(String string) {
        try {
            string = URLEncoder.encode(string,"UTF-8");
            return string;
        } catch (final Throwable e) {
            // Encoding failure is reported as null rather than thrown.
            return null;
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }

        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static String safeSubstring(String input, int start, int end) {
        if (input == null) {
            input = "";
        }

        // Only end is clamped, so an end past the string cuts at its last char; a null input acts
        // as empty.
        int endIndex = Math.min(input.length(), end);
        return input.substring(start, endIndex);
    }
}
