package com.lanviza.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionUtils {
    /**
     * Something that can write itself as one JSON object.
     */
    public interface JsonConvertible {
        JSONObject toJson();
    }

    /**
     * One JSON object per item, in list order.
     */
    public static JSONArray toJsonArray(List<? extends JsonConvertible> items) {
        JSONArray array = new JSONArray();
        for (JsonConvertible item : items) {
            array.put(item.toJson());
        }
        return array;
    }

    /**
     * Subclass instances match too, and null items never match because isInstance(null) is false.
     */
    public static boolean containsInstance(final Collection items, final Class clazz) {
        for (final Object item : items) {
            if (clazz.isInstance(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes a shallow copy of a given collection
     * into a set of unique objects.
     *
     * @param c original collection
     * @return copy of collection (hash set)
     */

    public static Collection copyToSet(Collection c) {
        // Duplicates collapse by equals/hashCode and the original order is not kept.
        return new HashSet(c);
    }

    /**
     * Filters an array using given predicate.
     *
     * Returns a list with any of the elements that
     * were accepted by the predicate.
     *
     * Returns <b>null</b> if elements are <b>null</b>
     *
     * @param elements array of elements
     */

    public static <T> List<T> filter(final T[] elements, final Predicate<T> predicate) {
        // A null array gives null, while an empty array gives an empty list.
        if (elements == null) {
            return null;
        }

        final List<T> newList = new LinkedList<T>();

        for (final T elem : elements) {
            // Null elements are passed to the predicate as they are.
            if (predicate.accept(elem)) {
                newList.add(elem);
            }
        }

        return newList;
    }
}
