/*
 * Applies a time chosen in the picker. It writes the localized "to" label followed by the time
 * into timeView, in 12-hour or 24-hour form depending on the "timeas24" preference, and stores
 * AppUtils.timeToInt's value for that time as a string preference.
 */
package com.ralnerel.speed.smartwearapp;

import android.widget.TextView;

import mirko.android.datetimepicker.time.RadialPickerLayout;
import mirko.android.datetimepicker.time.TimePickerDialog;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final OptionListAdapter owner;
    final TextView timeView;
    final String prefKey;

    TimeSetListener(OptionListAdapter owner, TextView timeView, String prefKey) {
        this.owner = owner;
        this.timeView = timeView;
        this.prefKey = prefKey;
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minutes) {
        // The "timeas24" preference defaults to true, so a missing preference gives 24-hour
        // display.
        if (!AppUtils.getBooleanPref(owner.context, "timeas24", true)) {
            // The 12-hour form uses to12Hour for the hour, padTwoDigits for the minutes and
            // appends the suffix that amPmSuffix derives from the 24-hour value.
            String suffix = OptionListAdapter.amPmSuffix(hourOfDay);
            timeView.setText(owner.context.getString(R.string.to) + OptionListAdapter.to12Hour(hourOfDay) + ":" + OptionListAdapter.padTwoDigits(minutes) + suffix);
        } else {
            // In 24-hour form both the hour and the minutes go through padTwoDigits.
            timeView.setText(owner.context.getString(R.string.to) + OptionListAdapter.padTwoDigits(hourOfDay) + ":" + OptionListAdapter.padTwoDigits(minutes));
        }
        // Both display forms store the picked time under prefKey + "to".
        int time24 = AppUtils.timeToInt(hourOfDay, minutes);
        // The integer is stored as text; for prefKey "x" the key is "xto".
        AppUtils.setStringPref(owner.context, prefKey + "to", String.valueOf(time24));
    }
}
