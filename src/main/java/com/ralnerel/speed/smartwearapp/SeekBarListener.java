/*
 * Passes each seek bar position change straight to the row's setting, together with the flag fixed
 * at construction. Touch start and stop are ignored.
 */
package com.ralnerel.speed.smartwearapp;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final OptionListAdapter outer;
	final MenuItem2 setting;
	final Boolean flag;

	SeekBarListener(OptionListAdapter outer, MenuItem2 setting, Boolean flag) {
		this.outer = outer;
		this.setting = setting;
		this.flag = flag;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		//NOTHING
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		//NOTHING		
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int val, boolean formuser) {
		// Runs for programmatic changes as well as user drags, because formuser is not checked.
		// Every reported position reaches setProgress.
		setting.setProgress(outer.context,val,flag);

	}

}
