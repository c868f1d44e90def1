/*
 * Advances the row's setting to its next value on each click, then rewrites the row label from the
 * updated setting.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.TextView;

class CycleLabelListener implements View.OnClickListener {

	final OptionListAdapter outer;
	final MenuItem2 setting;
	final TextView label;

	CycleLabelListener(OptionListAdapter outer, MenuItem2 setting, TextView label) {
		this.outer = outer;
		this.setting = setting;
		this.label = label;
	}

	@Override
	public void onClick(View view) {
		setting.cycleValue(outer.context);
		// The label is read after cycleValue, so it shows the new value; settings with showValue
		// off keep their existing text.
		if (setting.showValue) {
			label.setText(setting.getLabel(outer.context));
		}
	}

}
