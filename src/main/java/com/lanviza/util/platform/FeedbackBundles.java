package com.lanviza.util.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the data collected for a feedback in memory, so that the feedback activity can take it by
 * the id in its intent instead of receiving bitmaps and clients through the intent itself.
 */
public class FeedbackBundles {

    /**
     * One instance per class loader, created when the class loads.
     */
    private static final FeedbackBundles instance = new FeedbackBundles();

    private final Map<Integer, HashMap<String, Object>> bundles = new HashMap<>();
    /**
     * Ids are not reused. After Integer.MAX_VALUE puts, the counter wraps to negative values.
     */
    private int nextId = 0;

    public static FeedbackBundles getInstance() {
        return instance;
    }

    /**
     * @return the id to take the data back by
     */
    public synchronized Integer put(HashMap<String, Object> data) {
        // Synchronized, so two callers never get the same id.
        int id = nextId++;
        // The entry stays until remove is called. get does not remove it.
        bundles.put(id, data);
        return id;
    }

    /**
     * @return the data, or null when the id is unknown or was removed
     */
    public synchronized HashMap<String, Object> get(int id) {
        return bundles.get(id);
    }

    /**
     * A null id removes nothing.
     */
    public synchronized void remove(Integer id) {
        if (id != null) {
            bundles.remove(id);
        }
    }
}
