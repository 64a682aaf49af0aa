package com.lanviza.monitor;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.event.FeedbackActivityMissingEvent;
import com.lanviza.event.MissingNetworkPermissionEvent;
import com.lanviza.transport.EventQueue;

import java.util.HashSet;
import java.util.Set;

/**
 * Checks if ProvideFeedbackActivity exist in AndroidManifest or not.
 * If it's not inside, it gives a warning to developer
 */
public class ManifestChecker {

	private final Set<String> activityNames = new HashSet<String>();
	private final Set<String> permissionNames = new HashSet<String>();

	private boolean activityChecked = false;
	private boolean permissionChecked = false;

	/**
	 * Cached after the first lookup that finds something. An empty result is looked up again on
	 * the next call, and a missing package leaves the set empty.
	 */
	Set<String> getActivityNames(Context context) {

		if (activityNames.size() == 0) {
			try {
				PackageInfo info = context.getPackageManager().
						getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_ACTIVITIES);

				// A package that declares no activities reports null rather than an empty array.
				for (ActivityInfo activity : info.activities != null ? info.activities : new ActivityInfo[0]) {

					activityNames.add(activity.name);
				}
			} catch (PackageManager.NameNotFoundException e) {
				// ignore
			}
		}

		return activityNames;
	}

	/**
	 * Same caching rule as getActivityNames: an empty set is fetched again.
	 */
	Set<String> getPermissionNames(Context context) {

		if (permissionNames.size() == 0) {
			try {
				PackageInfo info = context.getPackageManager().
						getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS);

				// in old android versions, there was no `requestedPermissionsFlags` attribute.
				// A package that requests no permissions reports null rather than an empty array.
				for (int i = 0; info.requestedPermissions != null && i < info.requestedPermissions.length; i++) {

					// The SDK version test comes first, so requestedPermissionsFlags is never read
					// on versions without it. The flags array is indexed in step with
					// requestedPermissions.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
						// only granted permissions are collected
						permissionNames.add(info.requestedPermissions[i]);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				// ignore
			}
		}

		return permissionNames;
	}

	public void checkFeedbackActivity(Context context, EventQueue queue) {

		if (activityChecked) {
			// check only once.
			return;
		}

		Set<String> activities = getActivityNames(context);

		// Matched by the fully qualified class name as the package manager reports it.
		if (!activities.contains("com.lanviza.activities.ProvideFeedbackActivity")) {

			queue.addEvent(new FeedbackActivityMissingEvent());

			Log.w(LogTags.SdkLogTags,
					"You must add <activity android:name=\"com.lanviza.activities.ProvideFeedbackActivity\" android:configChanges=\"orientation|screenSize\"/> to " +
							"your AndroidManifest.xml in order to enable auto updates. " +
							"See: https://docs.vendor.example/Android/Manual_integration_with_Eclipse_and_Ant.html");
		}

		// Set whether or not the activity was found, so the event and warning go out at most once
		// until reset().
		activityChecked = true;
	}

	public void checkNetworkPermission(Context context, EventQueue queue) {
		if (permissionChecked) {
			// check only once.
			return;
		}

		Set<String> permissions = getPermissionNames(context);

		if (!permissions.contains(Manifest.permission.ACCESS_NETWORK_STATE)) {
			queue.addEvent(new MissingNetworkPermissionEvent());

			Log.w(LogTags.SdkLogTags,
					"You must add <uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" /> to " +
							"your AndroidManifest.xml in order to enable auto updates. " +
							"See: https://docs.vendor.example/Android/Manual_integration_with_Eclipse_and_Ant.html");
		}

		// Set after the check regardless of outcome, so the event is queued at most once until
		// reset().
		permissionChecked = true;
	}

	/**
	 * Resets checked status to allow running the checks again.
	 */
	public void reset() {
		// Only the flags are cleared. Cached activity and permission names are kept, so a rerun
		// checks against the same lists.
		activityChecked = false;
		permissionChecked = false;
	}
}
