package com.ralnerel.speed.smartwearapp;

import android.view.View;

/**
 * Tapping the drawer title runs the activity's road list test, which writes the road list to the
 * log.
 */
class TitleClickListener implements View.OnClickListener {
    final PhoneActivity activity;

    TitleClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tapped view is not used; any click on the title runs the test.
        activity.logRoadListTest();
    }
}
