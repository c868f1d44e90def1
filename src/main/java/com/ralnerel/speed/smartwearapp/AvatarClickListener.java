package com.ralnerel.speed.smartwearapp;

import android.view.View;

/**
 * Tapping the banner at the top of the drawer goes back to the first drawer entry, the speed
 * fragment.
 */
class AvatarClickListener implements View.OnClickListener {
    final PhoneActivity activity;

    AvatarClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Set before showing the fragment, so the activity's drawer position points at entry 0
        // too.
        activity.drawerPosition = 0;
        activity.showFragment("SpeedFragment");
    }
}
