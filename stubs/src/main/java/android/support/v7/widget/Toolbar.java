// Stand-in for the appcompat android.support.v7.widget.Toolbar: the platform Toolbar, which has the
// same members as called (setTitle, setOnMenuItemClickListener, Toolbar.OnMenuItemClickListener).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
