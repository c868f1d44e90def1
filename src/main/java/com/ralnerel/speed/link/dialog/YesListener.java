/*
 * Handles the question dialog's first button: reports choice 1 to the listener, if one is set,
 * then dismisses.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

class YesListener implements View.OnClickListener {
    final QuestionDialog dialog;

    YesListener(QuestionDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null)
            dialog.listener.onChoice(1);
        dialog.dismiss();
    }
}
