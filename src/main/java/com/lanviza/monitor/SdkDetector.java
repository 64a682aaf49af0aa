/*
 * Detects which libraries are bundled with the app by trying to load marker class names. The
 * constructor fills a map from fully qualified class name to a short key, then calls Class.forName
 * on each name and adds the key to knownSdks when the load succeeds. All probing happens once, at
 * construction, and getKnownSdks only returns the result. Several class names share one key, so a
 * key is present if any of its classes loads.
 */
package com.lanviza.monitor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SdkDetector {
	/**
	 * Holds short keys, not class names. As a set it keeps each key once, however many of its
	 * marker classes were found.
	 */
	private final Set<String> knownSdks = new HashSet<String>();

	public SdkDetector() {
		// HashMap rounds 80 up to a 128-slot table with a resize threshold of 96, so the 61
		// distinct names fit without rehashing.
		Map<String, String> sdks = new HashMap<String, String>(80);

		// add all the sdks you want to detect, in class name -> sdk key/value style.
		sdks.put("com.flurry.android.FlurryAgent", "flurry");
		sdks.put("com.flurry.android.FlurryAds", "flurry-ads");
		sdks.put("com.facebook.LoginActivity", "facebook");
		sdks.put("com.facebook.android.FbDialog", "facebook");
		sdks.put("com.crittercism.app.Crittercism", "crittercism");
		sdks.put("net.hockeyapp.android.UpdateActivity", "hockeyapp");
		sdks.put("roboguice.activity.RoboActivity", "roboguice");
		sdks.put("com.unity3d.player.UnityPlayer", "unity");
		sdks.put("com.unity3d.player.UnityPlayerProxyActivity", "unity");
		sdks.put("com.adobe.air.AndroidActivityWrapper", "adobe-air");
		sdks.put("com.ansca.corona.CoronaActivity", "corona");
		sdks.put("org.cocos2dx.lib.Cocos2dxActivity", "cocos2dx");
		sdks.put("com.ironsource.mobilcore.MobileCore", "mobilecore");
		sdks.put("com.applovin.sdk.AppLovinSdk", "applovin");
		sdks.put("org.fmod.FMODAudioDevice", "fmod");
		sdks.put("com.appbrain.AppBrain", "appbrain");
		sdks.put("com.appbrain.AppBrainActivity", "appbrain");
		sdks.put("org.andengine.ui.activity.BaseActivity", "andengine");
		sdks.put("com.mongodb.Mongo", "mongodb");
		sdks.put("com.tapjoy.TapjoyConnect", "tapjoy");
		sdks.put("com.urbanairship.UAirship", "urbanairship");
		sdks.put("com.zong.android.engine.ui.ZongUI", "zong");
		sdks.put("com.admob.android.ads.AdView", "admob");
		sdks.put("com.chartboost.sdk.Chartboost", "chartboost");
		sdks.put("android.support.v4.app.Fragment", "supportv4");
		sdks.put("android.support.v4.view.PagerAdapter", "supportv4");
		sdks.put("com.uservoice.uservoicesdk.UserVoice", "uservoice");
		sdks.put("com.crashlytics.android.Crashlytics", "crashlytics");
		sdks.put("com.mixpanel.android.mpmetrics.MixpanelAPI", "mixpanel");
		sdks.put("com.gryphonet.appright.AppRight", "appright");
		sdks.put("com.droidwatcher.nativehandler.NativeDebuggerService", "droidwatcher");
		sdks.put("org.acra.ACRA", "acra");
		sdks.put("com.actionbarsherlock.app.SherlockListActivity", "actionbar-sherlock");
		sdks.put("com.mobileapptracker.MobileAppTracker", "mobile-app-tracker");
		sdks.put("org.videolan.libvlc.LibVLC", "libvlc");
		sdks.put("org.msgpack.MessagePack", "msgpack");
		sdks.put("com.testflightapp.lib.TestFlight", "testflight");
		sdks.put("butterknife.ButterKnife", "butterknife");
		sdks.put("retrofit.RequestBuilder", "retrofit");
		sdks.put("uk.co.senab.photoview.PhotoView", "photoview");
		sdks.put("com.newrelic.agent.android.NewRelic", "new-relic");
		sdks.put("com.google.android.apps.analytics.GoogleAnalyticsTracker", "google-analytics");
		sdks.put("com.google.android.apps.analytics.AnalyticsReceiver", "google-analytics");
		sdks.put("com.google.android.gms.maps.GoogleMap", "google-maps");
		sdks.put("com.appsee.Appsee", "appsee");
		// Putting a class name a second time replaces its value with the same key, so the name is
		// still probed only once.
		sdks.put("com.crashlytics.android.Crashlytics", "crashlytics");
		sdks.put("io.fabric.sdk.android.Fabric", "fabric");
		sdks.put("io.intercom.android.sdk.Intercom", "intercom");
		sdks.put("com.adobe.fre.FREExtension", "adobe-air");
		sdks.put("org.appcelerator.kroll.KrollModule", "titanium");
		sdks.put("com.localytics.android.Localytics", "localytics");
		sdks.put("com.google.firebase.FirebaseApp", "firebase");
		sdks.put("org.apache.cordova.CordovaPlugin", "cordova");
		sdks.put("com.lanviza.LanviZa", "lanviza-sdk");
		sdks.put("com.tns.ManualInstrumentation", "nativescript");
		sdks.put("io.ionic.keyboard.IonicKeyboard","ionic");
		sdks.put("com.facebook.react.ReactActivity","react-native");
		sdks.put("mono.MonoRuntimeProvider","xamarin");
		sdks.put("io.flutter.view.FlutterView", "flutter");
		sdks.put("com.amazon.lumberyard.LumberyardActivity", "lumberyard");
		sdks.put("com.lanviza.flutter.LanvizaFlutterPlugin", "lanviza-flutter-plugin");
		sdks.put("com.lanviza.modules.crash.NativeCrashHandler", "lanviza-android-ndk");
		// This repeats the class name already mapped above to the same key, so the map is
		// unchanged and the name is probed once.
		sdks.put("org.cocos2dx.lib.Cocos2dxActivity", "cocos2dx");

		// HashMap iteration order is unspecified, but the result is a set, so the order does not
		// matter.
		for (Map.Entry<String, String> entry : sdks.entrySet()) {

			// Throwable is caught, not just ClassNotFoundException, so linkage or initializer
			// errors from a present but failing class also count as absent.
			try {
				// Class.forName also initializes a class that loads, which runs its static
				// initializers.
				Class.forName(entry.getKey());
				knownSdks.add(entry.getValue());
			} catch (Throwable t) {
				// nope, class doesn't exist
			}
		}
	}

	/**
	 * Returns the field itself, not a copy, so changes made by a caller show up in later calls.
	 */
	public Set<String> getKnownSdks() {
		return knownSdks;
	}

}
