/*
 * Turns a user's press, focus or scroll on an Android view, or a press reported by the host app,
 * into a JSON map that is handed to the Event superclass through setData. Each view-based
 * constructor calls buildViewData for the shared fields (kind, label, ids, class names, tag and,
 * on request, xpath locators from addLocators), then adds the isEditText, isScrollView, isListView
 * and isRecyclerView flags. The scroll constructor also nests a "scroll" object. The custom-event
 * constructor instead checks the kind and fills a smaller map from caller strings, while
 * VelocityEvent and DistanceEvent serialize fling velocity and per-step scroll distance.
 */
package com.lanviza.event;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.lanviza.UserInteractionKind;
import com.lanviza.data.json.JsonList;
import com.lanviza.data.json.JsonMap;
import com.lanviza.capture2.ReactViewDetector;
import com.lanviza.capture2.ViewUtils;
import com.lanviza.text.StringUtils;
import com.lanviza.util.CollectionUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Encapsulates an interaction event triggered by the user's interaction with the device. This can
 * be one of the following:
 *
 * <ul>
 *     <li>press</li>
 *     <li>long press</li>
 *     <li>double press</li>
 *     <li>focus</li>
 *     <li>scroll</li>
 * </ul>
 *
 *  <pre>
 *     <code>
 *          Below is an example of a JSON generated for a generic {@link InteractionEvent}.
 *
 *          {
 *              "kind": 1,
 *              "label" : "A b u t t o n",
 *              "viewId": "abutton",
 *              "contentDescription": "something",
 *              "className": "android.widget.Button",
 *              "accessibilityClassName": "android.widget.Button",
 *              "viewTag": "",
 *              "isIdMissing": true,
 *              "isEditText": false,
 *              "isScrollView": false,
 *              "isRecyclerView": false,
 *              "isListView": false,
 *              "scroll": { // Present only for scroll events
 *                  "fling": {
 *                     "velocityX": 1.2,
 *                     "velocityY": 3.2
 *                   },
 *                 "scrolls": [
 *                    {
 *                       "distanceX": 9.5,
 *                       "distanceY": 70.2
 *                    }, ...
 *                 ],
 *                 "firstVisibleItemIndex": 95
 *              },
 *              "locators": [
 *                  { "kind" : "xpath", "value" : ".../LinearLayout/Button" }
 *              ]
 *          }
 *     </code>
 *  </pre>
 *
 */
public class InteractionEvent extends Event {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;

    // General interaction kinds
    private static final int KIND_PRESS         = 1;
    private static final int KIND_SWIPE         = 2;
    private static final int KIND_PINCH         = 3;
    private static final int KIND_TOUCH_DOWN    = 4;
    private static final int KIND_TOUCH_UP      = 5;
    private static final int KIND_TOUCH_MOVE    = 6;
    private static final int KIND_OTHER         = 7;

    // Specific interaction kinds
    private static final int KIND_LONG_PRESS    = 8;
    /**
     * These numbers are what goes under "kind"; the custom-event constructor accepts only 1, 8 and
     * 9 (press, long press, double press).
     */
    private static final int KIND_DOUBLE_PRESS  = 9;
    private static final int KIND_FOCUS         = 10;
    private static final int KIND_SCROLL        = 11;


    // Common keys
    private static final String KEY_KIND                        = "kind";
    private static final String KEY_LABEL                       = "label";
    private static final String KEY_VIEW_ID                     = "viewId";
    private static final String KEY_CONTENT_DESCRIPTION         = "contentDescription";
    private static final String KEY_CLASS_NAME                  = "className";
    private static final String KEY_ACCESSIBILITY_CLASS_NAME    = "accessibilityClassName";
    private static final String KEY_VIEW_TAG                    = "viewTag";
    private static final String KEY_IS_EDIT_TEXT                = "isEditText";
    private static final String KEY_IS_ID_MISSING               = "isIdMissing";
    private static final String KEY_LOCATORS                    = "locators";
    private static final String KEY_SCROLLABLE_PARENT_LOCATORS  = "scrollableParentLocators";

    // Scroll event keys
    private static final String KEY_SCROLL                      = "scroll";
    private static final String KEY_SCROLLS                     = "scrolls";
    private static final String KEY_FLING                       = "fling";
    private static final String KEY_FIRST_VISIBLE_ITEM_INDEX    = "firstVisibleItemIndex";
    private static final String KEY_SCREEN_DENSITY              = "screenDensity";
    private static final String KEY_IS_SCROLL_VIEW              = "isScrollView";
    private static final String KEY_IS_LIST_VIEW                = "isListView";
    private static final String KEY_IS_RECYCLER_VIEW            = "isRecyclerView";

