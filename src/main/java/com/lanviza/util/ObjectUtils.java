/*
 * Null-tolerant comparisons: safeEquals treats two nulls as equal and one null as unequal, and
 * isGreaterThan builds on it, returning false for equal values or any null operand.
 */
package com.lanviza.util;

public class ObjectUtils {

    public static boolean safeEquals(final Object first, final Object second) {
        if (first == second) return true;
        if ((first == null) || (second == null)) return false;
        return first.equals(second);
    }

    public static boolean isGreaterThan(final Long first, final Long second) {
        if (safeEquals(first, second)) {
            return false;
        }

        if (first == null || second == null) {
            return false;
        }

        return first.longValue() > second.longValue();
    }
}
