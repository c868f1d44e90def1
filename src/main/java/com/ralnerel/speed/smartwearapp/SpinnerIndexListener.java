/*
 * Stores the selected spinner position as an int preference under the setting's key.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.AdapterView;

class SpinnerIndexListener implements AdapterView.OnItemSelectedListener {

	final OptionListAdapter outer;
	final MenuItem2 setting;

	SpinnerIndexListener(OptionListAdapter outer, MenuItem2 setting) {
		this.outer = outer;
		this.setting = setting;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		int curpos=AppUtils.getInt(outer.context, setting.getKey(), -1);
		
		// A missing preference reads as -1, so the first selection always writes. Re-selecting the
		// stored position, as when the spinner reports its initial selection, writes nothing.
		if (curpos != position) {
			AppUtils.putInt(outer.context, setting.getKey(), position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
