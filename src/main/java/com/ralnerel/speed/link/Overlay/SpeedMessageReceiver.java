/*
 * Translates local broadcast messages into changes on a SpeedViewService: showing or hiding its
 * view, switching settings mode, refreshing the look, pushing speed and speed-limit values, and
 * passing on the screen state. The receiver reads and writes the service's fields directly
 * (settingsMode, viewShown, speedLimit) and calls its view methods. A broadcast without a
 * "Message" extra is ignored.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.speed.smartwearapp.AppUtils;

class SpeedMessageReceiver extends BroadcastReceiver {

    final SpeedViewService service;

    SpeedMessageReceiver(SpeedViewService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");
        String speed;
        AppUtils.logEvent(context, service.logTag, "BroadcastReceiver",
                message);
        // A missing "Message" extra makes no change.
        if (message != null) {
            switch (message) {
                case "showView":
                    // settingsMode is set even when the view is already shown; only a hidden view
                    // is made visible.
                    service.settingsMode = false;
                    if (!service.viewShown) {
                        service.setViewVisible(true);
                    }
                    break;
                case "showViewsettings":
                    // The same as "showView", but it leaves the service in settings mode.
                    service.settingsMode = true;
                    if (!service.viewShown) {
                        service.setViewVisible(true);
                    }
                    break;
                case "hideView":
                    service.settingsMode = false;
                    // Hiding always calls setViewVisible(false), whatever viewShown says.
                    service.setViewVisible(false);
                    break;
                case "hideViewsettings":
                    service.settingsMode = true;
                    service.setViewVisible(false);
                    break;
                case "toggleview":
                    service.settingsMode = false;
                    // The toggle always leaves settings mode and flips the current viewShown.
                    service.setViewVisible(!service.viewShown);
                    break;
                case "updatelook":
                    // Each view may be null and is refreshed only if it exists.
                    if (service.speedView != null) {
                        // Each view's visibility is re-checked before its look is reapplied.
                        service.speedView.updateVisibility();
                        service.speedView.refreshLook();
                    }
                    if (service.secondaryView != null) {
                        service.secondaryView.updateVisibility();
                        service.secondaryView.refreshLook();
                    }
                    break;
                case "setspeedlimit":
                    // Speed values are applied only while the view is shown; otherwise the
                    // broadcast is dropped.
                    if (service.viewShown) {
                        speed = intent.getStringExtra("speed");
                        try {
                            // Integer.parseInt throws for a missing or non-numeric extra, for
                            // example "abc" or null. The exception is logged, and since the
                            // assignment never runs, speedLimit keeps its old value.
                            service.speedLimit = Integer.parseInt(speed);
                            service.updateSpeedLimit();
                        } catch (Exception e) {
                            AppUtils.logDebug(service.logTag, "Exception",
                                    e.toString());
                        }
                    }
                    break;
                case "setspeed":
                    if (service.viewShown) {
                        speed = intent.getStringExtra("speed");
                        try {
                            // A parse failure is logged in the same way, and setSpeed is not
                            // called.
                            int speedInt = Integer.parseInt(speed);
                            service.setSpeed(speedInt);
                        } catch (Exception e) {
                            AppUtils.logDebug(service.logTag, "Exception",
                                    e.toString());
                        }
                    }

                    break;
                case "screenon":
                    // The screen state goes to each view that exists, with true for "screenon" and
                    // false for "screenoff".
                    if (service.speedView != null)
                        service.speedView.setScreenState(true);
                    if (service.secondaryView != null)
                        service.secondaryView.setScreenState(true);
                    break;
                case "screenoff":
                    if (service.speedView != null)
                        service.speedView.setScreenState(false);
                    if (service.secondaryView != null)
                        service.secondaryView.setScreenState(false);
                    break;
                case "askifon":
                    // The "startSpeedService" broadcast is sent again only when the view is shown
                    // outside settings mode.
                    if (service.viewShown & !service.settingsMode) {
                        AppUtils.sendBroadcast("startSpeedService");
                    }
                    break;
                case "hide":
                    // "hide" and "show" go to setOverlayVisible, which is separate from the
                    // viewShown handling above.
                    service.setOverlayVisible(false);
                    break;
                case "show":
                    service.setOverlayVisible(true);
                    break;
            }
        }
    }
}