    // Accessibility and scrollable parent keys
    private static final String KEY_ACCESSIBILITY_LABEL         = "accessibilityLabel";
    private static final String KEY_ACCESSIBILITY_IDENTIFIER    = "accessibilityIdentifier";
    private static final String KEY_SCROLLABLE_PARENT_ACCESSIBILITY_ID = "scrollableParentAccessibilityIdentifier";
    private static final String KEY_ACCESSIBILITY_HINT          = "accessibilityHint";
    private static final String KEY_TEXT_IN_SCROLLABLE_PARENT   = "textInScrollableParent";
    private static final String KEY_CONTENT_DESCRIPTION_IN_SCROLLABLE_PARENT   = "contentDescriptionInScrollableParent";

    // Common locator keys
    private static final String KEY_LOCATOR_KIND                = KEY_KIND;
    /**
     * Locator entries reuse the "kind" key for their type, so each entry has the shape {"kind":
     * "xpath", "value": path}.
     */
    private static final String KEY_VALUE                       = "value";
    private static final String KEY_XPATH                       = "xpath";

    /**
     * Upper bound on each caller-supplied string in a custom event; a 1500-character label keeps
     * its first 1000 characters, while a 20-character one is left as is.
     */
    private static final int MAX_TEXT_LENGTH = 1000;
    private static final int DEFAULT_INDEX = 0;

    /**
     * Different kinds of press interactions.
     */
    public enum PressType {
        SHORT,
        LONG,
        DOUBLE;

        /**
         * Enum.valueOf needs the exact constant name, so "long" or "Long" throws
         * IllegalArgumentException and a null name throws NullPointerException.
         */
        public static PressType fromName(String name) {
            return Enum.valueOf(PressType.class, name);
        }
    }

    /**
     * Different kinds of focus interactions.
     */
    public enum FocusType {
        FOCUS_GAINED,
        FOCUS_LOST;

        /**
         * Same exact-name rule as PressType.fromName: only "FOCUS_GAINED" and "FOCUS_LOST" are
         * accepted.
         */
        public static FocusType fromName(String name) {
            return Enum.valueOf(FocusType.class, name);
        }
    }

    /**
     * Press based interaction event (short, long or double press).
     */
    public InteractionEvent(View view, PressType pressType, boolean accessibilityEnabled, boolean shouldGetLocators) {
        super(26);

        // The shared fields come first; the four type flags below are worked out from the view's
        // runtime class, and the RecyclerView check is left to ViewUtils.
        JsonMap eventData = buildViewData(view, eventKindOf(pressType), accessibilityEnabled, shouldGetLocators);

        eventData.put(KEY_IS_EDIT_TEXT, view instanceof EditText);

        eventData.put(KEY_IS_SCROLL_VIEW, view instanceof ScrollView);

        eventData.put(KEY_IS_LIST_VIEW, view instanceof ListView);

        eventData.put(KEY_IS_RECYCLER_VIEW, ViewUtils.isRecyclerView(view));

        setData(eventData);
    }

    /**
     * Chooses its text sources by mode. With accessibility enabled, the label is the view's
     * resource name (the same value as viewId), and contentDescription and viewTag are blank.
     * Otherwise a React view group is read as a whole through ViewUtils.extractText and
     * extractContentDescriptions, with an empty tag, while any other view gives its own text,
     * content description and tag. Locators are added only when shouldGetLocators is true.
     */
    private JsonMap buildViewData(View view, int eventKind, boolean accesibilityEnabled, boolean shouldGetLocators) {
        boolean isReactViewGroup = ReactViewDetector.isReactViewGroup(view);

        String label = accesibilityEnabled
                ? ViewUtils.getViewResourceName(view)
                : (isReactViewGroup ? ViewUtils.extractText((ViewGroup) view)
                : ViewUtils.getViewText(view));

        String contentDescription = accesibilityEnabled
                ? ""
                : (isReactViewGroup ? ViewUtils.extractContentDescriptions((ViewGroup) view)
                : ViewUtils.getContentDescriptionText(view));

        String viewId = ViewUtils.getViewResourceName(view);

        String className = view.getClass().getName();

        String accessibilityClassName = ViewUtils.getViewClassName(view);

        String viewTag = accesibilityEnabled
                ? ""
                : (isReactViewGroup ? "" : ViewUtils.getTagText(view));

        // The id counts as missing if either check fails: an empty or null resource name, or the
        // view's id being View.NO_ID.
        boolean isIdMissing = TextUtils.isEmpty(viewId) || view.getId() == View.NO_ID;

        JsonMap map = new JsonMap();

        // Locator keys go into the same map as the fields below; the keys differ, so the order of
        // these puts does not change the result.
        if (shouldGetLocators) {
            addLocators(view, map);
        }

        map.put(KEY_KIND, eventKind);

        map.put(KEY_LABEL, label);

        map.put(KEY_VIEW_ID, viewId);

        map.put(KEY_CONTENT_DESCRIPTION, contentDescription);

        map.put(KEY_CLASS_NAME, className);

        map.put(KEY_ACCESSIBILITY_CLASS_NAME, accessibilityClassName);

        map.put(KEY_VIEW_TAG, viewTag);

        map.put(KEY_IS_ID_MISSING, isIdMissing);

        return map;
    }

