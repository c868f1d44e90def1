/*
 * Writes the switch's checked state to the given preference key as a boolean on each click,
 * reading the state when the click arrives.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.Switch;

class SwitchBoolListener implements View.OnClickListener {

	final OptionListAdapter outer;
	final String key;
	final Switch toggle;

	SwitchBoolListener(OptionListAdapter outer, String key, Switch toggle) {
		this.outer = outer;
		this.key = key;
		this.toggle = toggle;
	}

	@Override
	public void onClick(View view) {
		AppUtils.putBoolean(outer.context,key, toggle.isChecked());		
	}

}
