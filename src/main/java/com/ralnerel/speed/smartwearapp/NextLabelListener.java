/*
 * Moves the row's setting on through nextValue on each click, then rewrites the row label from the
 * updated setting.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.TextView;

 class NextLabelListener implements View.OnClickListener  {

	final OptionListAdapter outer;
	final MenuItem2 setting;
	final TextView label;

	NextLabelListener(OptionListAdapter outer, MenuItem2 setting, TextView label) {
		this.outer = outer;
		this.setting = setting;
		this.label = label;
	}

	@Override
	public void onClick(View view) {
		setting.nextValue(outer.context);
		// The label is read after nextValue, so it reflects the new value; settings with showValue
		// off keep their existing text.
		if (setting.showValue) {
			label.setText(setting.getLabel(outer.context));
		}
	}

}
