/*
 * Receives speed edits from the dialog's seek bar and writes them into the alert settings. It
 * shows a toast when a changed speed is reported as not available.
 */
package com.ralnerel.speed.link.dialog;

import android.widget.SeekBar;

import com.gregacucnik.EditableSeekBar;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.R;

/**
 * Only onEditableSeekBarValueChanged does any work. The other callbacks of the listener interface
 * are left empty.
 */
class AlertSeekBarListener implements EditableSeekBar.OnEditableSeekBarChangeListener
{
    final GetAlertDialog dialog;

    AlertSeekBarListener(GetAlertDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onEnteredValueTooHigh()
    {
    }

    public void onEditableSeekBarValueChanged(int speed)
    {
        Boolean sameValue = true;

        if (speed != this.dialog.speed)
            sameValue = AppUtils.isSpeedAvailable(speed);

        // The toast does not block the edit: the speed is still stored below, and only the OK tap
        // refuses to close with an unavailable speed.
        if(!sameValue) AppUtils.showToast(R.string.alreadyvalue);

        this.dialog.settings.setSpeed(speed);
    }

    public void onEditableSeekBarProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public void onEnteredValueTooLow()
    {
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
