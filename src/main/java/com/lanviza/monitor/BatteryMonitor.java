/*
 * Turns battery-changed broadcasts into events on the host's event queue while the host allows
 * sending. One shared receiver is registered on the application context when an activity resumes
 * or a session starts, and unregistered when an activity pauses. The receivers map records which
 * contexts asked for a registration, so each context registers at most once and a pause only
 * unregisters what that context registered. Both paths do nothing when battery monitoring is off
 * in the host's settings.
 */
package com.lanviza.monitor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.d.AppConfig;
import com.lanviza.d.BaseModule;
import com.lanviza.event.Event;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class BatteryMonitor extends BaseModule {

	private static final String KEY_HEALTH = "health";
	private static final String KEY_LEVEL = "level";
	private static final String KEY_PLUGGED = "plugged";
	private static final String KEY_SCALE = "scale";
	private static final String KEY_STATUS = "status";
	private static final String KEY_TEMPERATURE = "temperature";
	private static final String KEY_VOLTAGE = "voltage";
	private static final String KEY_PRESENT = "present";
	private static final String KEY_TECHNOLOGY = "technology";

	final AppConfig host;

	/**
	 * Keyed weakly by the context that asked for registration, so entries for collected activities
	 * drop out. Every value is batteryReceiver.
	 */
	WeakHashMap<Context, BroadcastReceiver> receivers = new WeakHashMap<Context, BroadcastReceiver>();

	public BatteryMonitor(AppConfig host) {
		this.host = host;
	}

	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
	 * state to onReceive straight away. Any Throwable is swallowed and the caller carries on.
	 */
	private void registerBatteryReceiver(Context context) {
		try {
			if (host.getSettings().isBatteryEnabled()) {
				if (!receivers.containsKey(context)) {
					IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
					final Context applicationContext = context.getApplicationContext();
					applicationContext.registerReceiver(batteryReceiver, filter);

					// The key is the original context, not the application context, so two
					// activities each get their own entry.
					receivers.put(context, batteryReceiver);

					Log.d(LogTags.SdkLogTags, "Registered battery receiver " + this + " on " + context);
				}
			}
		} catch (Throwable t) {
			// ignore
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Activities resumed before the session starts are skipped. onSessionStarted registers the
		// context passed to it.
		if (host.canSend()) {
			registerBatteryReceiver(activity);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		unregisterBatteryReceiver(activity);
	}

	private void unregisterBatteryReceiver(Context context) {
		try {
			if (host.getSettings().isBatteryEnabled()) {
				// Removing first means the entry is gone even if unregistering then throws.
				BroadcastReceiver receiver = receivers.remove(context);
				if (receiver != null) {
					Log.d(LogTags.SdkLogTags, "Unregistering battery receiver " + receiver + " from context " + context);
					// Unregisters from the application context, where registerBatteryReceiver registered
					// it.
					context.getApplicationContext().unregisterReceiver(receiver);
				}
			}
		} catch (Throwable t) {
			// ignore
		}
	}

	@Override
	public void onSessionStarted(Context context, JSONObject sessionState) {
		// Registers whether or not canSend() holds, unlike onActivityResumed.
		registerBatteryReceiver(context);
	}

	BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before a queue exists or while sending is off are dropped,
			// not buffered.
			if (host.getEventQueue() == null || !host.canSend()) {
				return;
			}

			// Event holds a copy of the state, so it's not affected by
			// changes in the intent object.
			Map<String, Object> batteryState = extractBatteryState(intent);
			// 7 is the battery state event type
			Event batteryEvent = new Event(Event.EVENT_TYPE_BATTERY, batteryState);
			host.getEventQueue().addEvent(batteryEvent);
		}
	};

	private Map<String, Object> extractBatteryState(Intent intent) {
		Map<String, Object> map = new HashMap<String, Object>(16);
		// A missing integer extra becomes 0.
		map.put(KEY_HEALTH, intent.getIntExtra(KEY_HEALTH, 0));
		map.put(KEY_LEVEL, intent.getIntExtra(KEY_LEVEL, 0));
		map.put(KEY_PLUGGED, intent.getIntExtra(KEY_PLUGGED, 0));
		map.put(KEY_SCALE, intent.getIntExtra(KEY_SCALE, 0));
		map.put(KEY_STATUS, intent.getIntExtra(KEY_STATUS, 0));
		map.put(KEY_TEMPERATURE, intent.getIntExtra(KEY_TEMPERATURE, 0));
		map.put(KEY_VOLTAGE, intent.getIntExtra(KEY_VOLTAGE, 0));
		Bundle bundle = intent.getExtras();
		// getBoolean falls back to false and getString to null when the key is absent.
		if (bundle != null) {
			map.put(KEY_PRESENT, bundle.getBoolean(KEY_PRESENT));
			map.put(KEY_TECHNOLOGY, bundle.getString(KEY_TECHNOLOGY));
		}
		return map;
	}

}
