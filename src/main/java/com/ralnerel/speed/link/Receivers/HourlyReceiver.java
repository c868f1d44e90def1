/*
 * Plays an hourly beep from an alarm broadcast. scheduleOnetimeAlarm sets a single wake-up alarm
 * for the start of the next full hour, aimed at this receiver with action hourlybeep. When that
 * alarm arrives and AppUtils.isSWNEnabled is true, onReceive plays the beep asset and posts
 * HourlyBeepRunnable to run ten minutes later. cancelAlarm removes the pending alarm by rebuilding
 * an equal PendingIntent, and actions other than hourlybeep do nothing.
 */
package com.ralnerel.speed.link.Receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;

/**
 * Monitors for alarms starts appropriate tasks
 */
public class HourlyReceiver extends BroadcastReceiver {

	private final int repeatRequestCode = 1;
	/**
	 * scheduleOnetimeAlarm and cancelAlarm must both use this request code; changing it in only
	 * one place would leave cancelAlarm unable to find the alarm.
	 */
	private final int requestCode = 2;
	String tag = "AlarmManagerBroadcastReceiver";

	public HourlyReceiver() {
	}

	public void onReceive(Context context, Intent intent) {
		AppUtils.logDebug(tag, "onReceive", "onReceive");

		// With no extras, or no action string, the broadcast is only logged.
		Bundle bundle = intent.getExtras();

		StringBuilder msgStr = new StringBuilder();

		if (bundle != null) {
			String action = bundle.getString("action");

			if (action != null) {
				AppUtils.logDebug(tag, "action", action);
				switch (action) {
					case "BatteryObserver":
						break;
					case "hourlybeep":
						AppUtils.logBoolean(tag, "H.isSWNEnabled()", AppUtils.isSWNEnabled());
						if (AppUtils.isSWNEnabled()) {
							// The beep of the full hour.
							MyApp.playAssetSound("notifsounds/beep.wav", false);
							// 10 * 60 * 1000 = 600,000 ms, so the check runs ten minutes after the
							// beep; new Handler() binds to the looper of the thread running
							// onReceive.
							new Handler().postDelayed(new HourlyBeepRunnable(this),
								 10 * 60 * 1000);
						}
						break;
					default:
						break;
				}
			}
		}
	}

	public void scheduleOnetimeAlarm(Context context) {
		long now = AppUtils.nowMillis();
		long minutes, sec;
		minutes = AppUtils.currentMinutes();
		sec = AppUtils.currentSeconds();
		AppUtils.logLong(tag, "setOnetimeTimer minutes", minutes);
		AppUtils.logLong(tag, "setOnetimeTimer sec", sec);
		// Milliseconds to the next full hour, added to now. With minutes = 25 and sec = 30, 3600 -
		// (1500 + 30) = 2070 s, so wait is now + 2,070,000 ms. With both at 0, the wait is a full
		// 3600 s.
		long wait = (60*60 - (minutes * 60 + sec)) * 1000 + now;
		AppUtils.logLong(tag, "setOnetimeTimer (3600 - (minutes * 60 + sec))", 60*60 - (minutes * 60 + sec));
		AppUtils.logDebug(tag, "test", AppUtils.formatTime(wait, "HH:mm:ss"));
		// Fire at the start of the next full hour
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, HourlyReceiver.class);
		intent.putExtra("onetime", Boolean.TRUE);
		intent.putExtra("action", "hourlybeep");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
		// setExactAndAllowWhileIdle exists from API 23 and fires at the set time even in Doze;
		// older releases use set, which from API 19 may be delivered inexactly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, wait, pendingIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, wait, pendingIntent);
		}
	}

	/**
	 * PendingIntent matching ignores extras, so this intent, with the same component and request
	 * code, finds the alarm scheduled with the onetime and action extras.
	 */
	public void cancelAlarm(Context context) {
		Intent intent = new Intent(context, HourlyReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

}
