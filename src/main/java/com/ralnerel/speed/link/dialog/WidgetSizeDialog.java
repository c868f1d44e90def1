/*
 * Lets the user size one of two widgets, chosen by speedWidget, which stores under SpeedWidgetSize
 * or SpeedLimitWidgetSize. Four preset images set 25, 50, 75 or 100, and up and down images step
 * the current size by 5. The six size listeners share the size field on this fragment and write
 * their result to the key at once. OK calls WidgetSizeCallback.onSizeSet and dismisses, and the
 * flag is read back from the arguments, so the fragment should be created through newInstance.
 */
package com.ralnerel.speed.link.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.R;

public class WidgetSizeDialog extends DialogFragment {
    WidgetSizeCallback callback;

    Boolean speedWidget;
    /**
     * The starting size is read in onCreateView from the key the dialog writes, so up and down
     * steps begin from that widget's own size.
     */
    float size;

    public static WidgetSizeDialog newInstance(WidgetSizeCallback callback, Boolean speedWidget) {
        WidgetSizeDialog dialog = new WidgetSizeDialog();
        dialog.setup(callback, speedWidget);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_setwidgetsize, null);

        LinearLayout backgrounddialog = (LinearLayout) v.findViewById(R.id.material_background);
        float widthDepth = AppUtils.getScreenWidth();
        // The width is 85% of the screen width, truncated to whole pixels.
        backgrounddialog.getLayoutParams().width = (int) (widthDepth * 0.85);

        String key;
        this.speedWidget = getArguments().getBoolean("speedWidget");
        if (this.speedWidget)
            key = "SpeedWidgetSize";
        else
            key = "SpeedLimitWidgetSize";
        // A widget with no stored size starts at 50.
        size = AppUtils.getIntPref(key, 50);

        // One ImageView variable is reused; each lookup gets its own listener carrying the same
        // key.
        ImageView test1;
        test1 = (ImageView) v.findViewById(R.id.size25);
        test1.setOnClickListener(new WidgetSize25Listener(this, key));

        test1 = (ImageView) v.findViewById(R.id.size50);
        test1.setOnClickListener(new WidgetSize50Listener(this, key));

        test1 = (ImageView) v.findViewById(R.id.size75);
        test1.setOnClickListener(new WidgetSize75Listener(this, key));

        test1 = (ImageView) v.findViewById(R.id.size100);
        test1.setOnClickListener(new WidgetSize100Listener(this, key));

        // Down subtracts 5 and never goes below 10; up adds 5. Both start from the current value
        // of size.
        test1 = (ImageView) v.findViewById(R.id.down);
        test1.setOnClickListener(new WidgetSizeDownListener(this, key));

        test1 = (ImageView) v.findViewById(R.id.up);
        test1.setOnClickListener(new WidgetSizeUpListener(this, key));

        TextView ok0 = (TextView) v.findViewById(R.id.bouton2);
        ok0.setText(R.string.ok2);
        // OK only notifies and closes, because each size tap has already been saved.
        ok0.setOnClickListener(new WidgetSizeDismissListener(this));

        return v;
    }

    public void setup(WidgetSizeCallback callback, Boolean speedWidget) {
        this.callback = callback;
        this.speedWidget = speedWidget;
        // Also kept in the arguments, which a fragment recreated after a rotation gets back.
        Bundle args = new Bundle();
        args.putBoolean("speedWidget", speedWidget);
        setArguments(args);
    }

    /**
     * Invoked when OK is tapped, after the size has been written.
     */
    public interface WidgetSizeCallback {
        void onSizeSet();
    }
}
