// Stand-in for android.datetimepicker.time.RadialPickerLayout, the time picker view of the AOSP
// datetimepicker's TimePickerDialog: the platform TimePicker.
package android.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

public class RadialPickerLayout extends TimePicker {

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
