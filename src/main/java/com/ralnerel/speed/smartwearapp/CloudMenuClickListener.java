package com.ralnerel.speed.smartwearapp;

import android.view.MenuItem;

/**
 * Restarts the speed service from the cloud menu item while cloudEnabled is true.
 */
class CloudMenuClickListener implements MenuItem.OnMenuItemClickListener {
    final PhoneActivity2 activity;

    CloudMenuClickListener(PhoneActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (activity.cloudEnabled) {
            activity.restartSpeedService();
        }
        // Returns false so the menu click is not consumed here.
        return false;
    }
}
