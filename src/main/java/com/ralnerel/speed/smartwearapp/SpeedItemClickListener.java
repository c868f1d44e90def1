package com.ralnerel.speed.smartwearapp;

/**
 * Drawer item callback that records slot 0 as the current drawer position and shows the speed
 * fragment.
 */
class SpeedItemClickListener implements heinrichreimersoftware.material_drawer.structure.DrawerItem.OnItemClickListener {
    final PhoneActivity activity;

    SpeedItemClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(heinrichreimersoftware.material_drawer.structure.DrawerItem item, int slot) {
        // Records 0 whatever slot the drawer passes, so this listener fits only the speed item's
        // entry.
        activity.drawerPosition = 0;
        activity.showFragment("SpeedFragment");
    }
}
