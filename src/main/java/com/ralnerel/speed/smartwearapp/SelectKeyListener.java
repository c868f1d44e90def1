/*
 * Forwards a click to the adapter's action handler using the key captured at construction, rather
 * than one read from a setting.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class SelectKeyListener implements View.OnClickListener {

	final OptionListAdapter outer;
	final String key;

	SelectKeyListener(OptionListAdapter outer, String key) {
		this.outer = outer;
		this.key = key;
	}

	@Override
	public void onClick(View view) {
		this.outer.handleAction(key);	
	}

}
