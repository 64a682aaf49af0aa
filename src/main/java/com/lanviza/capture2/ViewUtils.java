/*
 * Static helpers that inspect a live Android view hierarchy. They walk ViewGroup children
 * depth-first to find, count or describe views, read a view's text, content description, tag or
 * resource name, and compute its bounds on screen or in its window. buildSnapshot turns a list of
 * top-level views into a ViewNode tree, masking password and hidden text through a ViewHider and
 * adding visible text to a set the caller supplies. RecyclerView support is detected by class name
 * at run time and cached in two static fields shared by findScrollableAncestor, isRecyclerView and
 * findScrollableViewAt. Other helpers build slash-separated view paths, convert dp to pixels, tint
 * an EditText cursor by reflection and hand out view ids.
 */
package com.lanviza.capture2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanviza.LogTags;
import com.lanviza.capture.ViewHider;
import com.lanviza.constants.ApiUtils.ReflectionClassNames;
import com.lanviza.platform.AppPackageNames;
import com.lanviza.util.CollectionUtils;
import com.lanviza.util.Predicate;
import com.lanviza.util.Reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {
    /**
     * Both constants are used as bit masks in snapshotView: an input type is masked when it
     * contains every bit of either constant.
     */
    public static final int PASSWORD_INPUT_TYPE = 0x81; // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD;
    public static final int NUMBER_PASSWORD_INPUT_TYPE = 0x12; // TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD;

    /**
     * Next id handed out by generateViewIdCompat on API levels below 17; it starts at 1, so 0 is
     * never returned.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    /**
     * Holds whichever RecyclerView class was found, or null; recyclerViewChecked becomes true only
     * once a lookup succeeds.
     */
    private static Class recyclerViewClass;
    private static boolean recyclerViewChecked;

    /**
     * Tries the AndroidX class name first, then the older support-library name. When neither
     * exists the checked flag stays false, so every later call repeats both Class.forName lookups
     * and recyclerViewClass stays null.
     */
    private static void loadRecyclerViewClass() {
        if (recyclerViewChecked) {
            return;
        }

        try {
            recyclerViewClass = Class.forName("androidx.recyclerview.widget.RecyclerView");
            recyclerViewChecked = true;
            return;
        } catch (ClassNotFoundException ignored) {
        }

        try {
            recyclerViewClass = Class.forName("android.support.v7.widget.RecyclerView");
            recyclerViewChecked = true;
        } catch (ClassNotFoundException ignored) {
        }
    }

    /**
     * Depth-first, pre-order walk: the root is tested before its children, so a matching parent
     * comes before its matching descendants in acc. Matching uses isInstance, so subclasses of
     * type count too. The same acc list is returned for chaining.
     */
    private static <T> List<T> collectViewsOfType(View root, Class<T> type, List<T> acc) {
        if (type.isInstance(root)) {
            acc.add((T)root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                collectViewsOfType(vg.getChildAt(i), type, acc);
            }
        }
        return acc;
    }

    /**
     * Matches on the runtime class's fully qualified name only, not on superclasses; e.g. prefix
     * "android.widget." matches a TextView but not an app's subclass of it declared in another
     * package. The cast to T is unchecked.
     */
    private static <T> List<T> collectViewsByClassPrefix(View root, String prefix, List<T> acc) {
        if (root.getClass().getName().startsWith(prefix)) {
            acc.add((T)root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                collectViewsByClassPrefix(vg.getChildAt(i), prefix, acc);
            }
        }
        return acc;
    }

    /**
     * Pre-order search that keeps every view whose id equals viewId, so duplicate ids all appear
     * in the result; unlike collectViewsByIdInto, it does not handle a null root.
     */
    private static List collectViewsById(View v, int viewId, List acc) {
        if (v.getId() == viewId) {
            acc.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                collectViewsById(vg.getChildAt(i), viewId, acc);
            }
        }
        return acc;
    }

    /**
     * Same search as collectViewsById, but it returns nothing and stops quietly on a null view,
     * which lets findAllViewsById accept a null root.
     */
    private static void collectViewsByIdInto(View v, int viewId, List acc) {
        if (v == null) {
            return;
        }

        if (v.getId() == viewId) {
            acc.add(v);
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                collectViewsByIdInto(vg.getChildAt(i), viewId, acc);
            }
        }
    }

    /**
     * Half-open test in screen coordinates using the measured size. A view at (100,200) measuring
     * 50x30 contains x from 100 to 149 and y from 200 to 229, so (150,210) is outside.
     */
    private static boolean isPointWithin(View v, int absX, int absY) {
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        if (absX < l[0] || absY < l[1]) {
            return false;
        }

        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        return (absX < (l[0] + width)) && (absY < (l[1] + height));
    }

    /**
     * A snapshot node is kept only when its own isVisible check passes and isOverlapping reports
     * an overlap with the screen rectangle.
     */
    private static boolean isSnapshotVisible(ViewNode v, Rect screenRect) {
        return v.isVisible() && v.isOverlapping(screenRect);
    }

    /**
     * Produces one line per view, indented by indentChars spaces and by four more per level, e.g.
     * "class android.widget.TextView #12  (10,20 100x40) TextView.text='Hi'". Surface-type markers
     * go before the coordinates, the extra flags after them, and a WebView's URL comes last.
     * Children follow recursively in index order.
     */
    private static String describeViewTree(View v, int indentChars) {
        StringBuilder sb = new StringBuilder(32);
        while (sb.length() < indentChars) {
            sb.append(' ');
        }
        sb.append(v.getClass().toString());
        sb.append(" #");
        sb.append(v.getId());
        sb.append(' ');
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        String extra = "";

        if (v instanceof TextView) {
            extra += " TextView.text='" + ((TextView)v).getText() + "'";
        }
        if (v.willNotCacheDrawing()) {
            extra += " willNotCacheDrawing";
        }
        if (v.willNotDraw()) {
            extra += " willNotDraw";
        }
        if (v.getVisibility() != View.VISIBLE) {
            extra += " visibility=" + v.getVisibility();
        }
        if (!v.isShown()) {
            extra += " !isShown";
        }
        if (v instanceof GLSurfaceView) {
            sb.append(" GLSurfaceView");
        }
        if (v instanceof SurfaceView) {
            sb.append(" SurfaceView");
            if (v.getClass().getName().startsWith("maps.")) {
                sb.append(" GoogleMaps");
            }
        }
        // TextureView exists only from API 14, so the marker is checked only from that level.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && v instanceof TextureView) {
            sb.append(" TextureView");
        }

        sb.append(" (" + l[0] + "," + l[1] + " " + v.getMeasuredWidth() + "x" + v.getMeasuredHeight() + ")" + extra);

        if (v instanceof WebView) {
            WebView wv = (WebView) v;
            sb.append(" url: ");
            sb.append(wv.getUrl());
        }

        sb.append("\n");
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View childV = vg.getChildAt(i);
                String childDesc = describeViewTree(childV, indentChars + 4);
                sb.append(childDesc);
            }
        }
        return sb.toString();
    }

    /**
     * Looks only at direct children and keeps those that are instances of clz, subclasses
     * included; a view that is not a ViewGroup gives an empty list.
     */
    private static List<View> findChildrenOfType(View p, Class clz) {
        List<View> result = new LinkedList<View>();

        if (p instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) p;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (clz.isInstance(vg.getChildAt(i))) {
                    result.add(vg.getChildAt(i));
                }
            }
        }

        return result;
    }

    /**
     * Walks up from source through its View parents and returns the nearest ScrollView, ListView
     * or RecyclerView, counting source itself. It returns null for a null source or once a parent
     * is not a View.
     */
    public static View findScrollableAncestor(final View source) {
        loadRecyclerViewClass();

        View v = source;
        while (v != null) {
            if (v instanceof ScrollView) {
                return v;
            }
            if (v instanceof ListView) {
                return v;
            }
            if (recyclerViewClass != null && recyclerViewClass.isAssignableFrom(v.getClass())) {
                return v;
            }

            if (v.getParent() instanceof View) {
                v = (View) v.getParent();
            } else {
                v = null;
            }
        }

        return null;
    }

    /**
     * Returns v's position among its parent's children, compared by identity. The parent is cast
     * to ViewGroup, so v must be attached to one; if v is not found the result is 0, the same as
     * for the first child.
     */
    public static int indexInParent(View v) {
        ViewGroup vg = (ViewGroup) v.getParent();
        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = vg.getChildAt(i);
            if (child == v) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the accessibility class name on API 23 and later; on older versions, or when that
     * name is empty, the result is "".
     */
    public static String getViewClassName(final View v) {
        String result = "";

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String name = v.getAccessibilityClassName().toString();
            if (!TextUtils.isEmpty(name)) {
                result = name;
            }
        }

        return result;
    }

    /**
     * Never returns null: a null view and a missing description both give "".
     */
    public static String getContentDescriptionText(final View v) {
        String result = "";

        if (v != null && v.getContentDescription() != null) {
            result = v.getContentDescription().toString();
        }

        return result;
    }

    // Follows getRootView() until it no longer leads to another view
    public static View findRootView(View v) {
        while (v.getRootView() != null && v != v.getRootView()) {
            v = v.getRootView();
        }
        return v;
    }

    /**
     * Only String tags are read; any other tag type, a null tag or a null view gives "".
     */
    public static String getTagText(final View v) {
        String result = "";

        if (v != null && v.getTag() != null && v.getTag() instanceof String) {
            result = v.getTag().toString();
        }

        return result;
    }

    /**
     * Falls back in order: non-empty TextView text, then a non-empty content description, then the
     * resource name. It returns null only for a null view; a null from getViewResourceName becomes
     * "". For example, a Button with empty text, no description and id "submit" returns its
     * package-qualified name ending in ":id/submit".
     */
    public static String getViewText(final View source) {
        if (source == null) {
            return null;
        }

        CharSequence result = null;

        // if it's a text view, we should get visible text
        if (source instanceof TextView) {
            TextView sourceAsTV = (TextView) source;

            if (!TextUtils.isEmpty(sourceAsTV.getText())) {
                result = sourceAsTV.getText();
            }
        }

        // Else if we can't get it's text, we should get the content description
        if (result == null && !TextUtils.isEmpty(source.getContentDescription())) {
            result = source.getContentDescription();
        }

        // Else if we can't get any of the above, try to generate one out of the resource name
        if (result == null) {
            result = getViewResourceName(source);
        }

        return result != null ? result.toString() : "";
    }

    /**
     * Like getViewText without the fallbacks: null for a null view, and "" for a view that is not
     * a TextView or has empty text.
     */
    public static String getTextOfTextView(final View source) {
        if (source == null) {
            return null;
        }

        CharSequence result = null;

        // if it's a text view, we should get visible text
        if (source instanceof TextView) {
            TextView sourceAsTV = (TextView) source;

            if (!TextUtils.isEmpty(sourceAsTV.getText())) {
                result = sourceAsTV.getText();
            }
        }

        return result != null ? result.toString() : "";
    }

    /**
     * Returns "" when the view has no context or its id is 0 or NO_ID, and null when
     * getResourceName yields an empty string. If resolving the name throws, for example for an id
     * with no resource entry, the result is the AppPackageNames package name plus ":id/0x" and the
     * upper-case hex id. Id 3 gives "<package>:id/0x3", or just ":id/0x3" if the package lookup is
     * what threw.
     */
    public static String getViewResourceName(View v) {
        Context ctx = v.getContext();
        int viewId = v.getId();
        String resourceName = "";
        if (ctx != null && viewId != 0 && viewId != View.NO_ID) {
            try {
                resourceName = AppPackageNames.getPackageName(ctx);
                // The replace turns a literal ":id\/" sequence into ":id/"; names without that
                // sequence pass through unchanged.
                String name = ctx.getResources().getResourceName(viewId).replace(":id\\/", ":id/");
                if (TextUtils.isEmpty(name)) {
                    resourceName = null;
                } else {
                    resourceName = name;
                }
            } catch (Throwable ignored) {
                resourceName += ":id/" + "0x" + Integer.toHexString(viewId).toUpperCase();
            }
        }

        return resourceName;
    }

    /**
     * Counts v's position among direct siblings that are instances of v's runtime class, in child
     * order, so siblings of a subclass are counted too. It returns -1 when v is not among them.
     * The parent is cast to View.
     */
    private static int indexAmongSameTypeSiblings(View v) {
        View parent = (View) v.getParent();
        List<View> childViews = findChildrenOfType(parent, v.getClass());
        int count = 0;
        for (View child : childViews) {
            if (child.equals(v)) {
                return count;
            } else count++;
        }
        return -1;
    }

    /**
     * A view counts as on screen when it is shown and its global visible rectangle overlaps the
     * system display size taken from Resources.getSystem(). intersect changes only the local
     * rectangle, and its boolean result is the answer.
     */
    public static boolean isViewVisibleOnScreen(View v) {
        if (v == null || !v.isShown()) {
            return false;
        }
        Rect viewBounds = ViewUtils.getGlobalVisibleBounds(v);
        Resources systemResources = Resources.getSystem();
        DisplayMetrics metrics = systemResources.getDisplayMetrics();
        return viewBounds.intersect(new Rect(0, 0, metrics.widthPixels, metrics.heightPixels));
    }

    /**
     * Triggers the lazy class lookup; when no RecyclerView class is on the classpath, the answer
     * is always false.
     */
    public static boolean isRecyclerView(View source) {
        loadRecyclerViewClass();
        return recyclerViewClass != null && recyclerViewClass.isAssignableFrom(source.getClass());
    }

    public static String describeView(View view) {
        return describeViewTree(view, 0);
    }

    /**
     * Returns [className, childList] for a shown view and an empty list otherwise; a view that is
     * not a ViewGroup gives just [className]. Only shown children are listed: leaf children by
     * class name, and child ViewGroups by the full describeView text, which also covers their
     * hidden descendants.
     */
    public static List describeVisibleTree(View view) {
        List result = new ArrayList();

        if (view.isShown()) {
            result.add(view.getClass().getName());
            if (view instanceof ViewGroup) {
                ViewGroup tree = (ViewGroup) view;
                List children = new ArrayList();
                for (int i = 0; i < tree.getChildCount(); i++) {
                    View child = tree.getChildAt(i);
                    if (child.isShown()) {
                        if (child instanceof ViewGroup) {
                            children.add(ViewUtils.describeView(child));
                        } else {
                            children.add(child.getClass().getName());
                        }
                    }
                }

                result.add(children);
            }
        }

        return result;
    }

    /**
     * Bounds in window coordinates, sized by the measured size; e.g. location (30,40) with a
     * 200x100 view gives Rect(30,40,230,140).
     */
    public static Rect getWindowBounds(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * Same as getWindowBounds but offset by the view's position on screen, which differs whenever
     * the window itself is not at the screen origin.
     */
    public static Rect getScreenBounds(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        return new Rect(left, top, left + width, top + height);
    }

    public static Rect getLocalVisibleBounds(View v) {
        Rect r = new Rect();
        v.getLocalVisibleRect(r);
        return r;
    }

    /**
     * The boolean returned by getGlobalVisibleRect is dropped, so the caller sees only the
     * rectangle it filled.
     */
    public static Rect getGlobalVisibleBounds(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return r;
    }

    /**
     * Counts only matching views that isViewVisibleOnScreen accepts, with Integer.MAX_VALUE as the
     * cap so there is no early stop in practice. countAllOfType also counts views that are not on
     * screen.
     */
    public static <T> int countViewsOfType(List<View> roots, Class<T> viewClass) {
        return countVisibleOfType(roots, viewClass, Integer.MAX_VALUE);
    }

    public static <T> int countAllOfType(List<View> roots, Class<T> viewClass) {
        int result = 0;
        for (View v : roots) {
            List<T> hits = findAllOfType(v, viewClass);
            result += hits.size();
        }
        return result;
    }

    /**
     * Sums on-screen matches across all roots and returns as soon as the running count reaches
     * maxCount. For a maxCount of 1 or more the result never exceeds it: maxCount 3 with five
     * visible matches returns 3. A maxCount of 0 or less returns 1 at the first visible match.
     */
    public static <T> int countVisibleOfType(List<View> roots, Class<T> viewClass, int maxCount) {
        int result = 0;
        for (View v : roots) {
            List<T> hits = findAllOfType(v, viewClass);
            for (T viewObj : hits) {
                if (viewObj instanceof View) {
                    View viewAsView = (View) viewObj;
                    if (isViewVisibleOnScreen(viewAsView)) {
                        result++;
                        if (result >= maxCount) {
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }

    public static <T> List<T> findAllOfType(View root, Class<T> type) {
        return collectViewsOfType(root, type, new ArrayList<T>());
    }

    public static <T> List<T> findViewsByClassPrefix(View root, String prefix) {
        return collectViewsByClassPrefix(root, prefix, new ArrayList<T>());
    }

    public static List<View> findViewsById(View p, int id) {
        List<View> result = collectViewsById(p, id, new ArrayList<View>());
        return result;
    }

    /**
     * Identity check over a depth-first search, so a parent counts as containing itself.
     */
    public static boolean containsView(View parent, View child) {
        if (parent == child) {
            return true;
        }

        if (parent instanceof ViewGroup) {
            ViewGroup parentVG = (ViewGroup) parent;
            int numOfChildren = parentVG.getChildCount();
            for (int i = 0; i < numOfChildren; i++) {
                if (containsView(parentVG.getChildAt(i), child)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Uses the laid-out width, not the measured width; an empty list gives 0.
     */
    public static int maxWidth(List<View> roots) {
        int result = 0;
        for (View v : roots) {
            if (result < v.getWidth()) {
                result = v.getWidth();
            }
        }
        return result;
    }

    /**
     * Uses the laid-out height; an empty list gives 0.
     */
    public static int maxHeight(List<View> roots) {
        int result = 0;
        for (View v : roots) {
            if (result < v.getHeight()) {
                result = v.getHeight();
            }
        }
        return result;
    }

    /**
     * Returns a LinkedList, and a null root gives an empty list instead of failing.
     */
    public static List<View> findAllViewsById(View p, int id) {
        LinkedList<View> result = new LinkedList<View>();
        collectViewsByIdInto(p, id, result);
        return result;
    }

    /**
     * Calls getLayoutManager() and then findFirstVisibleItemPosition() by reflection. It returns
     * -1 for anything that is not a RecyclerView and for every failure, such as a null layout
     * manager or one without that method.
     */
    public static int getFirstVisiblePosition(View p) {
        if (isRecyclerView(p)) {
            try {
                Method m = Reflect.getMethod(p.getClass(), "getLayoutManager");
                Object lm = m.invoke(p);
                m = Reflect.getMethod(lm.getClass(), "findFirstVisibleItemPosition");
                int result = (Integer) m.invoke(lm);
                return result;
            } catch (Throwable t) {
                return -1;
            }
        }

        return -1;
    }

    /**
     * Finds the deepest view under the screen point, then the nearest scrollable view at or above
     * it; the result is null if the point lies outside p.
     */
    public static View findScrollableViewAt(final View p, int absX, int absY) {
        loadRecyclerViewClass();
        View v = findViewAt(p, absX, absY);
        return findScrollableAncestor(v);
    }

    /**
     * Descends from p to the deepest view containing the screen point. At each level the first
     * child in index order whose bounds hold the point is chosen, even when a later child overlaps
     * it. When no child holds the point, the current group itself is returned.
     */
    public static View findViewAt(final View p, int absX, int absY) {
        if (p == null) {
            return null;
        }

        if (!isPointWithin(p, absX, absY)) {
            return null;
        }

        if (p instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) p;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = vg.getChildAt(i);
                if (isPointWithin(child, absX, absY)) {
                    return findViewAt(child, absX, absY);
                }
            }
        }

        return p;
    }

    /**
     * Collects views whose runtime class name starts with ReflectionClassNames.viewClassPrefix, in
     * pre-order, and wraps each with that prefix and its screen bounds.
     */
    public static List<ViewInfo> findPrefixedViewInfos(View p) {
        List<View> views = findViewsByClassPrefix(p, ReflectionClassNames.viewClassPrefix);
        List<ViewInfo> result = new ArrayList<ViewInfo>();
        for (View v : views) {
            Rect r = getScreenBounds(v);
            ViewInfo vi = new ViewInfo(ReflectionClassNames.viewClassPrefix, v, r);
            result.add(vi);
        }
        return result;
    }

    /**
     * Scales by the display density of the context's resources; e.g. 16dp at density 2.0 gives
     * 32px.
     */
    public static float dpToPx(final Context context, float dp) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Measured view area divided by the system display area; e.g. a 540x960 view on a 1080x1920
     * display gives 0.25. A view larger than the display gives a value above 1.
     */
    public static float getScreenCoverageRatio(View v) {
        float screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        float screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        float viewArea = (float) v.getMeasuredWidth() * v.getMeasuredHeight();
        return viewArea / (screenWidth * screenHeight);
    }

    /**
     * Keeps only shown views. On API 21 and later they are sorted by ascending Z, lowest elevation
     * first; Collections.sort is stable, so views with equal Z keep their array order. Earlier
     * versions keep array order throughout. Null or empty input gives a new empty list.
     */
    public static List<View> filterVisibleSorted(View[] views) {
        if (views == null || views.length == 0) {
            return new ArrayList<View>();
        }

        List<View> visible = CollectionUtils.filter(views, new Predicate<View>() {
            @Override
            public boolean accept(View elem) {
                return elem.isShown();
            }
        });

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Comparator<View> comparator = new Comparator<View>() {
                @Override
                public int compare(View lhs, View rhs) {
                    return Float.compare(lhs.getZ(), rhs.getZ());
                }
            };
            Collections.sort(visible, comparator);
        }

        return visible;
    }

    public static String extractContentDescriptions(final ViewGroup vg) {
        return extractContentDescriptionsOf(vg, false, null);
    }

    /**
     * Joins the content descriptions of all leaf descendants, depth-first, with single spaces and
     * trims the ends. An empty description still adds a space, so children "A", "" and "B" give "A
     * B". With onlyVisible, a child and its whole subtree are skipped when it is off screen or
     * outside touchGroup; a null touchGroup means no bounds check. Each recursive call catches its
     * own throwable, so a failing subgroup contributes "" while its siblings still appear.
     */
    public static String extractContentDescriptionsOf(final ViewGroup vg,
                                                      boolean onlyVisible,
                                                      final ViewGroup touchGroup) {
        String result = "";
        if (vg == null) {
            return result;
        }

        try {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < vg.getChildCount(); ++i) {
                View child = vg.getChildAt(i);

                // Both checks run for every child even when onlyVisible is false; their results
                // are then ignored.
                boolean isInside = isInsideGroupBounds(touchGroup, child);
                boolean isVisible = isViewVisibleOnScreen(child);

                if (onlyVisible && (!isVisible || !isInside)) {
                    continue;
                }

                String text;
                if (child instanceof ViewGroup) {
                    text = extractContentDescriptionsOf((ViewGroup) child, onlyVisible, touchGroup);
                } else {
                    text = getContentDescriptionText(child);
                }

                if (text != null) {
                    sb.append(text);
                    sb.append(" ");
                }
            }

            result = sb.toString().trim();
        } catch (Throwable t) {
            Log.d(LogTags.SdkLogTags, "Cannot extract content description from " + vg.getClass().getName(), t);
            result = "";
        }

        return result;

    }

    /**
     * Returns true when vg is null. Otherwise the answer is the child's getLocalVisibleRect
     * result; that call fills r with the child's visible area.
     */
    public static boolean isInsideGroupBounds(final ViewGroup vg, final View child) {
        if (vg != null) {
            Rect r = new Rect();
            vg.getHitRect(r);
            if (!child.getLocalVisibleRect(r)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds an XPath-like path from v upward, prepending "/Class[n]" per level, where n is the
     * 1-based index among same-type siblings. The walk stops at the view whose parent is the
     * android:id/content container with a View parent, or at a view without a ViewGroup parent,
     * which adds a bare "/". A final "/" is prepended. E.g. the second TextView in a LinearLayout
     * under content gives "//android.widget.LinearLayout[1]/android.widget.TextView[2]". With
     * fullPath, the content container's parent and the container itself are inserted before
     * LinearLayout.
     */
    public static String buildViewPath(View v, boolean fullPath) {
        if (v == null) {
            return "";
        }
        StringBuilder resultSb = new StringBuilder();

        while (v != null) {
            StringBuilder pathComponentSb = new StringBuilder();

            pathComponentSb.append("/");
            if (v.getParent() instanceof ViewGroup) {
                ViewGroup parentVG = (ViewGroup) v.getParent();
                // The content container is recognised only by its resource name
                // "android:id/content".
                boolean isTopLevel = getViewResourceName(parentVG).equals("android:id/content");
                boolean containerAlreadyAppended = false;
                // if the parent viewgroup is the activity container and not the top level (decor view)
                if (isTopLevel && parentVG.getParent() instanceof View) {
                    if (fullPath) {
                        pathComponentSb.append(parentVG.getParent().getClass().getName());
                        int indexOfContentParent = ViewUtils.indexAmongSameTypeSiblings((View) parentVG.getParent());
                        // Indices are printed 1-based, so a -1 from indexAmongSameTypeSiblings
                        // appears as [0].
                        pathComponentSb.append("[" + (indexOfContentParent+1) + "]" + "/");
                        pathComponentSb.append(parentVG.getClass().getName());
                        int indexOfContentContainer = ViewUtils.indexAmongSameTypeSiblings(parentVG);
                        pathComponentSb.append("[" + (indexOfContentContainer+1)  + "]/");
                    }
                    // Set even when fullPath is false, so the walk always ends at this level and
                    // never climbs into the container.
                    containerAlreadyAppended = true;
                }

                pathComponentSb.append(v.getClass().getName());
                int index = indexAmongSameTypeSiblings(v);
                pathComponentSb.append("[");
                pathComponentSb.append(index + 1);
                pathComponentSb.append("]");

                if (containerAlreadyAppended) {
                    v = null;
                } else {
                    v = parentVG;
                }
            } else {
                v = null;
            }

            resultSb.insert(0, pathComponentSb.toString());
        }

        resultSb.insert(0, "/");

        return resultSb.toString();
    }

    /**
     * The same reference, including both arrays being null, counts as equal. Otherwise the lengths
     * must match and each pair must be equal by Rect.equals, compared in order.
     */
    public static boolean rectsEqual(Rect[] rectsA, Rect[] rectsB) {
        if (rectsA == rectsB) {
            return true;
        }

        if (rectsA == null || rectsB == null) {
            return false;
        }

        if (rectsA.length != rectsB.length) {
            return false;
        }

        for (int i = 0; i < rectsA.length; ++i) {
            if (!rectsA[i].equals(rectsB[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Recolours the text cursor by reflection on TextView internals, whose field names differ by
     * API level. Below P it replaces the editor's two-element cursor drawable array; on P it
     * replaces the single cursor drawable. Each drawable is a fresh copy of the cursor resource
     * tinted with SRC_IN. Any throwable, such as a missing field, is swallowed.
     */
    public static void tintCursor(EditText et, int cursorColor) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

                Field fCursorDrawableRes =
                        TextView.class.getDeclaredField("mCursorDrawableRes");
                fCursorDrawableRes.setAccessible(true);
                int mCursorDrawableRes = fCursorDrawableRes.getInt(et);
                Field fEditor = TextView.class.getDeclaredField("mEditor");
                fEditor.setAccessible(true);
                Object editor = fEditor.get(et);
                Class clazz = editor.getClass();
                Resources res = et.getContext().getResources();
                Field fCursorDrawable = clazz.getDeclaredField("mCursorDrawable");
                fCursorDrawable.setAccessible(true);
                // Two separate drawables are loaded, one per array slot, so each carries its own
                // colour filter.
                Drawable[] drawables = {
                        res.getDrawable(mCursorDrawableRes),
                        res.getDrawable(mCursorDrawableRes)
                };
                drawables[0].setColorFilter(cursorColor, PorterDuff.Mode.SRC_IN);
                drawables[1].setColorFilter(cursorColor, PorterDuff.Mode.SRC_IN);
                fCursorDrawable.set(editor, drawables);

            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {

                Field fCursorDrawableRes =
                        TextView.class.getDeclaredField("mCursorDrawableRes");
                fCursorDrawableRes.setAccessible(true);
                int mCursorDrawableRes = fCursorDrawableRes.getInt(et);
                Field fEditor = TextView.class.getDeclaredField("mEditor");
                fEditor.setAccessible(true);
                Object editor = fEditor.get(et);
                Class clazz = editor.getClass();
                Resources res = et.getContext().getResources();
                Field fCursorDrawable = clazz.getDeclaredField("mDrawableForCursor");
                fCursorDrawable.setAccessible(true);
                Drawable drawable = res.getDrawable(mCursorDrawableRes);
                drawable.setColorFilter(cursorColor, PorterDuff.Mode.SRC_IN);
                fCursorDrawable.set(editor, drawable);

            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                et.setTextCursorDrawable(null);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Below API 17, ids come from the shared counter through a compare-and-set loop, so concurrent
     * callers each get a distinct value. A failed exchange means another thread advanced the
     * counter, and the loop retries. After 0x00FFFFFF is handed out the counter restarts at 1,
     * keeping ids below the range of aapt-generated resource ids. From API 17, View.generateViewId
     * is used instead.
     */
    public static int generateViewIdCompat() {

        // Build.VERSION.SDK_INT < 17
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // Generate a value suitable for use in setId
            for (; ; ) {
                // E.g. with the counter at 0x00FFFFFF, this call returns 0x00FFFFFF and stores 1.
                final int result = viewIdCounter.get();
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) {
                    newValue = 1; // Roll over to 1, not 0.
                }
                if (viewIdCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }

            // api >= 17
        } else {
            return View.generateViewId();
        }
    }

    /**
     * Builds the root node "app", sized to the screen, and attaches one subtree per top-level
     * view, keeping only subtrees that pass the visibility and screen-overlap check. An exception
     * while snapshotting one view drops only that view's subtree. snapshotView fills
     * visibleTextList as a side effect.
     */
    public static ViewNode buildSnapshot(List<View> topLevelViews,
                                         ViewHider hider,
                                         final int screenWidth, final int screenHeight,
                                         Set<String> visibleTextList) {

        // Screen rectangle in pixels, used for every overlap check below.
        final Rect screenShow = new Rect(0, 0, screenWidth, screenHeight);
        ViewNode result = new ViewNode();
        result.setName("app");
        result.setWidth(screenWidth);
        result.setHeight(screenHeight);

        for (View v : topLevelViews) {
            try {
                ViewNode child = snapshotView(v, hider, screenShow, visibleTextList);
                if (isSnapshotVisible(child, screenShow)) {
                    result.addChild(child);
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Copies class name, visibility, screen position, measured size, content description, resource
     * name, alpha, focusable state and enabled state into a new node. For v itself the hidden flag
     * follows hider, but pruning applies only to children. A hidden child gets a shallow node
     * without text, description or descendants, while any other child is recursed into. A child is
     * added only when its node passes the visibility and overlap check.
     */
    private static ViewNode snapshotView(View v, ViewHider hider, Rect screen, Set<String> visibleTextList) {
        ViewNode result = new ViewNode();

        result.setName(v.getClass().toString());
        result.setVisibility(v.getVisibility());

        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        result.setX(xy[0]);
        result.setY(xy[1]);
        result.setWidth(v.getMeasuredWidth());
        result.setHeight(v.getMeasuredHeight());
        result.setContentDescription(v.getContentDescription() == null ?
                "" : v.getContentDescription().toString());
        result.setId(getViewResourceName(v));
        // Alpha is read only from API 14; older versions report 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            result.setAlpha(v.getAlpha());
        } else {
            result.setAlpha(1);
        }
        result.setFocusable(v.isFocusable());
        result.setEnabled(v.isEnabled());

        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // The mask test matches any input type that contains both bits, so text-class types
            // 0x91 and 0xE1 are masked too, and so is a numeric password (PIN). Hidden or password
            // text is replaced by "*****" and never added to visibleTextList.
            if (hider.isHiddenView(v) || (tv.getInputType() & PASSWORD_INPUT_TYPE) == PASSWORD_INPUT_TYPE
                    || (tv.getInputType() & NUMBER_PASSWORD_INPUT_TYPE) == NUMBER_PASSWORD_INPUT_TYPE) {
                result.setText("*****");
            } else {
                String text = tv.getText() == null ? "" : tv.getText().toString();
                result.setText(text);
                // The node's bounds and visibility are already set, so this check reflects this
                // view alone. Empty text is added too, since only null is excluded.
                if (tv.getText() != null && isSnapshotVisible(result, screen)) {
                    visibleTextList.add(tv.getText().toString());
                }
            }
        }

        if (hider.isHiddenView(v)) {
            result.setHidden(true);
        } else {
            result.setHidden(false);
        }

        if (v instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) v;
            for (int i = 0; i < vGroup.getChildCount(); i++) {
                View childView = vGroup.getChildAt(i);
                // Create a ViewNodes from childView.
                // if childView is a ViewGroup, use recursive call to generate ViewNodes object.
                // if childView is hidden, create basic ViewNodes object with setHidden(true). Do not iterate its children, if any.
                if (!hider.isHiddenView(childView)) {
                    ViewNode childNode = snapshotView(childView, hider, screen, visibleTextList);
                    if (isSnapshotVisible(childNode, screen)) {
                        result.addChild(childNode);
                    }
                } else {
                    // A hidden child's node skips text and content description and has no
                    // children, so nothing inside it is captured or added to visibleTextList.
                    ViewNode hiddenNode = new ViewNode();
                    hiddenNode.setName(childView.getClass().toString());
                    hiddenNode.setVisibility(childView.getVisibility());

                    int[] xy2 = new int[2];
                    childView.getLocationOnScreen(xy2);
                    hiddenNode.setX(xy2[0]);
                    hiddenNode.setY(xy2[1]);
                    hiddenNode.setWidth(childView.getMeasuredWidth());
                    hiddenNode.setHeight(childView.getMeasuredHeight());
                    hiddenNode.setId(getViewResourceName(childView));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        hiddenNode.setAlpha(childView.getAlpha());
                    } else {
                        hiddenNode.setAlpha(1);
                    }

                    hiddenNode.setFocusable(childView.isFocusable());
                    hiddenNode.setEnabled(childView.isEnabled());
                    hiddenNode.setHidden(true);

                    if (isSnapshotVisible(hiddenNode, screen)) {
                        result.addChild(hiddenNode);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Plain text of every leaf descendant, with no visibility filtering.
     */
    public static String extractText(final ViewGroup vg) {
        return extractVisibleText(vg, false, null);
    }

    /**
     * Same walk and joining as extractContentDescriptionsOf, but each leaf contributes
     * getViewText: TextView text, then description, then resource name. getViewText never returns
     * null for a non-null child, so every leaf adds a space even when its text is empty.
     */
    public static String extractVisibleText(final ViewGroup vg, boolean onlyVisible, final ViewGroup touchView) {
        String result = "";
        if (vg == null) return result;

        try {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < vg.getChildCount(); ++i) {
                View child = vg.getChildAt(i);

                boolean isInside = isInsideGroupBounds(touchView, child);
                boolean isVisible = isViewVisibleOnScreen(child);

                if (onlyVisible && (!isVisible || !isInside)) {
                    continue;
                }

                String text;
                if (child instanceof ViewGroup) {
                    text = extractVisibleText((ViewGroup) child, onlyVisible, touchView);
                } else {
                    text = getViewText(child);
                }

                if (text != null) {
                    sb.append(text);
                    sb.append(" ");
                }
            }

            result = sb.toString().trim();

        } catch (Throwable t) {
            Log.d(LogTags.SdkLogTags, "Cannot extract text from " + vg.getClass().getName(), t);
            result = "";
        }

        return result;
    }
}
