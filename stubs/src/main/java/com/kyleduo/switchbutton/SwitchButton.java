// Stand-in for com.kyleduo.switchbutton.SwitchButton: an on/off switch (the platform Switch) that
// toggles on click before its click listener runs.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
