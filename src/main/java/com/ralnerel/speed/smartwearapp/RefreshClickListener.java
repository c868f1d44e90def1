/*
 * Click handler that calls restartSpeedService on its PhoneActivity2. onCreate attaches it to the
 * text view only when debug is enabled.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final PhoneActivity2 activity;

    RefreshClickListener(PhoneActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.restartSpeedService();
    }
}
