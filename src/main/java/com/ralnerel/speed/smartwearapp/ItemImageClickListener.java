package com.ralnerel.speed.smartwearapp;

import android.view.View;

/**
 * The image of a switch-button row hands the setting's key to the adapter, which dispatches the
 * action.
 */
class ItemImageClickListener implements View.OnClickListener {

	final OptionListAdapter outer;
	final MenuItem2 setting;

	ItemImageClickListener(OptionListAdapter outer, MenuItem2 setting) {
		this.outer = outer;
		this.setting = setting;
	}

	@Override
	public void onClick(View view) {
		// The key equals the setting's name, which also serves as its action name.
		this.outer.handleAction(setting.getKey());
	}

}
