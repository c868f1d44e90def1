// Stand-in for the obfuscated class android.datetimepicker.time.l of the AOSP datetimepicker, of
// which only the nested l.c_2 (TimePickerDialog's OnTimeSetListener, onTimeSet with seconds) is used.
package android.datetimepicker.time;

public class l {

    private l() {
    }

    /** OnTimeSetListener: a(view, hourOfDay, minute, second) = onTimeSet. */
    public interface c_2 {
        void a(RadialPickerLayout view, int hourOfDay, int minute, int second);
    }
}
