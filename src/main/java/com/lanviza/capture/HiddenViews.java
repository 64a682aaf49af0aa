package com.lanviza.capture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The hidden views found in the windows of one pixel-copy capture, with the state each had when
 * the copy was requested.
 */
class HiddenViews implements Iterable<ViewCaptureState> {

    /**
     * Kept in the order the views were added, and iteration follows that order.
     */
    private final List<ViewCaptureState> views = new ArrayList<>();

    void add(ViewCaptureState view) {
        views.add(view);
    }

    int size() {
        return views.size();
    }

    /**
     * Masks that are not Android views (for example from a cross-platform UI) can only come from
     * the external rectangle provider, so it is always asked when one is set.
     */
    boolean needsExternalMask() {
        return true;
    }

    /**
     * The copied pixels can be masked with the recorded rectangles only if no hidden view moved or
     * changed parents since the copy was requested.
     */
    boolean shouldMask() {
        // An empty list always allows masking. A single changed view is enough to refuse it.
        for (ViewCaptureState view : views) {
            if (!view.checkUnchanged()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Iterator<ViewCaptureState> iterator() {
        return views.iterator();
    }
}
