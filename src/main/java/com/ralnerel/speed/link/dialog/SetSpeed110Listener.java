/*
 * Preset button for the speed dialog: it puts "110" in the text field without reporting it, so OK
 * must still be pressed.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;
import android.widget.EditText;

class SetSpeed110Listener implements View.OnClickListener {
    final GetSpeedDialog dialog;
    final EditText input;

    SetSpeed110Listener(GetSpeedDialog dialog, EditText et) {
        this.dialog = dialog;
        input = et;
    }

    @Override
    public void onClick(View v) {
        input.setText("110");
    }
}
