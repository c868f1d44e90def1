/*
 * Saves a switch's checked state whenever it is clicked, as a boolean under the key plus
 * "enabled"; for example, key "sound" is stored as "soundenabled".
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.Switch;

class PreferenceSwitchListener implements View.OnClickListener{
		
		final OptionListAdapter owner;
		final String key;
		final Switch switchView;
		
		PreferenceSwitchListener(OptionListAdapter owner, String key, Switch switchView) {
			this.owner = owner;
			this.key = key;
			this.switchView = switchView;
		}

		@Override
		public void onClick(View v) {
			AppUtils.putBoolean(owner.context, key + "enabled", switchView.isChecked());
		}
	}
