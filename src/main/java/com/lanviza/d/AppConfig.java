/*
 * Declares the getters through which callers read shared context: identifiers and tokens, the
 * session settings, the recorder, event queue, encryptor and HTTP clients, storage paths, and app
 * and device facts. It holds no logic or state of its own, so each value comes from whichever
 * class implements it.
 */
package com.lanviza.d;

import com.lanviza.d2.SessionSettings;
import com.lanviza.network.ApiClient;
import com.lanviza.network.HttpClientFactory;
import com.lanviza.session.SessionRecorder;
import com.lanviza.session.SettingsStore;
import com.lanviza.capture.ViewHider;
import com.lanviza.transport.EventQueue;
import com.lanviza.util.crypto.Encryptor;

import java.util.Map;

import org.json.JSONObject;

public interface AppConfig {
	long getLastEventTime();
	SessionSettings getSettings();
	String getUserId();
	SessionRecorder getSessionRecorder();
	/**
	 * The install time comes back as a String, unlike getLastEventTime's long, so callers must
	 * parse it before doing any arithmetic with it.
	 */
	String getInstallTime();
	String getSessionToken();
	String getAppSignature();
	ViewHider getViewHider();
	HttpClientFactory getHttpClientFactory();
	String getFilesDirPath();
	String getCustomUserId();
	String getAppToken();
	String getVersionCode();
	String getPackageName();
	boolean canSend();
	String getServerUrl();
	SettingsStore getSettingsStore();
	boolean isUploadEnabled();
	JSONObject getDeviceData();
	String getSessionUrl();
	Map<String, String> getSessionAttributes();
	EventQueue getEventQueue();
	String getAppLabel();
	Encryptor getEncryptor();
	ApiClient getHttpClient();

	// the device and app fields of the start request
	String getOsVersion();
	String getDeviceModel();
	String getDeviceManufacturer();
	String getVersionName();
	String getLocaleName();
	JSONObject getScreenSize();
	String getInstallationId();
	String getLocationProvider();
}
