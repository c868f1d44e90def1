/*
 * Records a spinner choice twice: the position under the setting's key, and the numeric value at
 * that position under the key plus "val".
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.AdapterView;

class SpinnerValueListener implements AdapterView.OnItemSelectedListener {

	final OptionListAdapter outer;
	final MenuItem2 setting;
	final String[] values;

	SpinnerValueListener(OptionListAdapter outer, MenuItem2 setting, String[] values) {
		this.outer = outer;
		this.setting = setting;
		this.values = values;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
		int curposval = AppUtils.getInt(outer.context, setting.getKey(), -1);

		// A missing preference reads as -1, so the first selection always writes. With key "x",
		// position 2 and values {"5","10","15"}, x becomes 2 and xval becomes 15. Integer.parseInt
		// throws if that entry is not a number.
		if (curposval != position) {

			AppUtils.putInt(outer.context, setting.getKey(), position);
			AppUtils.storeInt(outer.context, (setting.getKey() + "val"), (Integer.parseInt(values[position])));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
