/*
 * Builds the launcher-app list off the main thread. Every installed application with a launch
 * intent contributes each of its MAIN/LAUNCHER activities as an AppItem tagged with this device's
 * name. Its icon is scaled to AppUtils.appIconSize and saved when hasIcon reports none or a reload
 * is asked for. The items are joined into one string and stored as the AllApp preference under the
 * local prefix. The task then clears its running, must-update and reload flags and sends
 * appsupdated to the apps fragment and the app-selection dialog.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.ralnerel.speed.link.actions.AppItem;

import java.util.Iterator;
import java.util.List;

final class AppListTask extends AsyncTask {

    /**
     * Context used for the package manager, the preferences and icon storage for the whole run.
     */
    final Context context;

    AppListTask(Context context) {
        this.context = context;
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return buildAppList((Void[]) params);
    }

    protected Void buildAppList(Void... params) {

        String appList = "";
        PackageManager packageManager = this.context.getPackageManager();
        List<ApplicationInfo> applications = packageManager.getInstalledApplications(0);
        String deviceName = AppUtils.getDeviceName(this.context);
        // Read once before the loop, so one run either rebuilds every icon or only fills in the
        // missing ones.
        Boolean reloadIcons = AppUtils.getBoolPref(this.context, "reloadicon4b", true);
        for (int i = 0; i < applications.size(); i++) {
            ApplicationInfo appInfo = applications.get(i);
            // A package with no launch intent still has its launcher activities queried, but the
            // check inside the loop drops every one of them, so it never enters the list.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(appInfo.packageName);
            Intent launcherIntent = new Intent();
            launcherIntent.addCategory("android.intent.category.LAUNCHER");
            launcherIntent.setAction("android.intent.action.MAIN");
            launcherIntent.setPackage(appInfo.packageName);
            // One package can expose several launcher activities; each becomes its own entry keyed
            // by package and activity class name.
            List<ResolveInfo> launcherActivities = packageManager.queryIntentActivities(launcherIntent, 0);
            if (launcherActivities.size() > 0) {
                Iterator<ResolveInfo> iterator = launcherActivities.iterator();
                while (iterator.hasNext()) {
                    ResolveInfo resolveInfo = iterator.next();
                    if (launchIntent != null) {
                        String appName = resolveInfo.loadLabel(this.context.getPackageManager()).toString();
                        String packageName = appInfo.packageName;
                        String componentName = resolveInfo.activityInfo.name;

                        // The | operator does not short-circuit, so hasIcon is called for every
                        // component even when reloadIcons is already true.
                        if (!AppUtils.hasIcon(this.context, packageName, componentName) | reloadIcons) {
                            Drawable icon;
                            // These three cases take the activity's own icon from resolveInfo;
                            // every other package gets its icon from AppUtils.getAppIcon by
                            // package name.
                            if (componentName.startsWith("com.motorola.omni")) {
                                icon = resolveInfo.loadIcon(this.context.getPackageManager());
                            } else if (componentName.startsWith("com.google.android.gms.mdm.RingMyPhoneActivity")) {
                                icon = resolveInfo.loadIcon(this.context.getPackageManager());
                            } else if (packageName.startsWith("com.google.android.wearable.app")) {
                                icon = resolveInfo.loadIcon(this.context.getPackageManager());
                            } else {
                                icon = AppUtils.getAppIcon(this.context, packageName);
                            }
                            if (icon != null) {
                                Bitmap bitmap = AppUtils.drawableToBitmap(icon);
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, AppUtils.appIconSize, AppUtils.appIconSize, true);
                                AppUtils.saveIcon(this.context, packageName, componentName, scaledBitmap);
                            }
                        }
                        AppItem appItem = new AppItem(appName, deviceName, packageName, componentName);
                        appList = AppUtils.appendWith(appList, "::oneapp::", appItem.toTaggedString());
                    }
                }
            }
        }
        // Cleared after the pass, so later runs only rebuild icons that hasIcon reports missing.
        AppUtils.setBoolPref(this.context, "reloadicon4b", false);
        AppUtils.setStringPref(this.context, AppUtils.getLocalPrefix(this.context) + "AllApp", appList);
        AppUtils.logDebug(AppUtils.TAG, "H.getLocalPrefix(context)", AppUtils.getLocalPrefix(this.context));
        // Moves an install flow on to its next step while the AppInstalled flag is still false.
        if (!AppUtils.getBool("AppInstalled", false)) {
            AppUtils.sendMessage("StartActivity", "NextInstallStep");
        }
        AppUtils.setBoolPref(this.context, "updateapplistdatarunning", false);
        AppUtils.setBoolPref(this.context, "applistmustbeupdated", false);
        AppUtils.setBool("sendappsdata", false);
        AppUtils.sendMessage("ApplicationsFragment", "appsupdated");
        AppUtils.sendMessage("SelectAppDialog", "appsupdated");
        return null;
    }
}
