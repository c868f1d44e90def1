// Stand-in for the mirko time picker dialog (obfuscated mirko.android.datetimepicker.time.g =
// TimePickerDialog), with the obfuscated members as called: static a(listener, hour, minute,
// is24HourMode, accentColor) = newInstance, and g.c_2 = OnTimeSetListener with a(view, hour,
// minute) = onTimeSet. A DialogFragment showing a time picker; OK hands the picked time to the
// listener.
package mirko.android.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class g extends DialogFragment {

    /** OnTimeSetListener. */
    public interface c_2 {
        void a(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private c_2 callback;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;
    private int accentColor;

    /** newInstance(OnTimeSetListener, int hourOfDay, int minute, boolean is24HourMode, int accentColor). */
    public static g a(c_2 callback, int hourOfDay, int minute, boolean is24HourMode, int accentColor) {
        g dialog = new g();
        dialog.callback = callback;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        dialog.accentColor = accentColor;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RadialPickerLayout picker = new RadialPickerLayout(getActivity(), null);
        picker.setIs24HourView(is24HourMode);
        picker.setHour(hourOfDay);
        picker.setMinute(minute);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        hourOfDay = picker.getHour();
                        minute = picker.getMinute();
                        if (callback != null) {
                            callback.a(picker, hourOfDay, minute);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(accentColor);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(accentColor);
            }
        });
        return dialog;
    }
}
