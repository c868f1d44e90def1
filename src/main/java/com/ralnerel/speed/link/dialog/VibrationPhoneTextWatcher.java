/*
 * Keeps the phone vibration duration and its switch in step with the phone duration field. Empty
 * text only unchecks the switch and leaves the stored duration as it was.
 */
package com.ralnerel.speed.link.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class VibrationPhoneTextWatcher implements TextWatcher {
    final GetAlertDialog dialog;
    final EditText text;

    VibrationPhoneTextWatcher(GetAlertDialog dialog, EditText text) {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.text.getText().toString().length() <= 0) {
            this.dialog.vibrationPhoneSwitch.setChecked(false);
            this.dialog.vibrationOn = false;
            return;
        }
        // Any text other than "0" is parsed and stored as the duration and turns the switch on;
        // for example, "250" stores 250.
        if (!this.text.getText().toString().equals("0")) {
            this.dialog.settings.setVibratePhone(Integer.parseInt(this.text.getText().toString()));
            this.dialog.vibrationPhoneSwitch.setChecked(true);
            this.dialog.vibrationOn = true;
            return;
        }
        // Exactly "0" stores zero and unchecks the switch, since a zero duration counts as off.
        this.dialog.settings.setVibratePhone(Integer.parseInt(this.text.getText().toString()));
        this.dialog.vibrationPhoneSwitch.setChecked(false);
        this.dialog.vibrationOn = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
