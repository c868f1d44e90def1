// Stand-in for heinrichreimersoftware.material_drawer.DrawerView, with the members as
// called: addItem(DrawerItem), addDivider(). A vertical list: the views the layout puts inside
// it (the profile header) come first, then the entries and dividers in the order they are added.
// Clicking an entry calls its listener with the entry and its index among the entries.
package heinrichreimersoftware.material_drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import heinrichreimersoftware.material_drawer.structure.DrawerItem;

public class DrawerView extends LinearLayout {

    private int itemCount = 0;

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (getBackground() == null) {
            TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            setBackgroundColor(theme.getColor(0, 0xFFFFFFFF));
            theme.recycle();
        }
    }

    public void addItem(final DrawerItem item) {
        final int position = itemCount++;
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(48));
        row.setPadding(dp(16), 0, dp(16), 0);
        row.setClickable(true);

        ImageView image = new ImageView(getContext());
        image.setImageDrawable(item.getImage());
        LayoutParams imageParams = new LayoutParams(dp(24), dp(24));
        imageParams.rightMargin = dp(32);
        row.addView(image, imageParams);

        TextView text = new TextView(getContext());
        text.setText(item.getTextPrimary());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getOnItemClickListener() != null) {
                    item.getOnItemClickListener().onClick(item, position);
                }
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(0x1F000000);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.topMargin = dp(8);
        params.bottomMargin = dp(8);
        addView(divider, params);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
