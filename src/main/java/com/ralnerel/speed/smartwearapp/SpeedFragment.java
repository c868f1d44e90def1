/*
 * Phone-side screen that previews the speed widget using a test speed and a test speed limit, and
 * mirrors it to the watch when the user enables that. setupViews wires small listener classes to
 * its views. Those listeners and the dialog callbacks call back into refreshSpeedWidget, for value
 * changes, or updateWidgetLook, for style changes. onResume and onPause pair up: one shows the
 * watch widget and registers the local broadcast receiver, the other hides the widget and
 * unregisters the receiver. Test values and display choices are persisted through AppUtils
 * preferences and reloaded in setupViews.
 */
package com.ralnerel.speed.smartwearapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.ralnerel.speed.link.dialog.FontDialog;
import com.ralnerel.speed.link.dialog.GetSpeedDialog;
import com.ralnerel.speed.link.dialog.WidgetAlphaDialog;
import com.ralnerel.speed.link.dialog.WidgetSizeDialog;

public class SpeedFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set to the hosting activity on every onCreateView. Being static, it is shared by all
     * instances and used for logging, spinner strings and receiver registration.
     */
    static Context appContext;
    static Boolean enabled = false;
    static Boolean isAmbientLocked = false;
    static Boolean isPhoneSide = false;
    static Context phoneContext;
    TextView speedLimitText;
    LinearLayoutManager layoutManager;
    com.ralnerel.speed.link.Views.SpeedWidget speedView;
    RelativeLayout widgetContainer;
    /**
     * Test speed limit shown in the preview. -1 means unknown, set when the limit dialog returns
     * 0, and that state is never persisted.
     */
    int testSpeedLimit;
    TextView speedValueText;
    /**
     * Loaded from "TestSpeedValue" (default 50) in setupViews and replaced by SpeedTestCallback.
     */
    int testSpeed;
    Switch watchSwitch;

    String logTag = "SpeedFragment";
    /**
     * Mirrors the "ShowSpeedWidgetonWatch" preference and the switch. While true, every refresh
     * also sends the test values to the watch.
     */
    Boolean showOnWatch = false;
    private View rootView;
    Boolean isAmbient = false;
    String listKey = "list";
    String lastSpeedText = "";
    Boolean hasPendingSend = false;
    Boolean isVisible = false;
    Boolean sensorsEnabled = false;
    int pendingCount = 0;

    String pendingMessage = "";
    String lastSentData = "";
    String lastPayload = "";
    Boolean isWatchConnected = false;

    String lastIntentId = "";
    Boolean isSpeedLimitEnabled = false;
    String widgetColors = "-1;3584151";

    String widgetAlphaSettings = "-1;0;1";
    /**
     * Set when a style dialog showed the widget on the watch while watch display is off; onPause
     * hides it again.
     */
    Boolean shownForStyling = false;
    /**
     * Registered in onResume and unregistered in onPause (and again, harmlessly, in onDestroy).
     */
    private BroadcastReceiver messageReceiver = new SpeedMessageReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflation, android.view.ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflation.inflate(R.layout.speed_fragment, container, false );
        this.rootView = rootView;
        // Must be set before setupViews, which reads spinner strings through appContext.
        appContext = getActivity();
        phoneContext = PhoneActivity.activityContext;
        setupViews(this.rootView);
        layoutManager = new LinearLayoutManager(appContext);
        return rootView;
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        AppUtils.log(appContext, logTag, "onActivityCreated", "onActivityCreated");
    }

    public void setupViews(View view) {

        RelativeLayout mainLine = (RelativeLayout) view.findViewById(R.id.line);

        widgetContainer = (RelativeLayout) view.findViewById(R.id.widget);

        // Must run before addView; otherwise speedView would still be null.
        createSpeedView();

        widgetContainer.addView(speedView.getView());

        watchSwitch = (Switch) view.findViewById(R.id.showonwatch);

        showOnWatch = AppUtils.getBooleanPref("ShowSpeedWidgetonWatch", false);

        if (showOnWatch) {
            AppUtils.showWatchWidget();
            AppUtils.sendSpeedLimit(String.valueOf(testSpeedLimit), true);
            AppUtils.sendSpeed(String.valueOf(testSpeed), true);

        }

        watchSwitch.setChecked(showOnWatch);

        watchSwitch.setOnClickListener(new WatchToggleClickListener(this));

        speedValueText = (TextView) view.findViewById(R.id.speedtestval);

        testSpeed = AppUtils.getIntPref("TestSpeedValue", 50);

        // With testSpeed 50 the label reads as the speed string, then ": 50 ", then the speed
        // unit.
        speedValueText.setText(AppUtils.getString(R.string.speed) +": "+String.valueOf(testSpeed) + " " + AppUtils.getSpeedUnit());
        speedValueText.setOnClickListener(new SpeedValueClickListener(this));

        speedLimitText = (TextView) view.findViewById(R.id.speedlimittestval);

        testSpeedLimit = AppUtils.getIntPref("TestSpeedLimitValue", 90);

        speedLimitText.setText(AppUtils.getString(R.string.speedlimit) +": "+String.valueOf(testSpeedLimit) + " " + AppUtils.getSpeedUnit());

        speedLimitText.setOnClickListener(new SpeedLimitClickListener(this));

        TextView sizeText = (TextView) view.findViewById(R.id.setsize);

        sizeText.setOnClickListener(new SizeClickListener(this));

        TextView fontText = (TextView) view.findViewById(R.id.setfont);
        fontText.setOnClickListener(new FontClickListener(this));

        TextView alphaText = (TextView) view.findViewById(R.id.setalpha);
        alphaText.setOnClickListener(new AlphaClickListener(this));

        MaterialSpinner spinner = (MaterialSpinner) view.findViewById(R.id.spinner);

        // The stored behaviour index is the position in this list. The default of 1 picks the
        // second entry.
        spinner.setItems(appContext.getString(R.string.never), appContext.getString(R.string.alwayson),
                appContext.getString(R.string.ifspeedgreaterthan50), appContext.getString(R.string.ifspeedgreaterthan80),
                appContext.getString(R.string.ifspeedgreaterthan100));

        spinner.setSelectedIndex(AppUtils.getIntPref("SpeedWidgetBehaviourIndex", 1));

        spinner.setOnItemSelectedListener(new BehaviourSpinnerListener(this));
        MaterialSpinner ambientSpinner = (MaterialSpinner) view.findViewById(R.id.ambientspinner);

        ambientSpinner.setItems(appContext.getString(R.string.alwayson), appContext.getString(R.string.ifscreenon),
                appContext.getString(R.string.ifisinambientmode));

        // Ambient index defaults to 0, the first entry of this list.
        ambientSpinner.setSelectedIndex(AppUtils.getIntPref("SpeedWidgetAmbientBehaviourIndex", 0));

        ambientSpinner.setOnItemSelectedListener(new AmbientSpinnerListener(this));

        // Pushes the loaded test values into the preview and, when watch display is on, to the
        // watch.
        refreshSpeedWidget();
    }

    private void createSpeedView() {

        speedView = new com.ralnerel.speed.link.Views.SpeedWidget();

    }

    /**
     * Called after any test value change. It updates the preview and, when watch display is on,
     * resends the limit and then the speed.
     */
    final void refreshSpeedWidget() {
        speedView.setSpeedLimit(testSpeedLimit);
        speedView.setSpeed(testSpeed);

        if (showOnWatch) {
            AppUtils.sendSpeedLimit(String.valueOf(testSpeedLimit), true);
            AppUtils.sendSpeed(String.valueOf(testSpeed), true);
        }
    }

    /**
     * Called after size, font, alpha or spinner changes. It redraws the local preview first and
     * then asks AppUtils to update the watch widget.
     */
    final void updateWidgetLook() {
      AppUtils.logDebug(logTag, "updateWidgetLook", "updateWidgetLook");

        speedView.refreshLook();
        AppUtils.sendUpdateSpeedWidget();

    }

    /**
     * The dialog opens with the current testSpeed, and its result goes to SpeedTestCallback, where
     * -1 means cancel. PhoneActivity.activityContext must be an Activity for the cast to succeed.
     */
    final void showSpeedTestDialog() {
        GetSpeedDialog dialog = GetSpeedDialog.newInstance(new SpeedTestCallback(this), R.string.speed, R.string.testvalue, R.string.cancel, R.string.ok, testSpeed);
        dialog.show(((Activity) PhoneActivity.activityContext).getFragmentManager(),"");
    }

    final void showSpeedLimitDialog() {
        // SpeedLimitCallback treats a result of 0 as an unknown limit and -1 as cancel.
        GetSpeedDialog dialog = GetSpeedDialog.newInstance(new SpeedLimitCallback(this), R.string.speedlimit, R.string.testvaluespeedlimit, R.string.cancel, R.string.ok, testSpeedLimit);
        dialog.show(((Activity) PhoneActivity.activityContext).getFragmentManager(),"");
    }

    final void showSizeDialog() {
             // With watch display off, the widget is shown for the duration of styling, filled
             // with the current test values, so the change can be seen on the watch.
             // shownForStyling tells onPause to hide it.
             if (!showOnWatch) {

                shownForStyling = true;
                AppUtils.showWatchWidget();
                AppUtils.sendSpeedLimit(String.valueOf(testSpeedLimit), true);
                AppUtils.sendSpeed(String.valueOf(testSpeed), true);
        }
         // The widget is not hidden when the dialog closes; onPause hides it when the screen is
         // left.
         WidgetSizeDialog dialog = WidgetSizeDialog.newInstance(new SizeDialogCallback(this), true);
        dialog.show(((Activity) PhoneActivity.activityContext).getFragmentManager(),"");
    }

    final void showFontDialog() {
             // Same temporary show as in showSizeDialog, so font changes are visible on the watch.
             if (!showOnWatch) {
                shownForStyling = true;
                AppUtils.showWatchWidget();
                AppUtils.sendSpeedLimit(String.valueOf(testSpeedLimit), true);
                AppUtils.sendSpeed(String.valueOf(testSpeed), true);
        }
         FontDialog dialog = FontDialog.newInstance(new FontDialogCallback(this), true);
        dialog.show(((Activity) PhoneActivity.activityContext).getFragmentManager(),"");
    }

    final void showAlphaDialog() {
             if (!showOnWatch) {
                shownForStyling = true;
                AppUtils.showWatchWidget();
                AppUtils.sendSpeedLimit(String.valueOf(testSpeedLimit), true);
                AppUtils.sendSpeed(String.valueOf(testSpeed), true);
        }
          WidgetAlphaDialog dialog = WidgetAlphaDialog.newInstance(new AlphaDialogCallback(this), true);
        dialog.show(((Activity) PhoneActivity.activityContext).getFragmentManager(),"");
    }

    public void onResume() {
        super.onResume();
        AppUtils.log(appContext, logTag, "SetPieFragment", "onResume");
        // Shows the widget again on return, because onPause hid it.
        if (showOnWatch) {
            AppUtils.showWatchWidget();
        }
        refreshSpeedWidget();
        // Receives local broadcasts with action "SpeedFragment", handled by SpeedMessageReceiver.
        // It must stay paired with the unregister call in onPause.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(messageReceiver, new IntentFilter("SpeedFragment"));
    }

    public void onPause() {
        super.onPause();

        // Hides both a widget the user enabled and one shown only for styling.
        if (showOnWatch || shownForStyling) {
            AppUtils.hideWatchWidget();
        }
        // Reset so that a later pause, with watch display still off, does not hide the widget
        // again.
        shownForStyling = false;

        LocalBroadcastManager.getInstance(SpeedFragment.appContext).unregisterReceiver(this.messageReceiver);

    }

     public void onDestroy() {
        super.onDestroy();
             if (showOnWatch) {
                AppUtils.hideWatchWidget();
        }
         LocalBroadcastManager.getInstance(appContext).unregisterReceiver(messageReceiver);

    }

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        AppUtils.logBoolean(appContext, logTag, "progress fromUser", fromUser);

		// Only user drags are saved; progress set from code reports fromUser as false.
		if (fromUser) {

			// Every seek bar using this listener needs a String tag, because switching on a null
			// string throws NullPointerException.
			switch (((String) seekBar.getTag())) {
                case "seekbar":
				    AppUtils.saveIntSetting("SpeedWidgetAlpha", progress);
                    break;
            }
        }
    }

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

    public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
