package com.ralnerel.speed.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.AppUtils;

/**
 * Receiver to catch screen on/off
 */
public class ScreenStateReceiver extends BroadcastReceiver {

	private String TAG = "ShowClockAtStartup";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs for every broadcast, before the action is checked.
		MyApp.syncRingerState();
		AppUtils.logDebug(TAG, "ShowClockAtStartup", "ShowClockAtStartup");
		// Calls equals on the action, so an intent without one would throw; the service's filter
		// admits only the two screen actions.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			AppUtils.logDebug(TAG, "ShowClockAtStartup", "ACTION_SCREEN_ON");
			MyApp.onScreenOn();
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			AppUtils.logDebug(TAG, "ShowClockAtStartup", "ACTION_SCREEN_OFF");
			MyApp.onScreenOff();

		}
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

		}
	}
}
