/*
 * Shows a logo and an install tip, and keeps the "firslaunchrunning" preference true from onCreate
 * until onDestroy. If the "firstwearrundone" flag is unset, it schedules a WearStartChecker five
 * seconds later; otherwise it calls showAppReady, which only logs. It listens for local broadcasts
 * with action "FirstLaunch", the name the data-layer service passes to notifyComponent.
 */
package com.ralnerel.speed.smartwearapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

public class FirstLaunch extends Activity {

	Context baseContext;
	Context activityContext;
	TextView tipText;
	TextView tipText2;
	String label;
	Boolean launchedFlag = false;
	Boolean readyFlag = false;
    String logTag="FirstLaunch";
    int retryCount=0;

	private BroadcastReceiver readyReceiver = new WearMessageReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseContext = getBaseContext();
		activityContext = this;
		setContentView(R.layout.firstlaunch);

		initViews();
        AppUtils.putBooleanPref(baseContext, "firslaunchrunning", true);
		AppUtils.logDebug(logTag, "firstlaunch", "firstlaunch");
        AppUtils.logBoolean(logTag, "H.rb(\"firstwearrundone\",false)", AppUtils.readFlag("firstwearrundone", false));

		if (!AppUtils.readFlag("firstwearrundone", false )) {
			scheduleLaunch();
		} else {
			showAppReady();
		}

		android.support.v4.content.LocalBroadcastManager.getInstance(baseContext).registerReceiver(readyReceiver, new IntentFilter("FirstLaunch"));

	}

	final void scheduleLaunch() {
		// A Handler made on the main thread in onCreate runs the checker on that same thread after
		// 5000 ms.
		new Handler().postDelayed(new WearStartChecker(this), 5000);
	}

	private void initViews()
	{
		ImageView imageView=this.findViewById(R.id.imageView1);
		Bitmap bitmap=AppUtils.loadBitmap(baseContext,"logowithtext");
		imageView.setImageBitmap(bitmap);
		tipText = findViewById(R.id.texttip);
		tipText2 =findViewById(R.id.texttip2);
		tipText2.setText(R.string.duringinstall);
	}

	final void showAppReady() {
        AppUtils.logDebug(logTag, "isAppReady()", "isAppReady()");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppUtils.logNumber(baseContext, logTag, "KEYCODE", keyCode);
        switch (keyCode) {
            // The back key is consumed by returning true, so it is logged but does not close this
            // screen; other keys get the default handling.
            case KeyEvent.KEYCODE_BACK:
                AppUtils.logEvent(baseContext, logTag, "KEYCODE_BACK", "KEYCODE_BACK");
                break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        AppUtils.putBooleanPref(baseContext, "firslaunchrunning", false);
		// LocalBroadcastManager is one instance per application, so unregistering through the
		// application context removes the receiver registered through the base context.
		android.support.v4.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(readyReceiver);
	}
}
