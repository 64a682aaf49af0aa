package com.lanviza.platform.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * The device's network state, for the parts that decide whether to send now. Until configure()
 * is called, the device counts as connected and not on Wi-Fi.
 */
public class NetworkSetup {

    private static ConnectivityManager connectivityManager;
    private static WifiManager wifiManager;

    /**
     * Either argument may be null; a null connectivity manager brings back the defaults.
     */
    public static synchronized void configure(ConnectivityManager connectivity, WifiManager wifi) {
        connectivityManager = connectivity;
        wifiManager = wifi;
    }

    public static synchronized WifiManager getWifiManager() {
        return wifiManager;
    }

    public static synchronized boolean isConnected() {
        if (connectivityManager == null) {
            return true;
        }
        // Once configured, having no active network counts as disconnected.
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }

    public static synchronized boolean isWifi() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        // Mobile and other network types give false even when connected.
        return active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
