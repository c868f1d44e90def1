/*
 * Clears the shared static messageShown flag, then refreshes the adapter's saved state at once,
 * just as CancelClickListener does.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final OptionListAdapter owner;

    ResetClickListener(OptionListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        OptionListAdapter.messageShown = false;
        owner.updateSavedState();
    }
}
