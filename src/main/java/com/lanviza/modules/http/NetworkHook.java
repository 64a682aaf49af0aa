package com.lanviza.modules.http;

import com.lanviza.d.AppConfig;
import com.lanviza.d.BaseModule;

/**
 * The module for the app's own network traffic. The app reports its requests itself through
 * addNetworkEvent, so this module has no hook of its own to act on.
 */
public class NetworkHook extends BaseModule {

    /**
     * The session is not kept.
     */
    public NetworkHook(AppConfig session) {
    }
}
