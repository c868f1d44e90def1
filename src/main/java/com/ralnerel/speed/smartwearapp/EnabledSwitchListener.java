/*
 * On click, stores the switch's checked state as a boolean preference keyed by prefKey plus the
 * suffix "enabled".
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.Switch;

class EnabledSwitchListener implements View.OnClickListener {
    final OptionListAdapter owner;
    final String prefKey;
    final Switch enabledSwitch;

    EnabledSwitchListener(OptionListAdapter owner, String prefKey, Switch enabledSwitch) {
        this.owner = owner;
        this.prefKey = prefKey;
        this.enabledSwitch = enabledSwitch;
    }

    @Override
    public void onClick(View view) {
        // A Switch toggles before its click listener runs, so isChecked gives the new state; for
        // prefKey "x" the stored key is "xenabled".
        AppUtils.setBooleanPref(owner.context, prefKey + "enabled", enabledSwitch.isChecked());
    }
}