    /**
     * SHORT has no case and keeps the starting value KIND_PRESS (1); LONG gives 8 and DOUBLE gives
     * 9. Because this is a switch on an enum, a null pressType throws NullPointerException.
     */
    private int eventKindOf(PressType pressType) {
        int eventKind = KIND_PRESS;

        switch (pressType) {
            case LONG:
                eventKind = KIND_LONG_PRESS;
                break;
            case DOUBLE:
                eventKind = KIND_DOUBLE_PRESS;
                break;
        }
        return eventKind;
    }

    /**
     * Only FOCUS_GAINED becomes KIND_FOCUS (10); FOCUS_LOST falls through and keeps KIND_OTHER
     * (7).
     */
    private int focusKindOf(FocusType focusType) {
        int eventKind = KIND_OTHER;

        switch (focusType) {
            case FOCUS_GAINED:
                eventKind = KIND_FOCUS;
                break;
        }
        return eventKind;
    }

    /**
     * Focus based interaction event, for example clicking an edit text. Corresponds to
     * {@link #KIND_FOCUS} when focus is gained and {@link #KIND_OTHER} otherwise.
     */
    public InteractionEvent(EditText editText,
                            FocusType focusType, boolean accessibilityEnabled, boolean shouldGetLocators) {
        super(26);

        // The view here is always an EditText, so the flags below are fixed values and the view's
        // class is not inspected.
        JsonMap eventData = buildViewData(editText, focusKindOf(focusType), accessibilityEnabled, shouldGetLocators);

        eventData.put(KEY_IS_EDIT_TEXT, true);
        eventData.put(KEY_IS_SCROLL_VIEW, false);
        eventData.put(KEY_IS_LIST_VIEW, false);
        eventData.put(KEY_IS_RECYCLER_VIEW, false);

        setData(eventData);
    }

    /**
     * Scroll / fling interaction event. Corresponds to {@link #KIND_SCROLL}.
     */
    public InteractionEvent(View view,
                            List<DistanceEvent> scrollDistances,
                            VelocityEvent velocity,
                            boolean accessibilityEnabled,
                            boolean shouldGetLocators) {
        super(26);

        // Every scroll event uses KIND_SCROLL (11), whatever the view type.
        JsonMap eventData = buildViewData(view, KIND_SCROLL, accessibilityEnabled, shouldGetLocators);

        eventData.put(KEY_IS_EDIT_TEXT, false);
        eventData.put(KEY_IS_SCROLL_VIEW, view instanceof ScrollView);
        final boolean isListView = view instanceof ListView;
        eventData.put(KEY_IS_LIST_VIEW, isListView);
        eventData.put(KEY_IS_RECYCLER_VIEW, ViewUtils.isRecyclerView(view));

        JsonMap scroll = new JsonMap();
        // "scrolls" holds the given list of distance steps, converted in order by
        // CollectionUtils.toJsonArray.
        scroll.put(KEY_SCROLLS, CollectionUtils.toJsonArray(scrollDistances));

        // Fling data and the first visible index never appear together: when a velocity is given,
        // only "fling" is written. Without one, a ListView reports getFirstVisiblePosition
        // directly, and any other view asks ViewUtils, where a result of -1 leaves the key out.
        if (velocity != null) {
            scroll.put(KEY_FLING, velocity.toJson());
        } else {
            if(isListView) {
                int visibleItemIndex = ((ListView) view).getFirstVisiblePosition();
                scroll.put(KEY_FIRST_VISIBLE_ITEM_INDEX, visibleItemIndex);
            } else {
                int visibleItemIndex = ViewUtils.getFirstVisiblePosition(view);
                if(visibleItemIndex != -1) {
                    scroll.put(KEY_FIRST_VISIBLE_ITEM_INDEX, visibleItemIndex);
                }
            }
        }

        // Read from the application context's display metrics and stored as text, so a densityDpi
        // of 440 becomes the string "440".
        String screenDensity = String.valueOf(view.getContext().getApplicationContext().getResources().getDisplayMetrics().densityDpi);
        scroll.put(KEY_SCREEN_DENSITY, screenDensity);

        eventData.put(KEY_SCROLL, scroll);

        setData(eventData);
    }

