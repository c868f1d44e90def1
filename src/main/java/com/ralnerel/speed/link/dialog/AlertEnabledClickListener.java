/*
 * Copies the enabled switch's checked state into the alert settings each time that switch is
 * tapped, so the edit lands at once.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

class AlertEnabledClickListener implements View.OnClickListener
{
    final GetAlertDialog dialog;

    AlertEnabledClickListener(GetAlertDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        this.dialog.settings.setEnabled(Boolean.valueOf(this.dialog.enabledSwitch.isChecked()));
    }
}
