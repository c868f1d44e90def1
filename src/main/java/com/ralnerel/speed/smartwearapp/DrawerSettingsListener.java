package com.ralnerel.speed.smartwearapp;

/**
 * Drawer item callback that records slot 3 as the current drawer position and shows the settings
 * fragment.
 */
class DrawerSettingsListener implements heinrichreimersoftware.material_drawer.a.b_2.a_2 {
    final PhoneActivity activity;

    DrawerSettingsListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(heinrichreimersoftware.material_drawer.a.b_2 item, int slot) {
        activity.drawerPosition = 3;
        activity.showFragment("settings");
    }
}
