/*
 * Drawer item handler that sets the owning PhoneActivity's drawerPosition to 2 and then asks it to
 * show "TriggersFragment". The clicked item and slot are not used.
 */
package com.ralnerel.speed.smartwearapp;

class DrawerTriggersListener implements heinrichreimersoftware.material_drawer.structure.DrawerItem.OnItemClickListener {
    final PhoneActivity activity;

    DrawerTriggersListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(heinrichreimersoftware.material_drawer.structure.DrawerItem item, int slot) {
        activity.drawerPosition = 2;
        activity.showFragment("TriggersFragment");
    }
}
