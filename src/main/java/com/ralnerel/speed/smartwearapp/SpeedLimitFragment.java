/*
 * Phone-side settings screen for the speed-limit widget: it shows a local preview with a test
 * speed and test limit and, while watch display is on, sends those values to the watch. initViews
 * restores stored settings and wires each control to a small listener class; those listeners call
 * back into updateWidget, refreshWidgetLook or one of the show dialog methods. The style dialogs
 * start the watch widget even with display off and set shownForStyling so that onPause stops it.
 * onResume starts the widget and registers the local broadcast receiver; onPause stops it and
 * unregisters.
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
import com.ralnerel.speed.link.dialog.SpeedLimitSignDialog;
import com.ralnerel.speed.link.dialog.WidgetAlphaDialog;
import com.ralnerel.speed.link.dialog.WidgetSizeDialog;

public class SpeedLimitFragment extends Fragment
		implements SeekBar.OnSeekBarChangeListener {

	private View rootView;
	/**
	 * These are static, so every instance shares them; onCreateView reassigns both each time the
	 * view is built.
	 */
	static Context phoneContext, appContext;
	static Boolean debugFlagStatic = false;
	static Boolean staticFlagV = false;
	static Boolean staticFlagW = false;

	String logTag = "SpeedFragment";

	Boolean showOnWatch = false;
	Boolean flagH = false;

	String listType = "list";
	String emptyText = "";

	Boolean flagK = false;
	Boolean flagM = false;
	Boolean flagO = false;

	com.ralnerel.speed.link.Views.SpeedLimitWidget speedWidget;
	RelativeLayout widgetContainer;

	Switch showOnWatchSwitch;

	TextView speedLimitTestView;

	int counterP = 0;
	String textQ ="", textR ="", textS ="";

	Boolean flagX = false;


	String lastMessageId = "";
	Boolean flagZ = false;

	String defaultColorRange = "-1;3584151";
	String defaultWidgetRange = "-1;0;1";

	/**
	 * Set when a style dialog started the widget on the watch while watch display is off; onPause
	 * stops it again.
	 */
	Boolean shownForStyling = false;
	/**
	 * Registered in onResume and unregistered in onPause (and again, harmlessly, in onDestroy).
	 */
	private BroadcastReceiver messageReceiver = new SpeedLimitMessageReceiver(this);

	/**
	 * Test values shown in the preview and sent to the watch; speedLimit is -1 after the speed
	 * dialog reports the limit as unknown.
	 */
	int testSpeed; int speedLimit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.speedlimit_fragment, container,
				false);

		// appContext must be set before initViews, which uses it for the spinner labels, and
		// before onResume and onPause use it for the broadcast manager.
		appContext = getActivity();
		phoneContext = PhoneActivity.activityContext;

		initViews(rootView);

		layoutManager = new LinearLayoutManager(appContext);

		return rootView;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppUtils.log(appContext, logTag, "onActivityCreated", "onActivityCreated");



	}

	LinearLayoutManager layoutManager;


	/**
	 * Builds the preview and loads stored settings with their defaults (display off, test speed
	 * 50, limit 90, behaviour index 1, ambient index 0). It then attaches one listener object per
	 * control and ends with updateWidget, so the preview gets the loaded values.
	 */
	public void initViews(View rootView) {

		RelativeLayout line = (RelativeLayout) rootView
				.findViewById(R.id.line);


		widgetContainer = (RelativeLayout) rootView.findViewById(R.id.widget);


		createSpeedWidget();
		widgetContainer.addView(speedWidget.getView());


		showOnWatchSwitch = (Switch) rootView.findViewById(R.id.showonwatch);

		// If the stored flag is on, the widget is started here as well as in onResume.
		showOnWatch = AppUtils.getBoolean("ShowSpeedWidgetonWatch", false);

		if(showOnWatch) {
			AppUtils.startWidget();

		}

		showOnWatchSwitch.setChecked(showOnWatch);

		// A click listener is used rather than a checked-change listener, so the setChecked call
		// above does not start or stop the widget a second time.
		showOnWatchSwitch.setOnClickListener(new ShowWidgetToggleListener(this));

		testSpeed = AppUtils.getInt("TestSpeedValue", 50);

		speedLimitTestView = (TextView) rootView.findViewById(R.id.speedlimittestval);

		speedLimit = AppUtils.getInt("TestSpeedLimitValue", 90);

		speedLimitTestView.setText(AppUtils.getString(R.string.speedlimit) + ": " + String.valueOf(speedLimit) + " " + AppUtils.getSpeedUnit());

		speedLimitTestView.setOnClickListener(new TestValueClickListener(this));

		TextView sizeText =(TextView) rootView.findViewById(R.id.setsize);
		sizeText.setOnClickListener(new SizeClickListener2(this));

		TextView fontText =(TextView) rootView.findViewById(R.id.setfont);
		fontText.setOnClickListener(new FontClickListener2(this));

		TextView alphaText =(TextView) rootView.findViewById(R.id.setalpha);
		alphaText.setOnClickListener(new AlphaClickListener2(this));

		TextView signText =(TextView) rootView.findViewById(R.id.setsign);
		signText.setOnClickListener(new SignClickListener(this));

		MaterialSpinner spinner = (MaterialSpinner) rootView.findViewById(R.id.spinner);


		// The item order fixes the stored index: 0 is never, 1 is always on, and 2, 3 and 4 are
		// the three ifspeedgreaterthan entries in the order given.
		spinner.setItems(appContext.getString(R.string.never),appContext.getString(R.string.alwayson),appContext.getString(R.string.ifspeedgreaterthan50),appContext.getString(R.string.ifspeedgreaterthan80),appContext.getString(R.string.ifspeedgreaterthan100));
		spinner.setSelectedIndex(AppUtils.getInt("SpeedLimitWidgetBehaviourIndex",1));

		spinner.setOnItemSelectedListener(new BehaviourSpinnerListener2(this));


		MaterialSpinner ambientspinner = (MaterialSpinner) rootView.findViewById(R.id.ambientspinner);


		ambientspinner.setItems(appContext.getString(R.string.alwayson),appContext.getString(R.string.ifscreenon),appContext.getString(R.string.ifisinambientmode));
		ambientspinner.setSelectedIndex(AppUtils.getInt("SpeedLimitWidgetAmbientBehaviourIndex",0));

		ambientspinner.setOnItemSelectedListener(new AmbientSpinnerListener2(this));

		updateWidget();

	}



	private void createSpeedWidget() {

		speedWidget = new com.ralnerel.speed.link.Views.SpeedLimitWidget();

	}

	/**
	 * Pushes speedLimit and testSpeed into the local preview, and sends them to the watch only
	 * while showOnWatch is true; callers change the fields first and then call this.
	 */
	final void updateWidget() {

		speedWidget.setSpeedLimit(speedLimit);
		speedWidget.setSpeed(testSpeed);

		if (showOnWatch) {
			AppUtils.sendSpeedLimit(String.valueOf(speedLimit), true);
			AppUtils.sendTestSpeed(String.valueOf(testSpeed), true);
		}

	}

	/**
	 * Redraws the local preview and sends the update request to the watch; each style dialog's OK
	 * and both spinner listeners end here.
	 */
	final void refreshWidgetLook() {

		AppUtils.logDebug(logTag, "updateWidgetLook", "updateWidgetLook");

		speedWidget.refreshLook();
		AppUtils.sendUpdateSpeedWidget();


	}


	/**
	 * Opens the speed input seeded with the current speedLimit; SpeedTestResultListener stores and
	 * displays the result.
	 */
	final void showTestValueDialog(){

		GetSpeedDialog.newInstance(new SpeedTestResultListener(this), R.string.speedlimit, R.string.testvaluespeedlimit, R.string.cancel, R.string.ok, speedLimit)
						.show(((Activity) PhoneActivity.activityContext).getFragmentManager(), "");


	}


	/**
	 * When watch display is off, this still starts the widget and sends the values so the watch
	 * can preview the change; onPause stops it again.
	 */
	final void showSizeDialog(){

		if (!showOnWatch){
			shownForStyling = true;
			AppUtils.startWidget();
			AppUtils.sendSpeedLimit(String.valueOf(speedLimit), true);
			AppUtils.sendTestSpeed(String.valueOf(testSpeed), true);
		}
		WidgetSizeDialog.newInstance(new SizeDialogListener(this), false)
				.show(((Activity)PhoneActivity.activityContext).getFragmentManager(), "");

	}


	/**
	 * Follows the same pattern as showSizeDialog: with watch display off, it starts the widget and
	 * sends the values first, and sets shownForStyling so that onPause stops the widget.
	 */
	final void showFontDialog(){

		if (!showOnWatch){
			shownForStyling = true;
			AppUtils.startWidget();
			AppUtils.sendSpeedLimit(String.valueOf(speedLimit), true);
			AppUtils.sendTestSpeed(String.valueOf(testSpeed), true);

		}
		FontDialog.newInstance(new FontDialogListener(this), false)
				.show(((Activity)PhoneActivity.activityContext).getFragmentManager(), "");

	}

	/**
	 * Follows the same start-then-open sequence, for the alpha dialog.
	 */
	final void showAlphaDialog(){

		if (!showOnWatch){
			shownForStyling = true;
			AppUtils.startWidget();
			AppUtils.sendSpeedLimit(String.valueOf(speedLimit), true);
			AppUtils.sendTestSpeed(String.valueOf(testSpeed), true);
		}
		WidgetAlphaDialog.newInstance(new AlphaDialogListener(this), false)
				.show(((Activity)PhoneActivity.activityContext).getFragmentManager(), "");

	}



	/**
	 * Follows the same start-then-open sequence, for the sign dialog.
	 */
	final void showSignDialog(){

		if (!showOnWatch){
			shownForStyling = true;
			AppUtils.startWidget();
			AppUtils.sendSpeedLimit(String.valueOf(speedLimit), true);
			AppUtils.sendTestSpeed(String.valueOf(testSpeed), true);
		}
		SpeedLimitSignDialog.newInstance(new SignDialogListener(this), false)
				.show(((Activity)PhoneActivity.activityContext).getFragmentManager(), "");

	}


	@Override
	public void onResume() {

		super.onResume();
		AppUtils.log(appContext, logTag, "SetPieFragment", "onResume");
		// Restarts the widget that onPause stopped, then resends the values through updateWidget.
		if (showOnWatch){
			AppUtils.startWidget();

		}
		updateWidget();
		// Only intents with the action SpeedLimitFragment reach SpeedLimitMessageReceiver, and
		// only while the fragment is resumed.
		LocalBroadcastManager.getInstance(appContext).registerReceiver(messageReceiver, new IntentFilter("SpeedLimitFragment"));

	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops the widget if it runs for display or was started by a style dialog. For example,
		// with display off, opening the font dialog sets shownForStyling to true, so the widget is
		// stopped here.
		if (showOnWatch || shownForStyling){
			AppUtils.stopWidget();

		}
		// Reset here so that a later pause with display off does not stop the widget again.
		shownForStyling = false;

		LocalBroadcastManager.getInstance(appContext).unregisterReceiver(messageReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Only the display flag is checked; onPause has already handled the styling case.
		if(showOnWatch) {
			AppUtils.stopWidget();
		}

		LocalBroadcastManager.getInstance(appContext).unregisterReceiver(messageReceiver);
	}


	/**
	 * Only user-driven changes are stored: a seek bar tagged seekbar writes its progress as the
	 * widget alpha, and other tags are ignored.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		AppUtils.logBoolean(appContext, logTag, "progress fromUser", fromUser);

		if (fromUser) {
			switch ((String) seekBar.getTag()) {
				case "seekbar":
					AppUtils.storeInt("SpeedWidgetAlpha", progress);
					break;

			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
