/*
 * Flips the row's setting through toggleValue on each click, then rewrites the label, exactly as
 * ToggleLabelListener does.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.TextView;

class ToggleLabelListener2 implements View.OnClickListener{

final OptionListAdapter outer;
final MenuItem2 setting;
final TextView label;

ToggleLabelListener2(OptionListAdapter outer, MenuItem2 setting, TextView label) {
this.outer = outer;
this.setting = setting;
this.label = label;
}

@Override
	public void onClick(View view) {
		setting.toggleValue(outer.context) ;
		// The label is read after the toggle; settings with showValue off keep their existing
		// text.
		if (setting.showValue) {
			label.setText(setting.getLabel(outer.context));
		}
	}

}
