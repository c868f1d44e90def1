/*
 * Shows two floating overlay widgets, one for the current speed and one for the speed limit, as
 * system windows above other apps. A SpeedMessageReceiver bound to this service is registered for
 * the local broadcast action "SpeedViewService" and is also handed start intents that carry a
 * "Message" extra. setViewVisible(true) has to run before setSpeed, updateSpeedLimit or
 * setOverlayVisible, because those use both widget fields without null checks. Windows are removed
 * when the views are hidden and again on destroy, where any failure is ignored.
 */
package com.ralnerel.speed.link.Overlay;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.ralnerel.speed.link.Views.SpeedLimitWidget;
import com.ralnerel.speed.link.Views.SpeedWidget;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.SelectSpeedActivity2;

public class SpeedViewService extends Service {


    String logTag = "SpeedViewService";

    private WindowManager windowManager;
    public SpeedWidget speedView;
    /**
     * True from startSpeedViews until stopSpeedViews.
     */
    public boolean viewShown = false;
    public boolean settingsMode = false;
    int speedLimit = -1;
    private int speed = 0;
    /**
     * Starts at 200 and is replaced by updateSpeedLimit.
     */
    private int threshold = 200;


    /**
     * One receiver object, built with this service, is reused for every registration.
     */
    private BroadcastReceiver receiver = new SpeedMessageReceiver(this);

    public SpeedLimitWidget secondaryView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.logDebug(logTag, "onStartCommand", "onStartCommand");
        // The window manager is fetched again on every start command.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Unregistering first means repeated start commands never leave the same receiver
        // registered twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("SpeedViewService"));
        // A start command may carry a command like the broadcast ("Message" setspeed + "speed").
        if (intent != null && intent.hasExtra("Message")) receiver.onReceive(this, intent);
        return super.onStartCommand(intent, flags, startId);
    }

    void setViewVisible(boolean state) {
        if (state)
            startSpeedViews();
        else
            stopSpeedViews();
    }

    private void startSpeedViews() {
        // Each start builds new widget objects and overwrites both fields.
        addSpeedView();
        addSecondaryView();
        viewShown = true;
        // settingsMode suppresses both the toast and the analytics event, for starting and for
        // stopping.
        if (!settingsMode) {
            AppUtils.showToast(R.string.swspstarted);
            AppUtils.sendEvent("startSpeedService");
        }
    }

    private void stopSpeedViews() {
        // The null checks let a stop before any start pass quietly.
        if (speedView != null)
            removeViewSafely(speedView.getView());
        if (secondaryView != null)
            removeViewSafely(secondaryView.getView());

        viewShown = false;
        if (!settingsMode) {
            AppUtils.showToast(R.string.swspstopped);
            AppUtils.sendEvent("stopSpeedService");
        }
    }

    void setOverlayVisible(Boolean state) {
        // Both widgets must already exist, as created by startSpeedViews.
        speedView.setShown(state);
        secondaryView.setShown(state);
    }

    private void removeViewSafely(View viewToRemove) {
        try {
            // WindowManager throws IllegalArgumentException for a view it does not hold, as after
            // a second stop or a failed addView.
            windowManager.removeView(viewToRemove);
        } catch (IllegalArgumentException e) {
            //Ignore
        }
    }

    private void addSpeedView() {
        speedView = new SpeedWidget(this);

        // TYPE_PHONE draws above normal app windows, FLAG_NOT_FOCUSABLE leaves key input with the
        // app underneath, and TRANSLUCENT allows transparent pixels.
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Anchors the window at the top start corner, top left in left-to-right layouts.
        params.gravity = Gravity.TOP | Gravity.START;

        // If adding fails, the error is dropped and addLayoutListener is skipped, but speedView
        // still holds the new widget.
        try {
            windowManager.addView(speedView.getView(), params);
            speedView.addLayoutListener();
        } catch (Exception e) {
        }
    }

    private void addSecondaryView() {
        // Built like the speed widget, as a second independent window with its own parameters.
        secondaryView = new SpeedLimitWidget(this);

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;

        try {
            windowManager.addView(secondaryView.getView(), params);
            secondaryView.addLayoutListener();
        } catch (Exception e) {
        }
    }


    final void updateSpeedLimit() {
        // threshold keeps the magnitude, so speedLimit -1 gives 1, while the widgets get the signed
        // value.
        threshold = Math.abs(speedLimit);
        speedView.setSpeedLimit(speedLimit);
        secondaryView.setSpeedLimit(speedLimit);
    }


    void setSpeed(int value) {
        // The value is stored in speed as well as shown on both widgets.
        speed = value;
        speedView.setSpeed(value);
        secondaryView.setSpeed(value);
    }

    @Override
    public void onDestroy() {
        // removeAllViews catches every exception, including a null widget, so destroy before any
        // start still unregisters the receiver.
        removeAllViews();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void removeAllViews() {
        try {
            windowManager.removeView(speedView.getView());
        } catch (Exception ignored) {
        }
        try {
            windowManager.removeView(secondaryView.getView());
        } catch (Exception ignored) {
        }
    }

    // Handle state change actions.
    public void executeAction(String action) {
        AppUtils.logDebug(logTag, "widgetAction action", action);
        // A null action throws NullPointerException in the switch; any unlisted action does
        // nothing.
        switch (action) {
            case "addspeed":
                // Hides the overlays without removing their windows, then opens
                // SelectSpeedActivity2 from the application context.
                setOverlayVisible(false);
                AppUtils.openActivity(MyApp.appContext, SelectSpeedActivity2.class);
                break;
            case "closewidgets":
                // Removes both windows, with toast and event unless settingsMode is set.
                setViewVisible(false);
                break;
        }
    }

}
