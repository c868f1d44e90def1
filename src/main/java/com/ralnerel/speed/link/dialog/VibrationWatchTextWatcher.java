/*
 * Keeps the watch vibration duration and its switch in step with the watch duration field.
 * Clearing the field unchecks the switch without touching the stored duration.
 */
package com.ralnerel.speed.link.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class VibrationWatchTextWatcher implements TextWatcher {
    final GetAlertDialog dialog;
    final EditText text;

    VibrationWatchTextWatcher(GetAlertDialog dialog, EditText text) {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.text.getText().toString().length() <= 0) {
            this.dialog.vibrationWatchSwitch.setChecked(false);
            this.dialog.vibrationOn = false;
            return;
        }
        // Non-zero text is parsed and saved, and the switch is checked; for example, "400" saves
        // 400.
        if (!this.text.getText().toString().equals("0")) {
            this.dialog.settings.setVibrate(Integer.parseInt(this.text.getText().toString()));
            this.dialog.vibrationWatchSwitch.setChecked(true);
            this.dialog.vibrationOn = true;
            return;
        }
        // A literal "0" saves zero and leaves the switch off.
        this.dialog.settings.setVibrate(Integer.parseInt(this.text.getText().toString()));
        this.dialog.vibrationWatchSwitch.setChecked(false);
        this.dialog.vibrationOn = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
