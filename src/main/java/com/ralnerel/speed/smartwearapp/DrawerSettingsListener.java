/*
 * Drawer item handler that sets the owning PhoneActivity's drawerPosition to 3 and then shows its
 * "settings" fragment. The clicked item and slot are not used.
 */
package com.ralnerel.speed.smartwearapp;

class DrawerSettingsListener implements heinrichreimersoftware.material_drawer.structure.DrawerItem.OnItemClickListener {
    final PhoneActivity activity;

    DrawerSettingsListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(heinrichreimersoftware.material_drawer.structure.DrawerItem item, int slot) {
        activity.drawerPosition = 3;
        activity.showFragment("settings");
    }
}
