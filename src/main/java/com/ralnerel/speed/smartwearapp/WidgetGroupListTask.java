/*
 * Builds the active widget-panel list off the main thread from page set 1, when one is stored, and
 * from every touch area with widgets, joined by ::widgetpanel::. It then sends the list as a
 * WidgetGroupList/ message and stores it in ActiveWidgetGroupList.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.os.AsyncTask;

import com.ralnerel.speed.link.actions.TouchArea;

final class WidgetGroupListTask extends AsyncTask {

    final Context context;

    WidgetGroupListTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return buildWidgetGroupList((Void[]) params);
    }

    protected Void buildWidgetGroupList(Void... params) {
        // widgetGroupList is a shared static field, reset so panels from an earlier run are not
        // carried over.
        AppUtils.widgetGroupList = "";

        // The running flag and timestamp are written before the work; running is cleared only
        // after the done flag is set.
        AppUtils.setBoolPref(this.context, "sendActiveWidgetGroupListRunning", true);
        AppUtils.setStringPref(this.context, "sendActiveWidgetGroupListtime", AppUtils.getTimestamp());

        if (!AppUtils.getStringPref(this.context, "ItemPageSet1", "").equals("")) {
            AppUtils.widgetGroupList = AppUtils.getPageSet(this.context, "1").resolveWidgetPanels(this.context, false, "");
        }

        for (TouchArea touchArea : AppUtils.getTouchAreas(this.context)) {
            String widgets = touchArea.serializeWidgets();
            // Touch areas without widgets add no empty panel entry.
            if (!widgets.equals("")) {
                AppUtils.widgetGroupList = AppUtils.joinWith(AppUtils.widgetGroupList, "::widgetpanel::", widgets);
            }
        }
        AppUtils.widgetGroupList = AppUtils.trimSeparator(AppUtils.widgetGroupList, "::widgetpanel::");
        AppUtils.sendWearMessage(this.context, "WidgetGroupList/" + AppUtils.widgetGroupList);
        AppUtils.setStringPref(this.context, "ActiveWidgetGroupList", AppUtils.widgetGroupList);
        AppUtils.setBoolPref(this.context, "sendActiveWidgetGroupListDone", true);
        AppUtils.setBoolPref(this.context, "sendActiveWidgetGroupListRunning", false);
        return null;
    }
}
