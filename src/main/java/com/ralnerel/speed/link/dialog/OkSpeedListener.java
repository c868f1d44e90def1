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
        // Integer.parseInt throws NumberFormatException on empty or non-numeric text, which
        // happens before dismiss.
        if (dialog.listener != null)
            dialog.listener.onSpeed(Integer.parseInt(input.getText().toString()));
        dialog.dismiss();
    }
}
