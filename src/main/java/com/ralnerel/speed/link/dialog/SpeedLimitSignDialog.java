/*
 * Shows a picker of four speed limit sign images, decoded from the speedlimitsigns string array,
 * and saves the index of the tapped image, 0 to 3, as an integer preference. Each image gets its
 * own index listener that holds the preference key, and a tap writes at once, so the last tap
 * before OK is what remains. OK calls SignCallback.onSignSet and dismisses. The speedWidget flag
 * is read from the arguments that setup fills, so the fragment should be created through
 * newInstance.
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
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.R;

public class SpeedLimitSignDialog extends DialogFragment {
    SignCallback callback;

    float scale = AppUtils.getWidgetSize();
    Boolean speedWidget;

    public static SpeedLimitSignDialog newInstance(SignCallback callback, Boolean speedWidget) {
        SpeedLimitSignDialog dialog = new SpeedLimitSignDialog();
        dialog.setup(callback, speedWidget);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_setwidgetlimitback, null);

        LinearLayout backgrounddialog = (LinearLayout) v.findViewById(R.id.material_background);
        float widthDepth = AppUtils.getScreenWidth();
        // The dialog is 85% of the screen width, truncated to whole pixels; for example, 1080 px
        // gives 918 px.
        backgrounddialog.getLayoutParams().width = (int) (widthDepth * 0.85);

        String key;
        // Requires arguments set by setup; a fragment created without them has no bundle to read
        // here.
        this.speedWidget = getArguments().getBoolean("speedWidget");
        if (this.speedWidget)
            key = "SpeedLimitWidgetSignIndex";
        else
            key = "SpeedLimitWidgetSignIndex";

        // The array must hold at least four entries, because indexes 0 to 3 are read below.
        String[] imageString = MyApp.appContext.getResources().getStringArray(R.array.speedlimitsigns);

        ImageView test1;
        test1 = (ImageView) v.findViewById(R.id.size25);
        // The image at position i gets the SignIndex listener with the same i, so a stored index
        // points back to imageString[i].
        test1.setImageBitmap(AppUtils.decodeBitmap(imageString[0]));
        test1.setOnClickListener(new SignIndex0Listener(this, key));

        test1 = (ImageView) v.findViewById(R.id.size50);
        test1.setImageBitmap(AppUtils.decodeBitmap(imageString[1]));
        test1.setOnClickListener(new SignIndex1Listener(this, key));

        test1 = (ImageView) v.findViewById(R.id.size75);
        test1.setImageBitmap(AppUtils.decodeBitmap(imageString[2]));
        test1.setOnClickListener(new SignIndex2Listener(this, key));

        test1 = (ImageView) v.findViewById(R.id.size100);
        test1.setImageBitmap(AppUtils.decodeBitmap(imageString[3]));

        test1.setOnClickListener(new SignIndex3Listener(this, key));

        TextView ok0 = (TextView) v.findViewById(R.id.bouton2);
        ok0.setText(R.string.ok2);
        // OK only notifies and closes; the index has already been saved by the image taps.
        ok0.setOnClickListener(new SignDismissListener(this));

        return v;
    }

    public void setup(SignCallback callback, Boolean speedWidget) {
        this.callback = callback;
        this.speedWidget = speedWidget;
        // Also kept in the arguments, which a fragment recreated after a rotation gets back.
        Bundle args = new Bundle();
        args.putBoolean("speedWidget", speedWidget);
        setArguments(args);
    }

    /**
     * Called when OK is tapped, after the chosen index has been written.
     */
    public interface SignCallback {
        void onSignSet();
    }
}
