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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Background task that rebuilds the "::oneapp::"-joined list of launchable activities, caches a
 * 128x128 icon per activity, stores the list and notifies the screens that show it.
 */
final class AppListTask extends AsyncTask {

    final Context context;

    AppListTask(Context paramContext) {
        this.context = paramContext;
    }


    @Override
    protected Object doInBackground(Object[] paramArrayOfObject) {
        return buildAppList((Void[]) paramArrayOfObject);
    }

    protected Void buildAppList(Void... paramArrayOfVoid) {

        String str = "";
        PackageManager localPackageManager = this.context.getPackageManager();
        // Flag 0 asks for the plain ApplicationInfo list, with no extra metadata.
        ArrayList localArrayList = (ArrayList) localPackageManager.getInstalledApplications(0);
        String localLocalPrefix = AppUtils.getDeviceName(this.context);
        Boolean reloadIcons = AppUtils.getBoolPref(this.context, "reloadicon4b", true);
        for (int i = 0; i < localArrayList.size(); i++) {
            ApplicationInfo localApplicationInfo = (ApplicationInfo) localArrayList.get(i);
            // Packages without a launch intent are skipped below, even when they expose LAUNCHER
            // activities.
            Intent localIntent1 = localPackageManager.getLaunchIntentForPackage(localApplicationInfo.packageName);
            Intent localIntent2 = new Intent();
            localIntent2.addCategory("android.intent.category.LAUNCHER");
            localIntent2.setAction("android.intent.action.MAIN");
            localIntent2.setPackage(localApplicationInfo.packageName);
            // One package can have several launcher activities; each becomes its own entry.
            List localList = localPackageManager.queryIntentActivities(localIntent2, 0);
            if (localList.size() > 0) {
                Iterator localIterator = localList.iterator();
                while (localIterator.hasNext()) {
                    ResolveInfo localResolveInfo = (ResolveInfo) localIterator.next();
                    if (localIntent1 != null) {
                        String lName = localResolveInfo.loadLabel(this.context.getPackageManager()).toString();
                        String lPackageName = localApplicationInfo.packageName;
                        String lComponentName = localResolveInfo.activityInfo.name;

                        // The non-short-circuit | always calls hasIcon; icons are rebuilt when
                        // missing or when a reload was requested.
                        if (!AppUtils.hasIcon(this.context, lPackageName, lComponentName) | reloadIcons) {
                            Drawable localDrawable;
                            // These components take the activity's own icon instead of the package
                            // icon from getAppIcon.
                            if (lComponentName.startsWith("com.motorola.omni")) {
                                localDrawable = localResolveInfo.loadIcon(this.context.getPackageManager());
                            } else if (lComponentName.startsWith("com.google.android.gms.mdm.RingMyPhoneActivity")) {
                                localDrawable = localResolveInfo.loadIcon(this.context.getPackageManager());
                            } else if (lPackageName.startsWith("com.google.android.wearable.app")) {
                                localDrawable = localResolveInfo.loadIcon(this.context.getPackageManager());
                            } else {
                                localDrawable = AppUtils.getAppIcon(this.context, lPackageName);
                            }
                            // A null drawable leaves no icon saved, but the app is still added to
                            // the list.
                            if (localDrawable != null) {
                                Bitmap localBitmap1 = AppUtils.drawableToBitmap(localDrawable);
                                // Every cached icon is scaled to 128x128 whatever its source size,
                                // with filtering on.
                                Bitmap localBitmap2 = Bitmap.createScaledBitmap(localBitmap1, 128, 128, true);
                                AppUtils.saveIcon(this.context, lPackageName, lComponentName, localBitmap2);
                            }
                        }
                        AppItem localAppItem = new AppItem(lName, localLocalPrefix, lPackageName, lComponentName);
                        str = AppUtils.appendWith(str, "::oneapp::", localAppItem.toTaggedString());
                    }
                }
            }
        }
        // The reload flag is cleared only after the full pass, so a run that dies early forces a
        // reload next time.
        AppUtils.setBoolPref(this.context, "reloadicon4b", false);
        // The list is stored under a key prefixed by getLocalPrefix, while each item carries
        // getDeviceName.
        AppUtils.setStringPref(this.context, AppUtils.getLocalPrefix(this.context) + "AllApp", str);
        AppUtils.logDebug(AppUtils.TAG, "H.getLocalPrefix(context)", AppUtils.getLocalPrefix(this.context));
        // During first install, finishing the list moves the install flow on to its next step.
        if (!AppUtils.getBool("AppInstalled", false)) {
            AppUtils.sendMessage("StartActivity", "NextInstallStep");
        }
        // The running and must-update flags are cleared before the fragment and dialog are told to
        // reload.
        AppUtils.setBoolPref(this.context, "updateapplistdatarunning", false);
        AppUtils.setBoolPref(this.context, "applistmustbeupdated", false);
        AppUtils.setBool("sendappsdata", false);
        AppUtils.sendMessage("ApplicationsFragment", "appsupdated");
        AppUtils.sendMessage("SelectAppDialog", "appsupdated");
        return null;
    }
}
