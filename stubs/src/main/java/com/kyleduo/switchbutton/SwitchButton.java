// Stand-in for com.kyleduo.switchbutton.SwitchButton: an on/off switch (the platform Switch) whose
// click listener runs before the click toggles it, so isChecked() there is the state as tapped
// (SwitchButtonListener stores !isChecked() as the new value).
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

    private boolean clicking;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        clicking = true;
        boolean handled = super.performClick();
        clicking = false;
        toggle();
        return handled;
    }

    @Override
    public void toggle() {
        if (!clicking) super.toggle();
    }
}
