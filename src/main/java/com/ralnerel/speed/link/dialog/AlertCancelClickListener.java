/*
 * Handles the cancel tap on the alert dialog: it reports null to the dialog's listener, if one is
 * set, and then dismisses the dialog.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

class AlertCancelClickListener implements View.OnClickListener
{
    final GetAlertDialog dialog;

    AlertCancelClickListener(GetAlertDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        if (this.dialog.listener != null)
            this.dialog.listener.onAlertSet(null);
        this.dialog.dismiss();
    }
}
