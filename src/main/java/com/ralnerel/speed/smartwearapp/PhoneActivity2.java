/*
 * Phone-side screen with an mph switch and a cloud menu item that restarts the speed services.
 * onCreate sets up crash reporting and publishes the context, activity and application in static
 * fields for helpers such as SendMessageTask2. It then starts SpeedViewService, wires the click
 * listeners, registers a local receiver on "PhoneActivity" (unregistered in onDestroy) and shows
 * the change log once per new version. Messages to the wearable go through sendMessage, which
 * hands them to SendMessageTask2 together with the shared messageSeq counter.
 */
package com.ralnerel.speed.smartwearapp;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerel.speed.link.Overlay.SpeedViewService;
import com.ralnerel.speed.link.Tools.SpeedService;

import io.fabric.sdk.android.Fabric;

public class PhoneActivity2 extends android.support.v7.app.AppCompatActivity {
    /**
     * Static, so SendMessageTask2 can read preferences and log through it. Each new instance
     * overwrites it in onCreate.
     */
    public static Context appContext;
    static String TAG = "PhoneActivity";
    static int unusedCount = 0;
    static String defaultFragmentTag = "SetPieFragment";
    static int unusedFlag = 0;
    /**
     * SendMessageTask2 passes this where MessageApi.sendMessage expects the target node id. The
     * message text itself becomes the message path.
     */
    static String wearPath;
    public static Context activityInstance;
    public static Application application;
    static String logTag = "PhoneActivity";
    MenuItem cloudItem;
    com.google.android.gms.common.api.GoogleApiClient apiClient;
    /**
     * Running counter appended after '$' to every message that SendMessageTask2 actually sends. It
     * is incremented once per send.
     */
    int messageSeq;
    Switch mphSwitch;
    /**
     * Copied from AppUtils.cloudEnabled when the instance is constructed, so later changes to that
     * flag are not seen. CloudMenuClickListener restarts the service only while this is true.
     */
    Boolean cloudEnabled = AppUtils.cloudEnabled;
    /**
     * Grows by 10 on each restartSpeedService call.
     */
    int refreshCount;
    Boolean receiverRegistered = false;
    private DrawerLayout drawerLayout;
    /**
     * Every use checks for null first, so back, configuration and post-create handling still work
     * when no toggle is set.
     */
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    /**
     * Registered on "PhoneActivity" next to PhoneActivity's own receiver; this screen has no
     * fragment to refresh, so the messages are left to that one.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Crash reporting is set up before any other work, so failures later in onCreate are
        // captured.
        Fabric.with(this, new com.crashlytics.android.Crashlytics());
        appContext = getBaseContext();
        activityInstance = this;
        application = getApplication();

        MyApp.setCurrentActivity(this);
        // An OutOfMemoryError on inflation is logged and the layout is inflated once more. A
        // second failure is not caught.
        try {
            setContentView(R.layout.smartwearcall);
        } catch (OutOfMemoryError e) {
            AppUtils.logDebug(logTag, "setContentView", e.toString());
            setContentView(R.layout.smartwearcall);
        }
        // SpeedViewService is started before the readiness check. finish() only schedules the
        // close, so the rest of onCreate still runs either way.
        startService(new Intent(appContext, SpeedViewService.class));
        if (!AppUtils.isAppReady(appContext)) {
            finish();
        }

        TextView textView = (TextView) findViewById(R.id.text);
        if (AppUtils.debugEnabled) {
            textView.setOnClickListener(new RefreshClickListener(this));
        }

        mphSwitch = (Switch) findViewById(R.id.mphswitch);
        // Shows the stored "setasmphenabled" value, defaulting to false. SwitchClickListener
        // writes the new state back on each click.
        mphSwitch.setChecked(AppUtils.getBooleanSetting("setasmphenabled", false));
        mphSwitch.setOnClickListener(new SwitchClickListener(this));
        // receiverRegistered starts false, so the first create registers the receiver.
        if (!receiverRegistered) {
            AppUtils.logEvent(appContext, logTag, "PhoneActivity", "registerReceiver");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(messageReceiver, new IntentFilter("PhoneActivity"));
            receiverRegistered = true;
        } else {
            AppUtils.logEvent(appContext, logTag, "PhoneActivity", "already registerReceiver");
        }
        showChangeLogIfUpdated();
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerToggle != null) {
            // Back closes a drawer open on the start side before leaving. With no toggle set, back
            // leaves at once.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        cloudItem = menu.add("Cloud");
        cloudItem.setOnMenuItemClickListener(new CloudMenuClickListener(this));
        // The item goes in the action bar when there is room and in the overflow menu otherwise.
        android.support.v4.view.MenuItemCompat.setShowAsAction(cloudItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        cloudItem.setIcon(R.drawable.settingswhite);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item produces a toast and returns true.
        Toast.makeText(this, "Selected Item: " + item.getTitle(), Toast.LENGTH_SHORT).show();
        // The "Action Button" item toggles the remote device. It sends "undark" when the
        // "remotedeviceisdark" preference is true, and "dark" otherwise.
        if (item.getTitle().equals("Action Button")) {
            if (AppUtils.getBooleanPref(appContext, "remotedeviceisdark", false)) {
                sendMessage("undark");
            } else {
                sendMessage("dark");
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 99 with RESULT_OK and a returned intent carrying a data URI is
        // handled. A cancelled or empty result is dropped.
        if (requestCode == 99 && resultCode == RESULT_OK && intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                AppUtils.logDebug(logTag, "uri.toString()", data.toString());
                AppUtils.handleSelectedUri(data);
            }
        }
    }

    /**
     * Compares the "Version" preference with "lastver2" (default "init") and shows the change log
     * dialog when they differ. It then copies Version into lastver2, so the dialog appears once
     * per version. Example: Version "2.1" with lastver2 "2.0" shows the dialog and stores "2.1".
     */
    private void showChangeLogIfUpdated() {
        String lastVer = AppUtils.getStringPref(appContext, "lastver2", "init");
        AppUtils.logEvent(appContext, logTag, "lastver2", lastVer);
        if (!AppUtils.getStringPref(appContext, "Version", "").equals(lastVer)) {
            new de.cketti.library.changelog.ChangeLog(activityInstance).getLogDialog().show();
            AppUtils.putStringPref(appContext, "lastver2", AppUtils.getStringPref(appContext, "Version", ""));
        }
    }

    /**
     * Called from both CloudMenuClickListener and the debug RefreshClickListener. It starts
     * SpeedService, then tells SpeedViewService to "showView".
     */
    final void restartSpeedService() {
        AppUtils.logEvent(appContext, logTag, "test", "test");
        startService(new Intent(appContext, SpeedService.class));
        AppUtils.sendMessageTo("SpeedViewService", "showView");
        refreshCount += 10;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        AppUtils.logEvent(appContext, logTag, "phoneactivity", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logEvent(appContext, logTag, "phoneactivity", "onResume0");
        if (AppUtils.getBooleanPref(this, "firstlaunchdone", false)) {
        }
    }

    public void sendMessage(String message) {
        // Sending runs off the main thread. SendMessageTask2 drops a message identical to the last
        // one sent.
        new SendMessageTask2(this, message).execute(new Void[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate on the same application-context
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(messageReceiver);
    }
}
