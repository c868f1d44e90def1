/*
 * Builds the dialog that edits one speed alert, a VibrationTrigger handed in through newInstance.
 * The editing controls each get a small listener that holds this fragment and writes straight into
 * settings as the user works, so the object changes before OK is pressed. The speed present when
 * the view is built is kept in speed, and the seek bar and OK listeners skip the availability
 * check while the speed still equals it. OK passes settings to the AlertListener, Cancel passes
 * null, and both dismiss.
 */
package com.ralnerel.speed.link.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gregacucnik.EditableSeekBar;
import com.ralnerel.speed.link.actions.VibrationTrigger;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.R;

public class GetAlertDialog extends DialogFragment {

    AlertListener listener;
    /**
     * The listeners edit this object in place; setup stores the reference it is given.
     */
    VibrationTrigger settings;

    Switch enabledSwitch, vibrationWatchSwitch, vibrationPhoneSwitch;

    Boolean vibrationOn = true;
    /**
     * The baseline speed taken in onCreateView, which the seek bar and OK listeners compare
     * against.
     */
    int speed;

    /**
     * setup must run before the view is built, because onCreateView reads settings at once.
     */
    public static GetAlertDialog newInstance(AlertListener listener, VibrationTrigger settings) {
        GetAlertDialog alertDialog = new GetAlertDialog();
        alertDialog.setup(listener, settings);
        return alertDialog;
    }

    public void setup(AlertListener listener, VibrationTrigger settings) {
        this.listener = listener;
        this.settings = settings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.dialog_getalert, null);

        float widthDepth = AppUtils.getScreenWidth();

        LinearLayout backgrounddialog = (LinearLayout) v.findViewById(R.id.material_background);
        backgrounddialog.getLayoutParams().width = (int) (widthDepth * 0.85);

        speed = settings.getSpeed();

        EditableSeekBar seekbar = (EditableSeekBar) v.findViewById(R.id.speed);

        seekbar.setEditTextColor(Color.BLACK);
        // The seek bar limits speeds to the range 50 to 150.
        seekbar.setMaxValue(150);
        seekbar.setMinValue(50);
        seekbar.setValue(speed);
        seekbar.setOnEditableSeekBarChangeListener(new AlertSeekBarListener(this));

        EditText vibration = (EditText) v.findViewById(R.id.vibrationonwatch);

        // Durations are stored signed, with the sign as the on/off state. The field shows the
        // magnitude, so -300 shows 300, and a zero leaves the field empty so the hint appears.
        if (settings.getVibrate() != 0) vibration.setText(String.valueOf(Math.abs(settings.getVibrate())));
        vibration.setHint(R.string.vibrationdurationms);
        vibration.addTextChangedListener(new VibrationWatchTextWatcher(this, vibration));

        EditText vibrationphone = (EditText) v.findViewById(R.id.vibrationonphone);

        if (settings.getVibratePhone() != 0) vibrationphone.setText(String.valueOf(Math.abs(settings.getVibratePhone())));
        vibrationphone.setHint(R.string.vibrationdurationms);
        vibrationphone.addTextChangedListener(new VibrationPhoneTextWatcher(this, vibrationphone));

        enabledSwitch = (Switch) v.findViewById(R.id.enabled);
        enabledSwitch.setChecked(settings.isEnabled());
        enabledSwitch.setOnClickListener(new AlertEnabledClickListener(this));

        vibrationWatchSwitch = (Switch) v.findViewById(R.id.vibrationonwatchenabled);
        // The switch is checked only for a positive duration, matching the sign that the toggle
        // listener flips.
        vibrationWatchSwitch.setChecked(settings.getVibrate() > 0);
        vibrationWatchSwitch.setOnClickListener(new VibrationWatchToggleListener(this));

        vibrationPhoneSwitch = (Switch) v.findViewById(R.id.vibrationonphoneenabled);
        vibrationPhoneSwitch.setChecked(settings.getVibratePhone() > 0);
        vibrationPhoneSwitch.setOnClickListener(new VibrationPhoneToggleListener(this));


        TextView test = (TextView) v.findViewById(R.id.test);
        test.setOnClickListener(new AlertTestClickListener(this));

        TextView cancel = (TextView) v.findViewById(R.id.bouton1);
        cancel.setOnClickListener(new AlertCancelClickListener(this));

        TextView OK = (TextView) v.findViewById(R.id.bouton2);
        OK.setOnClickListener(new AlertOkClickListener(this));

        return v;
    }

    /**
     * Receives the edited trigger on OK, or null on Cancel.
     */
    public interface AlertListener {

        void onAlertSet(VibrationTrigger alert);

    }

}
