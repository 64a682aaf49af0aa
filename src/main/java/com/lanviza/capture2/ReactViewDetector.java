/*
 * Tells whether a view's runtime class is exactly the React Native view group class; subclasses do
 * not match.
 */
package com.lanviza.capture2;

import android.view.View;

public class ReactViewDetector {
    private static final String reactViewGroupClassName = "com.facebook.react.views.ReactViewGroup";

    public static boolean isReactViewGroup(View view) {
        String className = view.getClass().getName();
        return reactViewGroupClassName.equals(className);
    }
}
