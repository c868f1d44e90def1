/*
 * Turns local broadcasts carrying a "Message" extra into actions on one of two slide services. The
 * constructor decides the mode: given a SlideViewService2 it acts mostly on that class's static
 * pie view and helpers, and given a SlideViewService it forwards every message to onReceiveV1,
 * which acts on the older class's static pager view. Only the widget-group updates call methods on
 * the stored service instance.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class OverlayMessageReceiver extends BroadcastReceiver {

    /**
     * Null in the older mode, where serviceV1 is set instead. A non-null serviceV1 is what selects
     * the older branch.
     */
    final SlideViewService2 service;
    SlideViewService serviceV1;

    OverlayMessageReceiver(SlideViewService2 service) {
        this.service = service;
    }

    /** The older SlideViewService registers this receiver on the same action. */
    OverlayMessageReceiver(SlideViewService service) {
        this.service = null;
        this.serviceV1 = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");
        AppUtils.logEvent(context, SlideViewService2.TAG, "message", message);
        // The older mode takes every message and returns before the newer branches are reached.
        if (serviceV1 != null) {
            onReceiveV1(intent, message);
            return;
        }

        // Each branch matches the exact text. A message that matches none of them does nothing.
        if (message.equals("open")) {
            SlideViewService2.openWidgetPager();
        } else if (message.equals("close")) {
            // "close" and "closescreenoff" have the same effect: the pie view is hidden and the
            // slide views are refreshed.
            SlideViewService2.pieView.setVisibility(View.GONE);
            SlideViewService2.refreshSlideViews();
        } else if (message.equals("closescreenoff")) {
            SlideViewService2.pieView.setVisibility(View.GONE);
            SlideViewService2.refreshSlideViews();
        } else if (message.equals("openwidgetgroup")) {
            SlideViewService2.openWidgetGroup(intent.getStringExtra("ref"));
        } else if (message.equals("updateWidgetGroup")) {
            String ref = intent.getStringExtra("ref");
            // One of the two branches that need the service instance; the others use static
            // members of SlideViewService2.
            service.updateWidgetGroup(ref);
        } else if (message.equals("reset")) {
            // "reset" takes the pie view off the window and adds it back, so the current static
            // layoutParams are applied to it again.
            SlideViewService2.windowManager.removeViewImmediate(SlideViewService2.pieView);
            SlideViewService2.windowManager.addView(SlideViewService2.pieView,
                    SlideViewService2.layoutParams);
        } else if (message.equals("newItemPageSet")) {
            // The old pie view is cleared before a new one is built, when one exists.
            if (SlideViewService2.pieView != null)
                SlideViewService2.pieView.clear();
            SlideViewService2.createPieView();
        } else if (message.equals("updateWidgetGroupList")) {
            String data = intent.getStringExtra("data");
            service.refreshWidgetGroups(data);

        }
    }

    /** The same messages for the older SlideViewService, acting on its own static state. */
    private void onReceiveV1(Intent intent, String message) {
        if (message.equals("open")) {
            SlideViewService.openWidgetPager();
        } else if (message.equals("close") || message.equals("closescreenoff")) {
            SlideViewService.pagerView.setVisibility(View.GONE);
            SlideViewService.refreshItemViews();
        } else if (message.equals("openwidgetgroup")) {
            SlideViewService.openWidgetGroup(intent.getStringExtra("ref"));
        } else if (message.equals("updateWidgetGroup")) {
            serviceV1.refreshWidgetGroup(intent.getStringExtra("ref"));
        } else if (message.equals("reset")) {
            SlideViewService.windowManager.removeViewImmediate(SlideViewService.pagerView);
            // The pager is re-added with the current static layoutParams of the older service.
            SlideViewService.windowManager.addView(SlideViewService.pagerView, SlideViewService.layoutParams);
        } else if (message.equals("newItemPageSet")) {
            if (SlideViewService.pagerView != null)
                SlideViewService.pagerView.clear();
            SlideViewService.createPagerView();
        } else if (message.equals("updateWidgetGroupList")) {
            serviceV1.updateWidgetGroups(intent.getStringExtra("data"));
        }
    }
}
