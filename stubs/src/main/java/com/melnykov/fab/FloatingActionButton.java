// Stand-in for com.melnykov.fab.FloatingActionButton: a round, raised image button in the theme's
// accent colour.
package com.melnykov.fab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(theme.getColor(0, 0xFFFF4081));
        theme.recycle();
        setBackground(circle);
        setElevation(6 * context.getResources().getDisplayMetrics().density);
    }
}
