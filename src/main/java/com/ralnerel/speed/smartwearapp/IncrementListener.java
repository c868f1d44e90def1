/*
 * Raises an integer setting that is stored as a string by a fixed step on each click. For two
 * specific keys it then rewrites the title of the row view captured at construction.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.TextView;

class IncrementListener implements View.OnClickListener {

    final OptionListAdapter outer;
    final String key;
    final MenuItem2 setting;
    final int step;
    final View view;

    IncrementListener(OptionListAdapter outer, String key, MenuItem2 setting, int step, View view) {
        this.outer = outer;
        this.key = key;
        this.setting = setting;
        this.step = step;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        int value = AppUtils.getStringAsInt(outer.context, key, setting.getDefaultValue());
        // The sum is stored as is on every click; for example, 4 with step 2 becomes 6.
        int newvalue = value + step;
        AppUtils.putString(outer.context,key, String.valueOf(newvalue));

        // The distance title re-reads the stored string, with fallback "30", and appends a
        // resource suffix. The strength title shows newvalue times 50 ms.
        if (setting.getKey().equals("swipedist_distance")) {
            ((TextView) this.view.findViewById(R.id.title)).setText(AppUtils.getString(outer.context, key, "30") + outer.context.getString(R.string.distancepourc));

        }else if(setting.getKey().equals("addvibrate_strengh")){
        ((TextView) this.view.findViewById(R.id.title)).setText(outer.context.getString(R.string.strength)+ ": " + String.valueOf(newvalue*50) + " ms");
        }

    }

}
