/*
 * Handles the OK tap. The alert is accepted unless its speed was changed and
 * AppUtils.isSpeedAvailable rejects it; in that case a toast is shown and the dialog stays open.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.R;

class AlertOkClickListener implements View.OnClickListener
{
    final GetAlertDialog dialog;

    AlertOkClickListener(GetAlertDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        Boolean sameValue = true;

        // The speed captured when the view was built is the baseline, so an alert can keep its own
        // speed without passing the availability check.
        if (this.dialog.settings.getSpeed() != this.dialog.speed)
            sameValue = AppUtils.isSpeedAvailable(this.dialog.settings.getSpeed());

        if(!sameValue)  AppUtils.showToast(R.string.alreadyvalue);
        else {
            if (this.dialog.listener != null)
                this.dialog.listener.onAlertSet(this.dialog.settings);
            this.dialog.dismiss();
        }
    }
}
