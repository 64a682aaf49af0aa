/*
 * Looks up six system services once, in the constructor, and keeps them in package-visible final
 * fields. Later code in the package reads these fields instead of calling getSystemService itself.
 */
package com.lanviza.session;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The system services a session reads, looked up once from the application context. A service the
 * device does not have is null.
 */
class SessionDeviceInfo {

    final PackageManager packageManager;
    final ActivityManager memoryManager;
    final TelephonyManager telephonyManager;
    final ConnectivityManager connectivityManager;
    final WifiManager wifiManager;
    final SensorManager sensorManager;

    SessionDeviceInfo(Context context) {
        // Lookups use the application context, not the context passed in, so the stored managers
        // are tied to the app's lifetime rather than to an activity's.
        Context app = context.getApplicationContext();
        packageManager = app.getPackageManager();
        memoryManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }
}
