/*
 * Stores a boolean under the given key on each click. The value written is the opposite of the
 * SwitchButton's checked state as read during onClick.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

import com.kyleduo.switchbutton.SwitchButton;

class SwitchButtonListener implements View.OnClickListener {

	final OptionListAdapter outer;
	final String key;
	final SwitchButton toggle;

	SwitchButtonListener(OptionListAdapter outer, String key, SwitchButton toggle) {
		this.outer = outer;
		this.key = key;
		this.toggle = toggle;
	}

	@Override
	public void onClick(View view) {
		AppUtils.storeBoolean(outer.context,key, !toggle.isChecked());		
	}

}
