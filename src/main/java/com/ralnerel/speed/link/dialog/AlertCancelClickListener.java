package com.ralnerel.speed.link.dialog;

import android.view.View;

/**
 * Reports null to the listener to mean cancelled. Changes already written to settings are not
 * undone here.
 */
class AlertCancelClickListener implements View.OnClickListener
{
    final GetAlertDialog dialog;

    AlertCancelClickListener(GetAlertDialog paramGetAlertDialog)
    {
        this.dialog = paramGetAlertDialog;
    }

    public void onClick(View paramView)
    {
        if (this.dialog.listener != null)
            this.dialog.listener.onAlertSet(null);
        this.dialog.dismiss();
    }
}
