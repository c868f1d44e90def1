package com.ralnerel.speed.link.dialog;

import android.view.View;

/**
 * Only closes the dialog. The callback is checked but never called.
 */
class SignDismissListener implements View.OnClickListener {
    final SpeedLimitSignDialog dialog;

    SignDismissListener(SpeedLimitSignDialog paramSpeedLimitSignDialog) {
        this.dialog = paramSpeedLimitSignDialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.callback != null) {
        }
        this.dialog.dismiss();
    }
}
