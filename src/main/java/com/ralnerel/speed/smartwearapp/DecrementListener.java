/*
 * Lowers an integer setting that is stored as a string by a fixed step on each click, and never
 * lets it go below zero. For two specific keys it then rewrites the title of the row view captured
 * at construction.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.TextView;

class DecrementListener implements View.OnClickListener {

    final OptionListAdapter outer;
    final String key;
    final MenuItem2 setting;
    final int step;
    final View view;

    DecrementListener(OptionListAdapter outer, String key, MenuItem2 setting, int step, View view) {
        this.outer = outer;
        this.key = key;
        this.setting = setting;
        this.step = step;
        this.view = view;
    }

    @Override
    public void onClick(View view) {

        int value = AppUtils.getStringAsInt(outer.context, key, setting.getDefaultValue());
        int newvalue;

        // The value is written only when the result is zero or more. Value 3 with step 1 stores 2;
        // value 0 with step 1 gives -1 and leaves both the preference and the title unchanged.
        if (value - step > -1) {
            newvalue = value - step;
            AppUtils.putString(outer.context,key, String.valueOf(newvalue));


            // The title is found in the captured row view, not the clicked one. For strength, the
            // title shows newvalue times 50 ms, so 2 reads 100 ms.
            if (setting.getKey().equals("swipedist_distance")) {
                ((TextView) this.view.findViewById(R.id.title)).setText(AppUtils.getString(outer.context, key, "30") + outer.context.getString(R.string.distancepourc));
            }else if(setting.getKey().equals("addvibrate_strengh")){
                ((TextView) this.view.findViewById(R.id.title)).setText(outer.context.getString(R.string.strength)+ ": " + String.valueOf(newvalue*50) + " ms");
            }



        }

    }

}
