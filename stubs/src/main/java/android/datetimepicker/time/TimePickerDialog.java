// Stand-in for android.datetimepicker.time.TimePickerDialog (AOSP datetimepicker): a DialogFragment
// with a title and a time picker; OK hands the picked hour and minute, and the second it was given,
// to its OnTimeSetListener (onTimeSet with seconds). The two boolean flags and the last String of
// newInstance are not used here.
package android.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second);
    }

    private OnTimeSetListener callback;
    /**
     * These values are not saved in the fragment's state, so a recreated dialog starts at 0:00.
     * The AOSP dialog keeps hour, minute and 24-hour mode.
     */
    private int hourOfDay;
    private int minute;
    private int second;
    private boolean is24HourMode;
    private int titleRes;

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, int second,
            boolean is24HourMode, boolean unusedFlag, int titleRes, String unusedText) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.second = second;
        dialog.is24HourMode = is24HourMode;
        dialog.titleRes = titleRes;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RadialPickerLayout picker = new RadialPickerLayout(getActivity(), null);
        picker.setIs24HourView(is24HourMode);
        picker.setHour(hourOfDay);
        picker.setMinute(minute);
        return new AlertDialog.Builder(getActivity())
                .setTitle(titleRes)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onTimeSet(picker, picker.getHour(), picker.getMinute(), second);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
