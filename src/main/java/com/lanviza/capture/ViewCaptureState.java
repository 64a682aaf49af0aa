package com.lanviza.capture;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import com.lanviza.platform.DeviceInfo;
import com.lanviza.capture2.ViewUtils;

/**
 * Keeps a state of a view in the eyes of a capture effect chain.
 * It records the view's bounds and parent chain so that a later check can tell
 * whether the view moved or was reparented between captures.
 */
class ViewCaptureState {

    final View view;
    final Rect visibleRect;
    final Rect globalRect;
    final List<Integer> parentHashes = new ArrayList<>();
    boolean unchanged = true;

    /**
     * Bounds are captured at construction. Parent hashes run from the nearest parent up to the
     * root, matched by index later.
     */
    public ViewCaptureState(View view) {
        visibleRect = ViewUtils.getWindowBounds(view);
        globalRect = ViewUtils.getScreenBounds(view);

        this.view = view;

        ViewParent parent = view.getParent();

        // Only the parent hashes are cached, for checking they are the same in the next capture.
        for(; parent != null; parent = parent.getParent() ) {
            parentHashes.add(parent.hashCode());
        }
    }

    /**
     * True only when the view is on screen and getLocalVisibleRect reports some part visible.
     */
    public boolean isVisible() {
        return
                ViewUtils.isViewVisibleOnScreen(view) &&
                        view.getLocalVisibleRect(new Rect());
    }

    public String describe() {
        return ViewUtils.getViewResourceName(view) +
                " - visible: " + view.getLocalVisibleRect(new Rect()) +
                " - " + ViewUtils.getLocalVisibleBounds(view).toString();
    }

    /**
     * Once this returns false, later calls return false at once. Changes counted are: different
     * screen bounds, a different parent hash at any level, a detached view that had parents, or an
     * empty global visible rect. A changed view that is no longer visible on screen is still
     * reported unchanged.
     */
    public boolean checkUnchanged() {
        if (!unchanged) {
            return false;
        }

        final Rect latestAbsoluteRect = ViewUtils.getScreenBounds(view);

        final Rect globalVisibleRect = ViewUtils.getGlobalVisibleBounds(view);

        unchanged = unchanged && globalRect.equals(latestAbsoluteRect);

        // Check if still in same parent chain
        ViewParent parent = view.getParent();
        // Entered while a parent exists, or when there were never parents to lose.
        if (parent != null || parentHashes.size() <= 0) {

            int i = 0;
            for (; parent != null; parent = parent.getParent(), i++) {
                // If the hash doesn't match the old index, or there was no parent at that depth,
                // something has changed.
                unchanged =
                        unchanged && i < parentHashes.size() && parentHashes.get(i) == parent.hashCode();

                if (!unchanged) {
                    break;
                }
            }

        } else {
            // The view had parents before but is detached now
            unchanged = false;
        }

        if (globalVisibleRect.height() == 0 ||
                globalVisibleRect.width() == 0) {
            unchanged = false;
        }

        if(!unchanged) {
            // If the view has just become invisible and silently disappeared from the view tree, consider the view unchanged
            unchanged = !ViewUtils.isViewVisibleOnScreen(view);
        }

        return unchanged;
    }

    // Offsets the window-relative rect when the view belongs to the given window.
    public void offsetVisibleRect(Window window, int offsetX, int offsetY) {

        // A null window leaves the rect untouched. Example: offsets (0, 63) move a rect with top
        // 100 and bottom 200 to 163 and 263.
        if (window != null) {
            if (window == DeviceInfo.findWindow(view.getRootView(), true)) {
                visibleRect.left += offsetX;
                visibleRect.right += offsetX;
                visibleRect.top += offsetY;
                visibleRect.bottom += offsetY;
            }
        }
    }
}
