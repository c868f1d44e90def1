/*
 * Runs the owning adapter's delayed updateSavedStateDelayed when executed.
 */
package com.ralnerel.speed.smartwearapp;

class RefreshRunnable implements Runnable {
    final OptionListAdapter owner;

    RefreshRunnable(OptionListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateSavedStateDelayed();
    }
}
