package com.ralnerel.speed.smartwearapp;

/**
 * Drawer item callback that records slot 2 as the current drawer position and shows the triggers
 * fragment.
 */
class DrawerTriggersListener implements heinrichreimersoftware.material_drawer.a.b_2.a_2 {
    final PhoneActivity activity;

    DrawerTriggersListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(heinrichreimersoftware.material_drawer.a.b_2 item, int slot) {
        activity.drawerPosition = 2;
        activity.showFragment("TriggersFragment");
    }
}