    /**
     * Writes the view's own xpath as a one-entry "locators" array. If ViewUtils finds a scrollable
     * ancestor, it also writes that ancestor's xpath under "scrollableParentLocators", and, when
     * the ancestor is a ViewGroup, the text and content descriptions collected from it. Each key
     * is put only when its value is non-empty, so a view with no scrollable ancestor gets
     * "locators" and nothing else.
     */
    private void addLocators(View view, JsonMap map) {
        JSONArray locatorsJson = new JsonList();
        JSONArray scrollableParentLocatorsJson = new JsonList();
        String xpath = ViewUtils.buildViewPath(view, false);
        JsonMap xpathLocatorObject = new JsonMap();
        xpathLocatorObject.put(KEY_LOCATOR_KIND, KEY_XPATH);
        xpathLocatorObject.put(KEY_VALUE, xpath);
        locatorsJson.put(xpathLocatorObject);
        // These stay null unless a scrollable ancestor is a ViewGroup; the isEmpty checks below
        // then keep their keys out of the map.
        String textInScrollableParent = null;
        String contentDescriptionInScrollableParent = null;
        View scrollableParent = ViewUtils.findScrollableAncestor(view);
        if (scrollableParent != null) {
            xpath = ViewUtils.buildViewPath(scrollableParent, false);
            xpathLocatorObject = new JsonMap();
            xpathLocatorObject.put(KEY_LOCATOR_KIND, KEY_XPATH);
            xpathLocatorObject.put(KEY_VALUE, xpath);
            scrollableParentLocatorsJson.put(xpathLocatorObject);
            if (scrollableParent instanceof ViewGroup) {
                textInScrollableParent = ViewUtils.extractVisibleText((ViewGroup) scrollableParent, true, (ViewGroup) scrollableParent);
                contentDescriptionInScrollableParent = ViewUtils.extractContentDescriptionsOf((ViewGroup) scrollableParent, true, (ViewGroup) scrollableParent);
            }
        }
        if (locatorsJson.length() > 0) {
            map.put(KEY_LOCATORS, locatorsJson);
        }
        if (scrollableParentLocatorsJson.length() > 0) {
            map.put(KEY_SCROLLABLE_PARENT_LOCATORS, scrollableParentLocatorsJson);
        }
        // TextUtils.isEmpty treats both null and "" as empty, so neither value is written.
        if (!TextUtils.isEmpty(textInScrollableParent)) {
            map.put(KEY_TEXT_IN_SCROLLABLE_PARENT, textInScrollableParent);
        }
        if (!TextUtils.isEmpty(contentDescriptionInScrollableParent)) {
            map.put(KEY_CONTENT_DESCRIPTION_IN_SCROLLABLE_PARENT, contentDescriptionInScrollableParent);
        }
    }

