/*
 * Handles the help dialog's positive button: it clears the activity's dialogShown flag, then
 * dismisses the dialog that HelpReceiver stored on the IconEditActivity.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class HelpDialogDismissListener implements View.OnClickListener {
    final HelpReceiver helpReceiver;

    HelpDialogDismissListener(HelpReceiver helpReceiver) {
        this.helpReceiver = helpReceiver;
    }

    @Override
    public void onClick(View v) {
        this.helpReceiver.activity.dialogShown = false;
        this.helpReceiver.activity.dialog.dismiss();
    }

}
