/*
 * Shows the server's update offer as a dialog on the UI thread and reports how it ended to the
 * listener as one of the STATUS_ codes. showUpdate checks, on the caller's thread, that there is
 * an unfinished activity and a link. If either is missing it reports NO_ACTIVITY or NO_URL at once
 * and shows no dialog. Otherwise it sets updating and posts the dialog. Each way out of the dialog
 * goes through finish, so isUpdating stays true from posting until the user answers.
 */
package com.lanviza.session.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanviza.constants.ApiUtils.ReflectionMemberNames;
import com.lanviza.platform.DialogHelper;

import org.json.JSONObject;

/**
 * Asks the user to install the new build: "Update" opens its download address (or, without one,
 * its upgrade page) outside the app; "Later" or Back dismisses the offer. The listener hears how it
 * ended, and the session is restarted in every case.
 */
public class UpdateCheckerWithListener extends DefaultUpdateChecker {

    // the offer could not be shown or followed
    public static final int STATUS_NO_ACTIVITY = 0;
    public static final int STATUS_NO_URL = 1;
    // the user turned it down
    public static final int STATUS_LATER = 2;
    public static final int STATUS_CANCELLED = 3;
    // the download was handed to the browser
    public static final int STATUS_DOWNLOAD_STARTED = 4;
    public static final int STATUS_NO_VIEWER = 5;

    // keys of the server's update reply
    static final String DOWNLOAD_URL = ReflectionMemberNames.memberTwentySeven;
    static final String UPGRADE_URL = ReflectionMemberNames.memberTwentyEight;
    static final String APP_NAME = ReflectionMemberNames.memberTwentyNine;
    static final String NEW_VERSION = ReflectionMemberNames.memberThirty;

    private final UpdateListener listener;
    /**
     * Volatile because it is set on the caller's thread and cleared on the UI thread by finish,
     * while isUpdating may be read from any thread.
     */
    private volatile boolean updating = false;

    public UpdateCheckerWithListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isUpdating() {
        return updating;
    }

    @Override
    public void showUpdate(Activity current, Activity previous) {
        // Falls back to previous only when current is null. A current activity that is finishing
        // is not swapped for previous; it ends the offer with STATUS_NO_ACTIVITY.
        final Activity activity = current != null ? current : previous;
        if (activity == null || activity.isFinishing()) {
            listener.onUpdateStatus(STATUS_NO_ACTIVITY);
            return;
        }
        final String url = pickUrl();
        if (url == null) {
            listener.onUpdateStatus(STATUS_NO_URL);
            return;
        }

        // Set before posting, so isUpdating is already true while the dialog waits to be shown.
        updating = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = DialogHelper.createAlertDialog(activity);
                builder.setTitle("Update available");
                builder.setMessage(describe());
                builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // open returns DOWNLOAD_STARTED or NO_VIEWER, and finish reports whichever
                        // it was.
                        finish(open(activity, url));
                    }
                });
                builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish(STATUS_LATER);
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish(STATUS_CANCELLED);
                    }
                });
                AlertDialog dialog = builder.show();
                DialogHelper.applyCustomTheme(dialog);
            }
        });
    }

    /**
     * The download address wins, and an absent or empty one falls back to the upgrade page. For
     * example, an empty download value with a set upgrade value gives the upgrade value, and both
     * empty give null.
     */
    private String pickUrl() {
        JSONObject updateInfo = getUpdateInfo();
        if (updateInfo == null) {
            return null;
        }
        String url = updateInfo.optString(DOWNLOAD_URL, null);
        if (TextUtils.isEmpty(url)) {
            url = updateInfo.optString(UPGRADE_URL, null);
        }
        return TextUtils.isEmpty(url) ? null : url;
    }

    /**
     * Missing fields fall back: no app name with version 2.1 gives "Version 2.1 of this app is
     * available.", and neither field gives "A new version of this app is available."
     */
    private String describe() {
        JSONObject updateInfo = getUpdateInfo();
        String app = updateInfo.optString(APP_NAME, "");
        String version = updateInfo.optString(NEW_VERSION, "");
        String name = TextUtils.isEmpty(app) ? "this app" : app;
        return TextUtils.isEmpty(version)
                ? "A new version of " + name + " is available."
                : "Version " + version + " of " + name + " is available.";
    }

    /**
     * onDownloadStarted is called before the status is reported, and only when startActivity did
     * not throw. With no app able to view the link, the result is STATUS_NO_VIEWER.
     */
    private int open(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            listener.onDownloadStarted();
            return STATUS_DOWNLOAD_STARTED;
        } catch (ActivityNotFoundException e) {
            return STATUS_NO_VIEWER;
        }
    }

    private void finish(int status) {
        updating = false;
        listener.onUpdateStatus(status);
    }
}
