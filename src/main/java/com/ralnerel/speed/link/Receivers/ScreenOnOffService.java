/*
 * Keeps a receiver for screen on and off broadcasts alive. onCreate marks the service as running
 * in preferences and registers a ScreenStateReceiver for both actions; onDestroy sets those flags
 * back to false. START_STICKY lets the system restart it, and binding is not supported.
 */
package com.ralnerel.speed.link.Receivers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ralnerel.speed.smartwearapp.AppUtils;

public class ScreenOnOffService extends Service {
	private String logTag = "ScreenOnOffService";
	private Context appContext;
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		AppUtils.putBoolean(appContext,"ScreenOnOffServiceRunning", true);
		// Integer.parseInt throws NumberFormatException if the stored devicetype is not a whole
		// number, which would end onCreate before the receiver is registered.
		int devType = Integer.parseInt(AppUtils.getPrefString(appContext,"devicetype","-1"));
		AppUtils.logEvent(appContext,logTag,"ScreenOnOffService", "ServiceStarted launcherwear");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		BroadcastReceiver mReceiver = new ScreenStateReceiver();
		// Screen on and off broadcasts reach only receivers registered at runtime, so registration
		// happens here rather than in the manifest.
		registerReceiver(mReceiver, filter);
		AppUtils.putBoolean(appContext,"ScreenOnOffServiceOn",true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppUtils.logEvent(appContext,logTag,"ScreenOnOffService", "ServiceStarted");
		// The start intent is not read; START_STICKY asks the system to recreate the service after
		// it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.setBoolean(appContext,"ScreenOnOffServiceRunning", false);
		AppUtils.putBoolean(appContext,"ScreenOnOffServiceOn",false);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
