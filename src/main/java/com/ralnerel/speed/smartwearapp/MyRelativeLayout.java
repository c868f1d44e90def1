/*
 * A RelativeLayout whose height spec is replaced by 0, which is MeasureSpec.UNSPECIFIED, so it
 * grows to its children's height whatever the parent's limit.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
    public MyRelativeLayout(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, 0);      //ignore height

    }
}
