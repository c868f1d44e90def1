/*
 * Opens the icon editor activity on click, passing the strings iconref, onetap, action and onetap
 * to the helper that starts it with extras.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class OneTapListener implements View.OnClickListener {

	final OptionListAdapter outer;

	OneTapListener(OptionListAdapter outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View view) {
        AppUtils.startActivityWithExtras(this.outer.context, IconEditActivity.class, "iconref","onetap", "action","onetap");
	}

}
