package com.lanviza.capture;

import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import com.lanviza.LogTags;
import com.lanviza.capture2.ViewUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks which views must be masked in screenshots, by view id, plus strings to escape in captured
 * text.
 */
public class ViewHider {

    public static final String HIDDEN_TAG = "_tfhidden";
    private int hideCount = 0;
    private Set<String> escapedStrings = new HashSet<String>();
    private Set<Integer> hiddenIds = new HashSet<Integer>();

	public boolean hideView(View view) {
		if (view == null) {
			Log.d(LogTags.SdkLogTags, "View is null. Cannot hide null views.");
			return false;
		}
		
		// A view without an id cannot be tracked by id, so it gets a generated one first; the view
		// is changed as a side effect.
		if (view.getId() == View.NO_ID) {
			view.setId(ViewUtils.generateViewIdCompat());
		}

		// Returns true only when the id was not already hidden, so hiding the same view twice is
		// not counted twice.
		boolean isChanged = addHiddenId(view.getId());

		return isChanged;
	}

    public boolean isHiddenView(View view) {
        return hiddenIds.contains(view.getId());
	}

	/**
	 * A view is hidden if its own id is registered, it carries HIDDEN_TAG, it is a password field
	 * (text, visible, web or numeric password), or any ancestor's id is registered.
	 */
	public boolean isHiddenInHierarchy(View view) {

		if (hiddenIds.contains(view.getId()))
			return true;

		if (HIDDEN_TAG.equals(view.getTag()))
			return true;

		if (view instanceof EditText) {

			// The class and variation are compared whole, so other text variations such as web
			// email or filter are not taken for passwords.
			int type = ((EditText) view).getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);

			if (type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
					|| type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
					|| type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
					|| type == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD))
				return true;
		}

		// Remembers parents already seen so a cyclic parent chain ends the walk instead of looping
		// forever.
		Set<ViewParent> visited = new HashSet<ViewParent>(16);

		// walk up and see if this view has any parents hidden.
		ViewParent parent = view.getParent();

		while (parent != null) {
			visited.add(parent);

			if (parent instanceof View) {
				if (hiddenIds.contains(((View) parent).getId()))
					return true;
			}
			
			parent = parent.getParent();
			
			// stop on a loop in the parent chain
			if (visited.contains(parent)) {
				break;
			}
		}

        return false;
	}

    public boolean hasNoHiddenIds(){
        return hiddenIds.isEmpty();
    }

    /**
     * Returns the live set, not a copy; callers that change it change what gets masked.
     */
    public Set<Integer> getHiddenIds() {
        return hiddenIds;
    }

	public boolean addHiddenId(Integer hiddenId) {
		int originalSize = hiddenIds.size();
        hiddenIds.add(hiddenId);
		// Comparing sizes tells whether the id was new, since a set ignores duplicates.
		boolean isChanged = hiddenIds.size() != originalSize;

		if (isChanged) {
			// hideCount counts distinct ids ever added, so duplicates never raise it.
			hideCount++;
		}

		return isChanged;
	}

    public void addEscapedString(String string) {
        // Each single quote becomes a backslash pair plus the quote, e.g. it's becomes it\\'s.
        escapedStrings.add(string.replace("'", "\\\\'"));
    }

    /**
     * Returns a copy so callers cannot change the stored set.
     */
    public Set<String> getEscapedStrings(){
        Set<String> copy = new HashSet<String>();
        for (String s : escapedStrings) {
            copy.add(s);
        }
        return copy;
    }

    public int getHideCount() {
        return hideCount;
    }
}
