/*
 * Runs a lock-screen overlay on top of the window of the live LaunchServicesActivity2 instance.
 * Each start command calls startService, which sets up the window parameters, the local broadcast
 * receiver and a hidden one-widget view, but only while running is false. If the activity instance
 * is missing, or its window cannot be flagged, the service asks the activity to start with action
 * "lock" and stops itself. Once set up, EventBus messages whose target is
 * "LockScreenOverlayService" show or replace the activity, dialog and widget overlays. onDestroy
 * clears running and the saved on-flag, and it unregisters from both buses.
 */
package com.ralnerel.speed.link.Overlay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.link.actions.events.bus.EventBusMessage;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.LaunchServicesActivity2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LockScreenOverlayService2 extends OverlayService {
	protected WindowManager windowManager;
	protected LayoutParams layoutParams;
	/**
	 * Static handle set at the first start while running is false; the overlay views are built
	 * with it as their context.
	 */
	public static LockScreenOverlayService2 instance;
	static Context context;
	static Activity activity;
	OverlayDialogView dialogOverlay;
	OverlayActivityView activityOverlay;
	/**
	 * Becomes true only after the whole setup has finished, so later start commands skip setup. It
	 * is reset by the window-flag failure path and by onDestroy.
	 */
	public static Boolean running = false;
	String serviceName = "LockScreenOverlayService";
	EventBusMessage eventMessage;

	@Override
	public void onCreate() {
		super.onCreate();
		AppUtils.logEvent(instance, serviceName, "onCreate", "onCreate");
	}

	private void startService() {
		AppUtils.logEvent(instance, serviceName, "start", "start");
		if (!running) {
			instance = this;
			context = this;
			AppUtils.logCheck(context, serviceName,
					"LaunchServicesActivity.ctx == null",
					LaunchServicesActivity2.instance == null);
			// Without the activity there is no window to flag, so the activity is asked to start
			// with action "lock" and this service stops.
			if (LaunchServicesActivity2.instance == null) {
				AppUtils.sendAction(context, LaunchServicesActivity2.class,
						"action", "lock");
				stopService();
			} else {

				// A cached activity from an earlier start is kept; the field is filled only while
				// it is null.
				if (activity == null)
					activity = (Activity) LaunchServicesActivity2.instance;
				try {
					// A NullPointerException here, for example from an activity whose window is
					// null, lands in the catch below.
					activity.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
							WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				} catch (NullPointerException e) {
					AppUtils.logEvent(instance, "LockScreenOverlayService",
							"NullPointerException", "NullPointerException");
					Log.e("LockScreenOverlayService", "error info", e);
					// The failure path records StartingServiceOk as false and returns before any
					// receiver or widget is set up.
					AppUtils.saveBoolean(this, "StartingServiceOk", false);
					running = false;
					AppUtils.sendAction(context, LaunchServicesActivity2.class,
							"action", "lock");
					stopService();
					return;
				}
				// Setup runs in this order: window parameters, receiver, the on-flag and running,
				// and then the hidden widget view. The activity is told "grid" only after all of
				// these.
				initWindowParams();
				LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
						new IntentFilter("LockScreenOverlayService"));
				AppUtils.saveBoolean(this, "LockScreenOverlayServiceOn", true);
				running = true;
				createOneWidgetView();
				AppUtils.sendMessage(context, "LaunchServicesActivity",
						"Message", "grid");
			}
		} else {
			AppUtils.logEvent(context, serviceName, "LockScreenOverlayService",
					"already started");
		}

		// Every start reaches this, including the "already started" path; the bus takes the
		// service once.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	/**
	 * Built with this service and registered for the "LockScreenOverlayService" action in
	 * startService.
	 */
	private BroadcastReceiver receiver = new CloseAllReceiver(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.saveBoolean(this, "LockScreenOverlayServiceOn", false);
		running = false;
		EventBus.getDefault().unregister(this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	/**
	 * Stops through the static instance; if no start has set it yet, this does nothing.
	 */
	public void stopService() {
		if (instance != null) {
			LocalBroadcastManager.getInstance(instance).unregisterReceiver(receiver);
			instance.stopSelf();
		}
	}

	@Subscribe
	public void onEvent(EventBusMessage message) {
		// Stored in a field so that getMessage, getMessage2 and getEventData read from the current
		// event.
		eventMessage = message;
		AppUtils.logDebug(serviceName, "onEvent EventBusMessage ", getMessage());
		// Events for other targets are ignored; "screenchange" and values that match no case
		// change nothing.
		if (message.getTarget().equals("LockScreenOverlayService")) {
			switch (getMessage()) {
			case "OverlayActivityOn":
				AppUtils.logDebug(serviceName, "onEvent EventBusMessage2 ",
						getMessage2());
				showActivityOverlay(getEventData());
				break;
			case "OverlayActivityOff":
				stopActivityOverlay();
				break;
			case "showOverlayDialog":
				showDialogOverlay(getEventData());
				break;
			case "showWidgetClicked":
				showOneWidget();
				break;
			case "hideWidgetClicked":
				hideOneWidget();
				break;
			case "screenchange":
				break;
			}
		}
	}

	private String getMessage() {
		return eventMessage.getValue("Message");
	}

	private String getMessage2() {
		return eventMessage.getValue("Message2");
	}

	private StringBox getEventData() {
		return eventMessage.getData();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startService();
		AppUtils.logEvent(instance, "LockScreenOverlayService",
				"LockScreenOverlayService", "onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// startService again.
		return START_STICKY;
	}

	final void onOverlayOff() {
		stopActivityOverlay();
	}

	OverlayOneWidgetView oneWidgetView;

	/**
	 * The view is created hidden; showOneWidget depends on this having run on a successful start.
	 */
	private void createOneWidgetView() {
		oneWidgetView = new OverlayOneWidgetView(instance, this);
		AppUtils.logDebugCheck(serviceName,
				"setOneWidgetView overlayOneWidgetView == null",
				oneWidgetView == null);
		oneWidgetView.setVisibility(View.GONE);
	}

	private void showOneWidget() {
		oneWidgetView.updateWidget();
		oneWidgetView.setVisibility(View.VISIBLE);
	}

	public void hideOneWidget() {
		if (oneWidgetView != null) {
			oneWidgetView.hideWidget();
			oneWidgetView.setVisibility(View.GONE);
		}
	}

	/**
	 * Any existing activity overlay is stopped before a new one replaces it. An
	 * IllegalArgumentException is only printed, so if it comes from the constructor the old,
	 * stopped reference stays in the field.
	 */
	void showActivityOverlay(StringBox data) {
		try {
			if (activityOverlay != null)
				activityOverlay.stop();
			activityOverlay = new OverlayActivityView(instance, data);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reference is cleared even when no overlay existed, so the call is harmless when
	 * repeated.
	 */
	private void stopActivityOverlay() {
		if (activityOverlay != null)
			activityOverlay.stop();
		activityOverlay = null;
	}

	/**
	 * Works like showActivityOverlay: the previous dialog is dismissed first and only the newest
	 * one is kept.
	 */
	private void showDialogOverlay(StringBox data) {
		try {
			if (dialogOverlay != null)
				dialogOverlay.dismiss();
			dialogOverlay = new OverlayDialogView(instance, this, data);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tablets get a fixed 400 by 400 window and other devices a full-screen one. Both use the
	 * system alert window type.
	 */
	private void initWindowParams() {
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (AppUtils.isTablet())
			layoutParams = new LayoutParams(400, 400,
					LayoutParams.TYPE_SYSTEM_ALERT,
					33620776,
					PixelFormat.TRANSPARENT);
		else
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT,
					LayoutParams.TYPE_SYSTEM_ALERT,
					33620776,
					PixelFormat.TRANSPARENT);
	}


}
