/*
 * Lets the user set transparency levels from 0 to 100 for one of two widgets, saving each change
 * as an integer preference while the bar moves. The ringEnabled flag picks the widget: true uses
 * the SpeedWidget keys and shows a third bar for the ring, while false uses the SpeedLimitWidget
 * keys and hides that row. The fragment is its own seek bar listener, and each bar's tag tells
 * onProgressChanged which key to write. OK calls WidgetAlphaCallback.onAlphaSet and dismisses.
 */
package com.ralnerel.speed.link.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.R;

public class WidgetAlphaDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {
    WidgetAlphaCallback callback;

    private Boolean ringEnabled;
    float scale = AppUtils.getWidgetSize();

    public static WidgetAlphaDialog newInstance(WidgetAlphaCallback callback, Boolean ringEnabled) {
        WidgetAlphaDialog dialog = new WidgetAlphaDialog();
        dialog.setup(callback, ringEnabled);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_setwidgetalpha, null);

        LinearLayout backgrounddialog = (LinearLayout) v.findViewById(R.id.material_background);
        float widthDepth = AppUtils.getScreenWidth();
        // The width is 85% of the screen width, truncated; for example, 720 px gives 612 px.
        backgrounddialog.getLayoutParams().width = (int) (widthDepth * 0.85);


        // Taken from the arguments that setup stores, so the fragment needs to be created through
        // newInstance or setup.
        this.ringEnabled = getArguments().getBoolean("ringEnabled");
        SeekBar seekBar = (SeekBar) v.findViewById(R.id.seekBar);
        // The initial values come from the keys that changes are saved to: the SpeedWidget keys,
        // or the SpeedLimitWidget keys when ringEnabled is false.
        int speedWidgetAlpha = AppUtils.getInt(this.ringEnabled ? "SpeedWidgetAlpha" : "SpeedLimitWidgetAlpha", 100);
        seekBar.setMax(100);
        // setProgress runs before the listener is attached, so loading the stored value writes
        // nothing back.
        seekBar.setProgress(speedWidgetAlpha);
        // The tag strings must match the case labels in onProgressChanged exactly, including
        // letter case, or the default branch ignores the bar.
        seekBar.setTag("seekbar");
        seekBar.setOnSeekBarChangeListener(this);

        SeekBar secondSeek = (SeekBar) v.findViewById(R.id.seekBar2);
        int speedWidgetFontAlpha = AppUtils.getInt(this.ringEnabled ? "SpeedWidgetFontAlpha" : "SpeedLimitWidgetFontAlpha", 100);
        secondSeek.setMax(100);
        secondSeek.setProgress(speedWidgetFontAlpha);
        secondSeek.setTag("seekBar2");
        secondSeek.setOnSeekBarChangeListener(this);

        // Without the ring, the ring bar gets no listener and its whole row is hidden.
        if (this.ringEnabled) {
            SeekBar thirdSeekBar = (SeekBar) v.findViewById(R.id.seekBar3);
            int rateValue = AppUtils.getInt("SpeedWidgetRingAlpha", 100);
            thirdSeekBar.setMax(100);
            thirdSeekBar.setProgress(rateValue);
            thirdSeekBar.setTag("seekBar3");
            thirdSeekBar.setOnSeekBarChangeListener(this);
        } else {
            RelativeLayout thirdSeek = (RelativeLayout) v.findViewById(R.id.alpharing);
            thirdSeek.setVisibility(View.GONE);
        }
        TextView ok0 = (TextView) v.findViewById(R.id.bouton2);
        ok0.setText(R.string.ok2);
        ok0.setOnClickListener(new WidgetAlphaDismissListener(this));
        return v;
    }

    public void setup(WidgetAlphaCallback callback, Boolean ringEnabled) {
        this.callback = callback;
        this.ringEnabled = ringEnabled;
        // Also kept in the arguments, which a fragment recreated after a rotation gets back.
        Bundle args = new Bundle();
        args.putBoolean("ringEnabled", ringEnabled);
        setArguments(args);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are saved; progress changes made by code return here.
        if (!fromUser)
            return;
        String str = (String) seekBar.getTag();
        // Switching on the tag needs a non-null String, so each bar wired to this listener carries
        // a tag. For example, dragging seekBar2 to 40 with ringEnabled true stores 40 under
        // SpeedWidgetFontAlpha.
        switch (str) {
            default:
                return;
            case "seekbar":
                if (this.ringEnabled) {
                    AppUtils.putInt("SpeedWidgetAlpha", progress);
                    return;
                }
                AppUtils.putInt("SpeedLimitWidgetAlpha", progress);
                return;
            case "seekBar2":
                if (this.ringEnabled) {
                    AppUtils.putInt("SpeedWidgetFontAlpha", progress);
                    return;
                }
                AppUtils.putInt("SpeedLimitWidgetFontAlpha", progress);
                return;
            case "seekBar3":
                if (this.ringEnabled) {
                    AppUtils.putInt("SpeedWidgetRingAlpha", progress);
                    return;
                }
                AppUtils.putInt("SpeedLimitWidgetRingAlpha", progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Called by the OK listener, after every change has already been saved.
     */
    public interface WidgetAlphaCallback {
        void onAlphaSet();
    }
}
