/*
 * Handles the speed dialog's OK button: parses the text field as an integer, reports it through
 * onSpeed when a listener is set, then dismisses.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;
import android.widget.EditText;

class OkSpeedListener implements View.OnClickListener {
    final GetSpeedDialog dialog;
    final EditText input;

    OkSpeedListener(GetSpeedDialog d, EditText et) {
        dialog = d;
        input = et;
    }

    @Override
    public void onClick(View v) {
        // Empty or out-of-range text is reported as -1, the cancel value, so nothing changes.
        int speed = -1;
        try {
            // Integer.parseInt accepts a leading sign but not spaces, so "-20" gives -20 and " 90"
            // gives -1.
            speed = Integer.parseInt(input.getText().toString());
        } catch (NumberFormatException e) {
        }
        if (dialog.listener != null)
            dialog.listener.onSpeed(speed);
        dialog.dismiss();
    }
}
