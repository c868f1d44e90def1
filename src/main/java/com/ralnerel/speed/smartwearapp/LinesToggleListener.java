/*
 * Toggles a lines layout between gone and visible on each click, saving the new state as a boolean
 * under prefKey plus "linesenabledvisible".
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.LinearLayout;

class LinesToggleListener implements View.OnClickListener {
    final OptionListAdapter owner;
    final String prefKey;
    final LinearLayout linesLayout;

    LinesToggleListener(OptionListAdapter owner, String prefKey, LinearLayout linesLayout) {
        this.owner = owner;
        this.prefKey = prefKey;
        this.linesLayout = linesLayout;
    }


    @Override
    public void onClick(View view) {
        // A missing preference reads as false, so the first click shows the layout and stores
        // true; the stored flag, not the view's current visibility, decides which way it toggles.
        if (AppUtils.getBoolean(owner.context, prefKey + "linesenabledvisible", false)) {
            linesLayout.setVisibility(View.GONE);
            AppUtils.putBoolean(owner.context, prefKey + "linesenabledvisible", false);
        } else {
            linesLayout.setVisibility(View.VISIBLE);
            AppUtils.putBoolean(owner.context, prefKey + "linesenabledvisible", true);
        }
    }
}
