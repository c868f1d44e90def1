/*
 * Forwards a click on a menu row to the adapter's action handler, passing the key of the row's
 * setting as the action name.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {

	final OptionListAdapter outer;
	final MenuItem2 setting;

	ActionClickListener2(OptionListAdapter outer, MenuItem2 setting) {
		this.outer = outer;
		this.setting = setting;
	}

	@Override
	public void onClick(View view) {
		this.outer.handleAction(setting.getKey());	
	}

}
