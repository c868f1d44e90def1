/*
 * Has the row's setting recompute its value on each click, then rewrites the label when the
 * setting reports that its value is shown.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.TextView;

class RefreshLabelListener implements View.OnClickListener {

	final OptionListAdapter outer;
	final MenuItem2 setting;
	final TextView label;

	RefreshLabelListener(OptionListAdapter outer, MenuItem2 setting, TextView label) {
		this.outer = outer;
		this.setting = setting;
		this.label = label;
	}

	@Override
	public void onClick(View view) {
		setting.refreshValue(outer.context);
		
		// Visibility is checked through isValueShown() after the refresh, so the label shows the
		// refreshed value.
		if (setting.isValueShown()) {
			label.setText(setting.getLabel(outer.context));
		}
		
	}

}
