/*
 * Stores the string "1" under the given preference key on every click, whatever value was there
 * before.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class OneValueListener implements View.OnClickListener {

	final OptionListAdapter outer;
	final String key;

	OneValueListener(OptionListAdapter outer, String key) {
		this.outer = outer;
		this.key = key;
	}

	@Override
	public void onClick(View view) {
		AppUtils.putString(outer.context,key, "1");		
	}

}
