/*
 * Reacts to a time picked in the radial picker. It writes "from" plus the time to the TextView, in
 * 12-hour form when "timeas24" is false (default true) and in 24-hour form otherwise. It then
 * saves the time as the minute count from AppUtils.toMinutes.
 */
package com.ralnerel.speed.smartwearapp;

import android.widget.TextView;

import mirko.android.datetimepicker.time.RadialPickerLayout;

class TimePickerSetListener  implements mirko.android.datetimepicker.time.TimePickerDialog.OnTimeSetListener {

final TextView timeView;
final String key;
final OptionListAdapter owner;

TimePickerSetListener(OptionListAdapter owner, TextView timeView, String key){
this.owner = owner;
this.timeView = timeView;
this.key = key;
}

@Override
public void onTimeSet(RadialPickerLayout view,
  int hour,
  int minuteOfHour) {
 boolean  timeas24 = AppUtils.getBoolean(owner.context, "timeas24", true);	
		String suffix;
		// The 12-hour text joins OptionListAdapter.to12Hour, the padded minute and amPmSuffix. The
		// 24-hour text pads both hour and minute.
		if (!timeas24) {
			suffix = OptionListAdapter.amPmSuffix(hour);
			timeView.setText(owner.context.getString(R.string.from) + OptionListAdapter.to12Hour(hour) + ":" + OptionListAdapter.padTwoDigits(minuteOfHour) +suffix);
			}
		else {
		 timeView.setText(owner.context.getString(R.string.from) + OptionListAdapter.padTwoDigits(hour) + ":" + OptionListAdapter.padTwoDigits(minuteOfHour));
		}

		 // Both forms save; the time is stored under key plus "from", as returned by
		 // AppUtils.toMinutes.
		 int timeasMin = AppUtils.toMinutes(hour, minuteOfHour);
		AppUtils.saveString(owner.context, key + "from", String.valueOf(timeasMin));
   } 
}
