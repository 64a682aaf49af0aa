/*
 * Creates themed alert and progress dialogs, recolors alert buttons and titles from saved
 * preferences, and dismisses dialogs without letting errors escape. Both create methods compute a
 * platform theme first, then try the SDK dialog style. They keep the platform theme when that
 * style is absent, has another name, or its lookup throws.
 */
package com.lanviza.platform;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.TextView;

import com.lanviza.LogTags;

public class DialogHelper {

    private static final boolean MODERN_THEME_ENABLED = true;

    /**
     * Prefers the LanviZaDialog style from the SDK package on API 14 and up. Falls back to a
     * platform theme chosen by API level when the lookup fails or throws.
     */
    public static AlertDialog.Builder createAlertDialog(Context context) {
        int deviceThemeResourceId = getAlertDialogTheme(Build.VERSION.SDK_INT);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                int id = ResourceLookup.getResourceId("com.lanviza.sdk", "style",
                        "LanviZaDialog");
                // The id must be nonzero and must name the expected style. getResourceName throws
                // for an unknown id, and the catch below handles that case.
                if (id != 0 && context.getResources().getResourceName(id).contains("LanviZaDialog")) {
                    return new AlertDialog.Builder(new ContextThemeWrapper(context, id));
                }
            }
        } catch (Throwable ignored) {
            Log.d(LogTags.SdkLogTags, "Can't load modern theme for LanviZa dialogs.");
        }
        return new AlertDialog.Builder(new ContextThemeWrapper(context, deviceThemeResourceId));
    }

    /**
     * Uses the same lookup as createAlertDialog, but its platform theme comes from
     * getProgressDialogTheme.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        int deviceThemeResourceId = getProgressDialogTheme(Build.VERSION.SDK_INT);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                int id = ResourceLookup.getResourceId("com.lanviza.sdk", "style",
                        "LanviZaDialog");
                if (id != 0 && context.getResources().getResourceName(id).contains("LanviZaDialog")) {
                    return new ProgressDialog(new ContextThemeWrapper(context, id));
                }
            }
        } catch (Throwable ignored) {
            Log.d(LogTags.SdkLogTags, "Can't load modern theme for LanviZa dialogs.");
        }
        return new ProgressDialog(new ContextThemeWrapper(context, deviceThemeResourceId));
    }

    /**
     * Reads text, background and title colors from the private lanviza.prefs.dialog preferences.
     * For each key, 1 is the default and means not set, so a stored 1 is ignored too. getButton
     * returns null until the dialog is created, so call this after show(); null buttons are
     * skipped.
     */
    public static void applyCustomTheme(AlertDialog dialog) {
        try {
            SharedPreferences prefs = dialog.getContext().getSharedPreferences("lanviza.prefs.dialog",
                    Context.MODE_PRIVATE);
            int textColor = prefs.getInt("textColor", 1);
            int bgColor = prefs.getInt("backgroundColor", 1);
            int titleColor = prefs.getInt("titleColor", 1);
            if (textColor == 1 && bgColor == 1 && titleColor == 1) {
                Log.d(LogTags.SdkLogTags, "Using default theme for auto-update dialog");
                return;
            }
            Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (b != null) {
                if (textColor != 1) b.setTextColor(textColor);
                if (bgColor != 1) b.setBackgroundColor(bgColor);
            }
            b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (b != null) {
                if (textColor != 1) b.setTextColor(textColor);
                if (bgColor != 1) b.setBackgroundColor(bgColor);
            }
            // If the title view is missing, findViewById returns null and the exception is
            // swallowed. Any button colors already set remain in place.
            if (titleColor != 1) {
                int alertTitleId = dialog.getContext().getResources().
                        getIdentifier("android:id/alertTitle", null, null);
                TextView alertTitle = dialog.findViewById(alertTitleId);
                alertTitle.setTextColor(titleColor);
            }
        } catch (Throwable ignored) {
            // if something goes wrong, default theme will be used instead
        }
    }

    /**
     * A null dialog does nothing, and anything dismiss throws is swallowed, so callers need not
     * check the dialog's state first.
     */
    public static void dismissSafely(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns the theme for the first threshold the device meets, so the checks must run from
     * highest to lowest. For example, API 19 gets Theme_DeviceDefault_Dialog.
     */
    private static int getAlertDialogTheme(int sdkInt) {
        // Sorted in descending order.
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            return android.R.style.Theme_Material_Dialog_Alert;
        }
        if (sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return android.R.style.Theme_DeviceDefault_Dialog;
        }
        if (sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
            return android.R.style.Theme_Holo_Dialog;
        }
        return android.R.style.Theme_Dialog;
    }

    /**
     * Follows the same ladder as getAlertDialogTheme, except that API 21 and up get
     * Theme_Material_Dialog instead of the alert variant.
     */
    private static int getProgressDialogTheme(int sdkInt) {
        // Sorted in descending order.
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            return android.R.style.Theme_Material_Dialog;
        }
        if (sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return android.R.style.Theme_DeviceDefault_Dialog;
        }
        if (sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
            return android.R.style.Theme_Holo_Dialog;
        }
        return android.R.style.Theme_Dialog;
    }

}
