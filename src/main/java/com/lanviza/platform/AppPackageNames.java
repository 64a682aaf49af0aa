package com.lanviza.platform;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lanviza.text.StringUtils;

import java.security.MessageDigest;

/**
 * Facts about the host app, read from its package. Lookups that fail give 0, null or false.
 */
public class AppPackageNames {

    /**
     * Read straight from the context, with no package lookup, so there is no fallback value here.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The time the app was last installed or updated, in epoch milliseconds, so it changes with
     * every update.
     */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (Throwable t) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable t) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        return getVersionCode(context.getPackageManager(), context.getPackageName());
    }

    /**
     * Works for any installed package, not only the host; 0 when the package is not found.
     */
    public static int getVersionCode(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, 0).versionCode;
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * The app's name as the launcher shows it.
     */
    public static String getAppLabel(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return context.getPackageManager().getApplicationLabel(info).toString();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The name of the app's main process; secondary processes are named this plus ":suffix".
     */
    public static String getAppProcessName(Context context) {
        return context.getApplicationInfo().processName;
    }

    /**
     * The resource id of the app's icon, or null when it has none.
     */
    public static String getArtworkId(Context context) {
        int icon = context.getApplicationInfo().icon;
        // Resource id 0 is never a valid id, so it stands for no icon; any other id comes back as
        // its decimal string.
        return icon != 0 ? String.valueOf(icon) : null;
    }

    /**
     * The SHA-1 of the app's first signing certificate, as colon-separated hex.
     */
    public static String getAppSignature(PackageManager pm, String packageName) {
        // Only the first certificate is hashed, so with several signers the result follows their
        // order; null when the package is unknown or lists none.
        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // SHA-1 always gives 20 bytes, whatever the certificate's length.
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            return StringUtils.toColonHex(hash);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * True only when the class is declared as an activity of this package. Only
     * NameNotFoundException is caught, so other failures reach the caller.
     */
    public static boolean isActivityInManifest(Context context, Class<?> activityClass) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, activityClass), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