    /**
     * User provided event conversion.
     * @param customEventKind defines the kind of custom event
     * @param label optional identifier for the event
     * @param eventData arbitrary user defined data
     * @throws InvalidEventException if the kind is not a press, long-press or double-press
     */
    public InteractionEvent(UserInteractionKind customEventKind, String label, Map<String, String> eventData) throws InvalidEventException {
        // Builds the event from caller data instead of a view, so it has no locators, view flags
        // or view id. A null customEventKind throws NullPointerException at the kind check. A null
        // eventData leaves every optional field as "".
        super(26);

        // Compares the numeric kind against 1, 8 and 9; for example, a kind of 11 (scroll) is
        // rejected with InvalidEventException before any data is built.
        if ((customEventKind.kind != InteractionEvent.KIND_PRESS)
                && (customEventKind.kind != InteractionEvent.KIND_LONG_PRESS)
                && (customEventKind.kind != KIND_DOUBLE_PRESS)) {
            throw new InvalidEventException("You can only add press, long-press and double-press events.");
        }

        // Here "kind" is written as its decimal string, so a long press is stored as "8", whereas
        // the view-based constructors store the int.
        String kind = Integer.valueOf(customEventKind.kind).toString();
        String className = "";
        if (label != null) {
            // Math.min keeps the end index within the string, so labels shorter than
            // MAX_TEXT_LENGTH are kept whole and substring never goes out of range.
            label = label.substring(0, Math.min(label.length(), MAX_TEXT_LENGTH));
        } else {
            label = "";
        }
        String accessibilityLabel = "";
        String accessibilityId = "";
        String accessibilityHint = "";
        String scrollableParentAccessibilityId = "";
        String textInScrollableParent = "";
        if (eventData != null) {
            // Each value is looked up by its JSON key name and passed to StringUtils.safeSubstring
            // with bounds 0 and MAX_TEXT_LENGTH; a key the map lacks gives null from Map.get.
            className = StringUtils.safeSubstring(eventData.get(KEY_CLASS_NAME), 0, MAX_TEXT_LENGTH);
            accessibilityLabel = StringUtils.safeSubstring(eventData.get(KEY_ACCESSIBILITY_LABEL), 0, MAX_TEXT_LENGTH);
            accessibilityId = StringUtils.safeSubstring(eventData.get(KEY_ACCESSIBILITY_IDENTIFIER), 0, MAX_TEXT_LENGTH);
            accessibilityHint = StringUtils.safeSubstring(eventData.get(KEY_ACCESSIBILITY_HINT), 0, MAX_TEXT_LENGTH);
            scrollableParentAccessibilityId = StringUtils.safeSubstring(eventData.get(KEY_SCROLLABLE_PARENT_ACCESSIBILITY_ID), 0, MAX_TEXT_LENGTH);
            textInScrollableParent = StringUtils.safeSubstring(eventData.get(KEY_TEXT_IN_SCROLLABLE_PARENT), 0, MAX_TEXT_LENGTH);
        }
        // The resulting map holds exactly eight keys, all with string values.
        JsonMap map = new JsonMap();
        map.put(KEY_KIND, kind);
        map.put(KEY_LABEL, label);
        map.put(KEY_CLASS_NAME, className);
        map.put(KEY_ACCESSIBILITY_LABEL, accessibilityLabel);
        map.put(KEY_ACCESSIBILITY_IDENTIFIER, accessibilityId);
        map.put(KEY_ACCESSIBILITY_HINT, accessibilityHint);
        map.put(KEY_SCROLLABLE_PARENT_ACCESSIBILITY_ID, scrollableParentAccessibilityId);
        map.put(KEY_TEXT_IN_SCROLLABLE_PARENT, textInScrollableParent);
        setData(map);
    }

    /**
     * Explains why an {@link InteractionEvent} cannot be created.
     */
    public static class InvalidEventException extends Exception {
        /**
         * Thrown only by the custom-event constructor, with a message naming the kinds it accepts.
         */
        public InvalidEventException(String message) {
            super(message);
        }
    }

    /**
     * Represents a velocity event.
     */
    public static class VelocityEvent implements CollectionUtils.JsonConvertible {

        /**
         * Velocity of a fling along each axis, written under "fling" by the scroll constructor.
         */
        public final float velocityX;
        public final float velocityY;

        public VelocityEvent(float velocityX, float velocityY) {
            this.velocityX = velocityX;
            this.velocityY = velocityY;
        }

        @Override
        public JSONObject toJson() {
            // Produces {"velocityX": x, "velocityY": y}.
            JsonMap vel = new JsonMap();
            vel.put("velocityX", velocityX);
            vel.put("velocityY", velocityY);

            return vel;
        }
    }

    /**
     * Represents a distance event.
     */
    public static class DistanceEvent implements CollectionUtils.JsonConvertible {
        /**
         * One scroll step's distance along each axis; a list of these becomes the "scrolls" array.
         */
        public final float distanceX;
        public final float distanceY;

        public DistanceEvent(float distanceX, float distanceY) {
            this.distanceX = distanceX;
            this.distanceY = distanceY;
        }

        @Override
        public JSONObject toJson() {
            // Produces {"distanceX": x, "distanceY": y}, the shape of each "scrolls" element.
            JsonMap dis = new JsonMap();
            dis.put("distanceX", distanceX);
            dis.put("distanceY", distanceY);

            return dis;
        }
    }
}
