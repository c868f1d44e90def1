/*
 * Receives a time picked in a dialog and saves it as a stay-on timeout in minutes for the action
 * that owns it.
 */
package com.ralnerel.speed.link.actions;

import android.datetimepicker.time.RadialPickerLayout;

import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;

class StayOnTimePickerListener implements android.datetimepicker.time.TimePickerDialog.OnTimeSetListener {  

	final ItemAction owner;
	StayOnTimePickerListener(ItemAction owner1){
		owner = owner1;
	}

	@Override  
	public void onTimeSet(RadialPickerLayout view, int user_Hour, int user_minute,  
			int second) {

		if (user_Hour != -1){
			// the picked hours and minutes are stored as a timeout in minutes
			int min = user_Hour * 60 + user_minute;
			// The action key picks the preference: quick_stayon writes "stayontimeout" and also
			// resets the app timers, and quick_stayonm writes "stayontimeoutm". Both sync the
			// value as type Int, commit, and then post an Action event with the key. Other keys,
			// and an hour of -1, change nothing. For example, 1 h 30 min stores 90.
			switch (owner.getActionKey()) {				
			case "quick_stayon":
				AppUtils.putIntPref("stayontimeout", min);
				AppUtils.syncPref(MyApp.appContext,"Int","stayontimeout", String.valueOf(min));
				AppUtils.commitPrefs();
				MyApp.resetTimers();				
				AppUtils.postEvent("Action", "quick_stayon");
				break;
			case "quick_stayonm":
				AppUtils.putIntPref("stayontimeoutm", min);
				AppUtils.syncPref(MyApp.appContext,"Int","stayontimeoutm", String.valueOf(min));
				AppUtils.commitPrefs();			
				AppUtils.postEvent("Action", "quick_stayonm");
				break;
			default:
			}

		}

	}  
}
