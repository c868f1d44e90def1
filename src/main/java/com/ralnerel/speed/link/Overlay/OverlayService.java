/*
 * Service whose foreground state follows the visibility of its overlay views. Showing a view
 * builds a notification with createNotification, which returns null here. postNotification starts
 * foreground with the first non-null notification, or posts one with a different positive id
 * through NotificationManager. Hiding a view drops the foreground state.
 */
package com.ralnerel.speed.link.Overlay;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OverlayService extends Service {

    protected boolean foreground = false;
    protected boolean ongoing = false;
    protected int notificationId = 0;

    public OverlayService() {
    }

    protected Notification createNotification(int notificationId) {
        return null;
    }

    public void showNotification(int notificationId, boolean ongoing) {
        this.postNotification(notificationId, this.createNotification(notificationId), ongoing);
    }

    public void postNotification(int notificationId, Notification newNotification, boolean ongoing) {
        // Example: in the foreground with id 1, posting id 2 notifies 2 and records it, and
        // posting 2 again does nothing.
        if (!this.foreground && newNotification!=null) {
            this.foreground = true;
            this.notificationId = notificationId;
            this.ongoing = ongoing;
            super.startForeground(notificationId, newNotification);
        } else if(this.notificationId != notificationId && notificationId > 0 && newNotification!=null) {
            this.notificationId = notificationId;
            ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, newNotification);
        }
    }

    public void stopForegroundNotification(int notificationId, boolean clear) {
        this.foreground = false;
        super.stopForeground(clear);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
