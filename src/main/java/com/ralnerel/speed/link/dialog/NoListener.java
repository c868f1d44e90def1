/*
 * Handles the question dialog's second button: reports choice 2 to the listener, if one is set,
 * then dismisses.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

class NoListener implements View.OnClickListener {
    final QuestionDialog dialog;

    NoListener(QuestionDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null)
            dialog.listener.onChoice(2);
        dialog.dismiss();
    }
}
