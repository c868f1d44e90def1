/*
 * Makes the lines layout visible and records true under prefKey plus "linesenabledvisible"; unlike
 * LinesToggleListener it never hides the layout.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.LinearLayout;

class ShowLinesClickListener implements View.OnClickListener {
    final OptionListAdapter owner;
    final LinearLayout linesLayout;
    final String prefKey;

    ShowLinesClickListener(OptionListAdapter owner, LinearLayout linesLayout, String prefKey) {
        this.owner = owner;
        this.linesLayout = linesLayout;
        this.prefKey = prefKey;
    }

    @Override
    public void onClick(View view) {
        linesLayout.setVisibility(View.VISIBLE);
        AppUtils.setBooleanPref(owner.context, prefKey + "linesenabledvisible", true);
    }
}
