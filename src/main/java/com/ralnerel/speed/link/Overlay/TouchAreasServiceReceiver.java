/*
 * Routes broadcasts for TouchAreasService2 by their "Message" extra to the matching service call,
 * reading "tag" or "data" as each message needs. A broadcast is handled only if it has an "id"
 * different from the last handled one, which is saved on the owner after dispatch, so only an
 * immediate repeat is dropped: ids A, A, B, A handle the first A, then B and the last A.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.speed.smartwearapp.AppUtils;

class TouchAreasServiceReceiver extends BroadcastReceiver {
    final TouchAreasService2 owner;
    TouchAreasServiceReceiver(TouchAreasService2 touchAreasService2) {
        owner = touchAreasService2;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        final String msg = intent.getStringExtra("Message");
        AppUtils.log(owner.logTag, "BroadcastReceiver message", msg);
        String id = intent.getStringExtra("id");
        // Without an id nothing is handled and lastMessageId stays as it was.
        if (id != null && !id.equals(owner.lastMessageId)) {
            if (msg.equals("updatewidgets")) {
                final String updateType = intent.getStringExtra("updatetype");
                final String data = intent.getStringExtra("data");
                owner.sendMessageToWidgets(updateType, data);
            }
            else
            if (msg.equals("updateIconApp")) {
            }
            else
            if (msg.equals("updateIconWeather")) {
            }
            else
            if (msg.equals("updatefromphone")) {
                final String refTag = intent.getStringExtra("tag");
                AppUtils.log(owner.logTag, "updatefromphone tag", refTag);
                // "0" updates every area; a tag that matches a known area updates just that one,
                // and an unknown tag falls back to a full update, e.g. tag "7" with no such area
                // calls updateWidgets("0").
                if (refTag.equals("0")) owner.updateWidgets(refTag);
                else
                if (owner.findTouchAreaByTag(refTag)!=null) {
                    owner.updateOneTouchArea(refTag);
                }
                else
                {
                    owner.updateWidgets("0");
                }
            }
            else
            if (msg.equals("updateOneTouchArea")) {
                final String refTag = intent.getStringExtra("tag");

                owner.updateOneTouchArea(refTag);
            }
            else
            if (msg.equals("hideall")) {
                owner.hideTouchAreas();
            }
            else
            if (msg.equals("showtouchareawidgets")) {
                final String refTag = intent.getStringExtra("tag");
                owner.showTouchArea(refTag, true);
            }
            else
            if (msg.equals("isEditingTouchAreas")) {
                final String value = intent.getStringExtra("data");
                owner.setPreloadMode(value);
            }
            else
            if (msg.equals("ShowTouchAreas")) {
                final String value = intent.getStringExtra("data");
                // Stores the flag in owner.shownAll and the static shown-all state. "1" gives true
                // and any other value gives false.
                owner.shownAll = value.equals("1");
                TouchAreasService2.setShownAll(owner.shownAll);
            }
            else
            if (msg.equals("refresh")) {
                owner.refreshTouchAreas();
            }
            else
            if (msg.equals("hideTouchAreas")) {
                // Same effect as "isEditingTouchAreas" with data "0".
                owner.setPreloadMode("0");
            }
            else
            if (msg.equals("SelectTouchArea")) {
                final String value = intent.getStringExtra("tag");
                owner.selectTouchArea(value);
            }
            // Recorded for every message with a new id, including ones no branch matches, so their
            // repeats are dropped too.
            owner.lastMessageId = id;
        }
    }
}
