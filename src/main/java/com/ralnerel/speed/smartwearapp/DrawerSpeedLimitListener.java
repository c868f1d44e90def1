/*
 * Drawer item handler that sets the owning PhoneActivity's drawerPosition to 1 and then asks it to
 * show "SpeedLimitFragment". The clicked item and slot are not used.
 */
package com.ralnerel.speed.smartwearapp;

class DrawerSpeedLimitListener implements heinrichreimersoftware.material_drawer.structure.DrawerItem.OnItemClickListener {
    final PhoneActivity activity;

    DrawerSpeedLimitListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(heinrichreimersoftware.material_drawer.structure.DrawerItem item, int slot) {
        activity.drawerPosition = 1;
        activity.showFragment("SpeedLimitFragment");
    }
}
