/*
 * OK button handler for the message dialog: calls onOk when a listener is set, then dismisses the
 * dialog.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

class MessageOkListener implements View.OnClickListener {
    final MessageDialog dialog;

    MessageOkListener(MessageDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null)
            dialog.listener.onOk();
        dialog.dismiss();
    }
}
