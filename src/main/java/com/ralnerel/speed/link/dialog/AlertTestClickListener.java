/*
 * Lets the user try the vibration. It logs a test entry, then calls launchVibrate on the settings
 * object being edited, which already holds any edits made in the dialog.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class AlertTestClickListener implements View.OnClickListener
{
    final GetAlertDialog dialog;

    AlertTestClickListener(GetAlertDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        AppUtils.log("GetAlertDialog", "test", "test");
        this.dialog.settings.launchVibrate();
    }
}
