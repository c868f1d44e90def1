package com.ralnerel.speed.smartwearapp;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * OK on the home selection dialog closes it and opens the system settings where the home app is
 * chosen.
 */
class HomeSelectClickListener implements View.OnClickListener {
    final PhoneActivity activity;

    HomeSelectClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Dismissed here because MaterialDialog sets this listener on the button itself, which
        // then no longer closes the dialog.
        activity.dialog.dismiss();
        activity.startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
    }
}
