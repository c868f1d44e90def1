package com.ralnerel.speed.smartwearapp;

/**
 * Drawer item callback that records slot 0 as the current drawer position and shows the speed
 * fragment.
 */
class SpeedItemClickListener implements heinrichreimersoftware.material_drawer.a.b_2.a_2 {
    final PhoneActivity activity;

    SpeedItemClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(heinrichreimersoftware.material_drawer.a.b_2 item, int slot) {
        activity.drawerPosition = 0;
        activity.showFragment("SpeedFragment");
    }
}
