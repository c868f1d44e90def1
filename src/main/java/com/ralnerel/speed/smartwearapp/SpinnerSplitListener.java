/*
 * Hands each spinner selection to the row's setting as a raw position, and the setting records it
 * through setSelection.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSplitListener implements AdapterView.OnItemSelectedListener {

    final OptionListAdapter outer;
    final MenuItem2 setting;

    SpinnerSplitListener(OptionListAdapter outer, MenuItem2 setting) {
        this.outer = outer;
        this.setting = setting;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        String[] l = setting.getOptions().split(";");

        // The position is passed unchanged; the adapter view, the selected view and the id are not
        // used.
        setting.setSelection(outer.context, position);


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
