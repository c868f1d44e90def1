/*
 * Dispatches WidgetsService broadcasts by their "Message" extra to service calls. A broadcast
 * without "id" is ignored; otherwise it is handled unless both its id and its message equal the
 * last handled pair, so the same id with a new message still runs. The pair is saved on the
 * service after dispatch, including for messages no branch matches.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.speed.smartwearapp.AppUtils;

class WidgetsServiceReceiver extends BroadcastReceiver {
    final WidgetsService service;

    WidgetsServiceReceiver(WidgetsService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String msg = intent.getStringExtra("Message");
        final String id = intent.getStringExtra("id");
        AppUtils.logContext(context, WidgetsService.tag, "WidgetsService message", msg);
        if (id != null) {
            // The single | evaluates both sides, so service.lastMessage must be non-null before
            // the first broadcast with an id arrives.
            if (!id.equals(service.lastMessageId) | !service.lastMessage.equals(msg)) {
                if (msg.equals("updatewidgets")) {
                    final String updateType = intent.getStringExtra("updatetype");
                    final String data = intent.getStringExtra("data");
                    service.updateWidgets(updateType, data);
                } else
                if (msg.equals("updateWidgetGroup")) {
                    final String ref = intent.getStringExtra("ref");
                    service.updateWidgetGroup(ref);
                } else
                if (msg.equals("openwidgetgroup")) {
                    WidgetsService.openWidgetGroup(intent.getStringExtra("ref"));
                } else
                if (msg.equals("closewidgetgroups")) {
                    WidgetsService.closeWidgetGroups();
                } else
                if (msg.equals("update")) {
                    service.refreshWidgetViews();
                } else
                if (msg.equals("updatefromphone")) {
                    final String refTag = intent.getStringExtra("data");
                    service.updateFromPhone(refTag);
                } else
                if (msg.equals("updateOneWidgetFromPhone")) {
                    final String refTag = intent.getStringExtra("data");
                    service.updateOneWidgetFromPhone(refTag);
                } else
                if (msg.equals("on")) {
                    // Both ids must be numeric here, or parseLong throws. The screen-on work runs
                    // only when the new id exceeds the last handled one by more than 1000, e.g.
                    // 5000 after 4500 is skipped; that last id may come from any message type.
                    long idTime = Long.parseLong(id);
                    long lastIdTime = Long.parseLong(service.lastMessageId);
                    if (idTime - lastIdTime > 1000) {
                        service.lastEventTime = AppUtils.currentTime();
                        long incomingnotificationdelai = AppUtils.toMillis(AppUtils.getSetting(context, "incomingnotification", "0"));
                        // The setting goes through AppUtils.toMillis and defaults to "0"; only a
                        // delay over 3000 shows the notification, yet "screenison" is saved as
                        // true either way.
                        if (incomingnotificationdelai > 3000) {
                            service.showIncomingNotification();
                        } else {
                            AppUtils.logContext(context, WidgetsService.tag, "incomingnotification delai", "too soon");
                        }
                        AppUtils.saveSetting(context, "screenison", true);
                    }
                } else
                if (msg.equals("off")) {
                    // Unlike "on", "off" has no gap check and always records the time and calls
                    // onScreenOff.
                    service.lastEventTime = AppUtils.currentTime();
                    service.onScreenOff();
                    AppUtils.saveSetting(context, "screenison", false);
                } else
                if (msg.equals("updateWidgetGroupList")) {
                    final String ref = intent.getStringExtra("data");
                    service.updateWidgetGroupList(ref);
                }
                service.lastMessageId = id;
                service.lastMessage = msg;
            }
            else {
                AppUtils.logContext(context, WidgetsService.tag, "ref", "old intent");
            }
        }
    }
}
