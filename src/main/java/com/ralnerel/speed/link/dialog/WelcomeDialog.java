/*
 * Shows the welcome layout as a dialog without a title, sized to 95% of the screen width and 85%
 * of its height, and closed by its OK view.
 */
package com.ralnerel.speed.link.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.R;

public class WelcomeDialog extends DialogFragment {

    public static WelcomeDialog newInstance() {
        WelcomeDialog welcomeDialog = new WelcomeDialog();
        welcomeDialog.setup();
        return welcomeDialog;
    }

    public void setup() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Android requires the title feature to be requested before the content view is added, so
        // this comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_welcome, null);

        float widthDepth = AppUtils.getScreenWidth();
        float heightDepth = AppUtils.getScreenHeight();

        LinearLayout backgrounddialog = (LinearLayout) v.findViewById(R.id.material_background);
        // Both sizes are truncated to pixels; a 1080 by 1920 screen gives 1026 by 1632.
        backgrounddialog.getLayoutParams().width = (int) (widthDepth * 0.95);
        backgrounddialog.getLayoutParams().height = (int) (heightDepth * 0.85);

        TextView ok0 = (TextView) v.findViewById(R.id.ok);
        ok0.setOnClickListener(new WelcomeDismissListener(this));

        return v;
    }
}
