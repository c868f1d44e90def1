/*
 * Click handler for PhoneActivity2's mph switch. It saves the switch's checked state, already
 * toggled by the click, as the "setasmphenabled" setting.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class SwitchClickListener implements View.OnClickListener {
    final PhoneActivity2 activity;

    SwitchClickListener(PhoneActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.putBooleanSetting("setasmphenabled", activity.mphSwitch.isChecked());
    }
}
