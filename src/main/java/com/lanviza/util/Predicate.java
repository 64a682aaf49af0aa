package com.lanviza.util;

/**
 * Predicate can filter a collection of elements
 * based on its own logic and determine if element
 * can be accepted or not.
 */

public interface Predicate<T> {
    /**
     * Returns true to keep the element, as filter uses it.
     */
    public boolean accept(T elem);
}
