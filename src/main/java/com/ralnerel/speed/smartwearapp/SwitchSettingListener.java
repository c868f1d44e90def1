/*
 * Stores the switch's checked state as a boolean under the setting's key on each click, using the
 * storeBoolean helper rather than putBoolean.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.Switch;

class SwitchSettingListener implements View.OnClickListener {

	final OptionListAdapter outer;
	final MenuItem2 setting;
	final Switch toggle;

	SwitchSettingListener(OptionListAdapter outer, MenuItem2 setting, Switch toggle) {
		this.outer = outer;
		this.setting = setting;
		this.toggle = toggle;
	}

	@Override
	public void onClick(View view) {
		AppUtils.storeBoolean(outer.context,setting.getKey(), toggle.isChecked());		
	}

}
