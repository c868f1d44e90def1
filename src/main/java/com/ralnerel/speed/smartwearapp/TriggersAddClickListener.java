/*
 * Click handler for the add button; each click calls TriggersFragment.addTrigger, which opens the
 * editor on a new trigger.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class TriggersAddClickListener implements View.OnClickListener {

    final TriggersFragment outer;

    TriggersAddClickListener(TriggersFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {


        outer.addTrigger();

    }
}
