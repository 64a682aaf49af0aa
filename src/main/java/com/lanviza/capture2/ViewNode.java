/*
 * Builds one node of a view-hierarchy tree as a JSON object, so the whole tree serializes through
 * JSONObject's own toString. Each setter stores one attribute under a fixed key and logs a
 * JSONException instead of throwing it. addChild appends to the children array that the
 * constructor creates. isVisible and isOverlapping read stored values back and treat missing data
 * as visible or overlapping.
 */
package com.lanviza.capture2;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.lanviza.LogTags;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewNode extends JSONObject {


    private static final String textKey = "text";
    private static final String childrenKey = "children";
    private static final String nameKey = "name";
    private static final String xKey = "x";
    private static final String yKey = "y";
    private static final String widthKey = "width";
    private static final String heightKey = "height";
    private static final String visibilityKey = "visibility";
    private static final String enabledKey = "enabled";
    private static final String focusableKey = "focusable";
    private static final String alphaKey = "alpha";
    private static final String idKey = "id";
    private static final String contentDescriptionKey = "contentDescription";
    private static final String hiddenKey = "isHidden";

    /**
     * addChild depends on this children array being present.
     */
    public ViewNode() {
        super();
        try {
            this.put(childrenKey, new JSONArray());
        } catch (JSONException e) {
            Log.d(LogTags.SdkLogTags, "ViewNode error", e);
        }
    }

    /**
     * Calling a setter again overwrites the value already stored under its key.
     */
    public void setHeight(int height) {
        try {
            this.put(heightKey, height);
        } catch (JSONException e) {
            Log.d(LogTags.SdkLogTags, "ViewNode error", e);
        }
    }

    /**
     * Maps the View visibility constants to the strings stored in JSON; isVisible compares against
     * the VISIBLE string.
     */
    HashMap<Integer, String> visibilityNames = new HashMap<Integer, String>() {{
        put(View.VISIBLE, "VISIBLE");
        put(View.GONE, "GONE");
        put(View.INVISIBLE, "INVISIBLE");
    }};


    public void setVisibility(int visibility) {
        try {
            // An unmapped value gives null, and JSONObject.put with null removes the key, so
            // isVisible then treats the node as visible.
            this.put(visibilityKey, visibilityNames.get(visibility));
        } catch (JSONException e) {
            Log.d(LogTags.SdkLogTags, "ViewNode error", e);
        }
    }

    public void setName(String name) {
        try {
            this.put(nameKey, name);
        } catch (JSONException e) {
            Log.d(LogTags.SdkLogTags, "ViewNode error", e);
        }
    }

    public void setX(int x) {
        try {
            this.put(xKey, x);
        } catch (JSONException e) {
            Log.d(LogTags.SdkLogTags, "ViewNode error", e);
        }
    }

    public void setY(int y) {
        try {
            this.put(yKey, y);
        } catch (JSONException e) {
            Log.d(LogTags.SdkLogTags, "ViewNode error", e);
        }
    }

    public boolean isVisible() {
        try {
            // A missing key makes getString throw, leading to the visible default; any other
            // stored value, such as GONE or INVISIBLE, returns false.
            String vs = this.getString(visibilityKey);
            return vs != null && vs.equalsIgnoreCase("VISIBLE");
        } catch (JSONException e) {
            // no visibility set, treat as visible
            return true;
        }
    }

    public void setId(String id) {
        try {
            this.put(idKey, id);
        } catch (JSONException e) {
            Log.d(LogTags.SdkLogTags, "ViewNode error", e);
        }
    }

    public void setWidth(int width) {
        try {
            this.put(widthKey, width);
        } catch (JSONException e) {
            Log.d(LogTags.SdkLogTags, "ViewNode error", e);
        }
    }

    public void setText(String text) {
        try {
            // A null text removes the key instead of storing JSON null; setName, setId and
            // setContentDescription behave the same way.
            this.put(textKey, text);
        } catch (JSONException e) {
            Log.d(LogTags.SdkLogTags, "ViewNode error", e);
        }
    }

    /**
     * returns true if the view is overlapping with the given rect,
     * or if its bounds are not known
     *
     * @param rect the rect to compare with
     * @return false only if the known bounds do not overlap the rect
     */

    public boolean isOverlapping(Rect rect) {
        try {
            // Without all four bounds the node cannot be ruled out, so it counts as overlapping.
            if (!this.has(xKey) || !this.has(yKey) || !this.has(widthKey) || !this.has(heightKey)) {
                return true;
            }
            int x = this.getInt(xKey);
            int y = this.getInt(yKey);
            int height = this.getInt(heightKey);
            int width = this.getInt(widthKey);
            // Right and bottom are exclusive: x 10, y 20, width 30, height 40 gives (10,20,40,60).
            Rect r = new Rect(x, y, x + width, y + height);
            final boolean containFully = rect.contains(r);
            final boolean intersects = Rect.intersects(rect, r);
            final boolean contained = r.contains(rect);
            // Against that node, rect (35,0,100,25) overlaps because 35 < 40 and 20 < 25, while
            // rect (40,0,100,25) only touches the edge and does not overlap.
            return containFully || intersects || contained;
        } catch (JSONException e) {
            return true;
        }
    }

    public void setFocusable(boolean isFocusable) {
        try {
            this.put(focusableKey, isFocusable);
        } catch (JSONException e) {
            Log.d(LogTags.SdkLogTags, "ViewNode error", e);
        }
    }

    public void setHidden(boolean isHidden) {
        try {
            // isVisible reads only the visibility key, so a node marked hidden here can still
            // report visible.
            this.put(hiddenKey, isHidden);
        } catch (JSONException e) {
            Log.d(LogTags.SdkLogTags, "ViewNode error", e);
        }
    }

    public void addChild(JSONObject node) {
        try {
            // If the children key has been removed or holds something other than an array,
            // getJSONArray throws and the child is dropped with only a log entry.
            JSONArray children = this.getJSONArray(childrenKey);
            children.put(node);
            this.put(childrenKey, children);
        } catch (JSONException e) {
            Log.d(LogTags.SdkLogTags, "ViewNode error", e);
        }
    }

    public void setContentDescription(String contentDescription) {
        try {
            this.put(contentDescriptionKey, contentDescription);
        } catch (JSONException e) {
            Log.d(LogTags.SdkLogTags, "ViewNode error", e);
        }
    }

    public void setAlpha(float alpha) {
        try {
            // The float widens to double; a NaN or infinite alpha makes put throw, so the key
            // stays unset.
            this.put(alphaKey, alpha);
        } catch (JSONException e) {
            Log.d(LogTags.SdkLogTags, "ViewNode error", e);
        }
    }

    public void setEnabled(boolean enabled) {
        try {
            this.put(enabledKey, enabled);
        } catch (JSONException e) {
            Log.d(LogTags.SdkLogTags, "ViewNode error", e);
        }
    }
}
