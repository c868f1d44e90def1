/*
 * Clears the adapter's shared messageShown flag, then triggers the adapter's delayed saved-state
 * update rather than the immediate one.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final OptionListAdapter owner;

    ConfirmClickListener(OptionListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        OptionListAdapter.messageShown = false;
        owner.updateSavedStateDelayed();
    }
}
