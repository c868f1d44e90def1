/*
 * Handles the speed dialog's cancel button: reports -1 to the dialog's listener, if one is set,
 * then closes the dialog.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

class CancelListener implements View.OnClickListener {
    final GetSpeedDialog dialog;

    CancelListener(GetSpeedDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null)
            dialog.listener.onSpeed(-1);
        dialog.dismiss();
    }
}
