/*
 * Runs the owning adapter's immediate updateSavedState, the counterpart of RefreshRunnable's
 * delayed update.
 */
package com.ralnerel.speed.smartwearapp;

class ReloadRunnable implements Runnable {
    final OptionListAdapter owner;

    ReloadRunnable(OptionListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateSavedState();
    }
}
