/*
 * Shows the supplied TimePickerDialog when the view is clicked, using the fragment manager of the
 * activity stored in PhoneActivity.activityContext and startTime as the tag.
 */
package com.ralnerel.speed.smartwearapp;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import mirko.android.datetimepicker.time.TimePickerDialog;

class StartTimeClickListener implements View.OnClickListener {
    final OptionListAdapter owner;
    final TimePickerDialog timePicker;
    private String startTime;

    StartTimeClickListener(OptionListAdapter owner, TimePickerDialog timePicker) {
        this.owner = owner;
        this.timePicker = timePicker;
    }

    @Override
    public void onClick(View view) {
        Log.d("Item", "starttime: " + startTime + "vrai");
        // PhoneActivity.activityContext must hold an Activity, or this cast throws
        // ClassCastException.
        timePicker.show(((Activity) PhoneActivity.activityContext).getFragmentManager(), startTime);
    }
}
