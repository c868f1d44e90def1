/*
 * Handles the local broadcasts that SpeedService registers it for, acting on the Message extra. A
 * stop message ends tracking and then stops the service. A start message does nothing, and other
 * or missing messages are only logged.
 */
package com.ralnerel.speed.link.Tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.speed.smartwearapp.AppUtils;

class StopCommandReceiver extends BroadcastReceiver {
    final SpeedService service;

    StopCommandReceiver(SpeedService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String inMessage = intent.getStringExtra("Message");

        AppUtils.logWithContext(context, this.service.tag, "BroadcastReceiver", inMessage);


        if (inMessage != null) {
            switch (inMessage) {

                case "start":

                    break;

                case "stop":
                    service.stopTracking();
                    // Tracking is stopped first so that location updates end before the service
                    // shuts down.
                    service.stopSelf();

                    break;

            }

        }


    }
}
