// Stand-in for mirko.android.datetimepicker.time.RadialPickerLayout, the time picker view of the
// mirko time picker dialog (g): the platform TimePicker.
package mirko.android.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

public class RadialPickerLayout extends TimePicker {

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
