/*
 * Launch gate for the phone app. When "AppInstalled" is true it starts PhoneActivity and finishes
 * itself. Otherwise it shows the first-launch layout and runs the step stored in "PhoneInitStep",
 * which defaults to 1. Steps 1 and 3 mark the app installed and call checkInstallState again, so
 * they end in PhoneActivity, while step 2 opens FirstLaunch. Every resume after the first repeats
 * the check, which lets a return from FirstLaunch continue. It also listens for "StartActivity"
 * local broadcasts through StartMessageReceiver.
 */
package com.ralnerel.speed.smartwearapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class StartActivity extends Activity {

    public static Context appContext;
    public static Context activityContext;

    TextView tipText;
    TextView tipText2;
    String lastIntentId = "";
    String logTag = "StartActivity";
    /**
     * False until the first onResume, which follows onCreate's own install check.
     */
    Boolean resumedBefore = false;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);


      appContext = getBaseContext();
      activityContext = this;
      checkInstallState();
     android.support.v4.content.LocalBroadcastManager.getInstance(appContext).registerReceiver(broadcastReceiver,
                new IntentFilter("StartActivity"));

   }

 private void checkInstallState() {	 
   AppUtils.debug(logTag, "Start", "Start");
   
   // Reset on every check, so a "SaveContactListRunning" flag left true from before does not carry
   // into this start.
   AppUtils.writeBoolean("SaveContactListRunning",false);


   if (AppUtils.readBoolean("AppInstalled", false)) { 
      openPhoneActivity();
	}
	else {

	  setContentView(R.layout.firstlaunch);
      bindViews();
      runInitStep();	
	}
	
 }	

 /**
  * PhoneActivity is launched before initPhoneApp runs, and finish() comes last, so this screen
  * leaves the back stack.
  */
 private void openPhoneActivity() {	

   AppUtils.debug(logTag, "StartPhone", "StartPhone");  
   AppUtils.launchActivity(appContext, PhoneActivity.class);

   initPhoneApp();
   
   finish();	
}

 private void runInitStep() {
    // For a fresh install the default 1 runs finishFirstInstall, which sets "AppInstalled" and
    // recurses into checkInstallState, which then opens PhoneActivity. Values other than 1 to 3 do
    // nothing and leave the first-launch layout showing.
    int initStep = AppUtils.readInt("PhoneInitStep", 1);
    AppUtils.debugInt(logTag, "InstallPhone initstep", initStep);
    switch (initStep) {
      case 1: 
            finishFirstInstall();
            break;  
    
	  case 2: 
            openFirstLaunch();
            break;  
      case 3:
        	markInstalledAndCheck();
        	break; 
    }
    
 }	



 private void initPhoneApp() {   

    AppUtils.log(appContext, logTag, "InitPhoneApp", "InitPhoneApp");
   

	
	if (!AppUtils.getBoolean(appContext,"isfirstinitdone", false)) {
	
	}
 }

  /**
   * Order matters: the package name and version are stored before setupFirstInstall runs.
   * "AppInstalled" must be written before the recursive checkInstallState, or that check would
   * land here again.
   */
  private void finishFirstInstall() {
		  
    String packageid = appContext.getPackageName();
	
	AppUtils.putString(appContext, "PACKAGE_NAME", packageid);
    checkVersionUpdate();	
    AppUtils.setupFirstInstall(appContext);

	AppUtils.writeBoolean("firstwearrundone", true);
	AppUtils.writeBoolean("AppInstalled", true);
    checkInstallState();
  }

   private void openFirstLaunch() {   

    AppUtils.debug(logTag, "InitPhone2", "InitPhone2");   

    AppUtils.launchActivity(appContext, FirstLaunch.class);
    
 }	

 private void markInstalledAndCheck() {
    AppUtils.writeBoolean("AppInstalled", true);
  
    checkInstallState();
  
 }

 /**
  * Runs the upgrade when the stored "Version" differs from "lastver". It then refreshes "Version"
  * and "VersionCode" from the package manager and copies Version into "lastver". On first run
  * Version is "" and lastver is "init", so the upgrade runs once.
  */
 private void checkVersionUpdate() {
   String lastVerName = AppUtils.getString(appContext, "lastver", "init");
   AppUtils.log(appContext, logTag, "lastver", lastVerName);

   String currentVerName = AppUtils.getString(appContext, "Version", "");

   if (!currentVerName.equals(lastVerName)) {

     AppUtils.upgradeVersion(appContext);

     String version = "";
     String verCode = "";
     // If the package lookup fails, the error is only logged and "lastver" is set to whatever
     // Version already held.
     try {
       version = activityContext.getPackageManager().getPackageInfo(
         activityContext.getPackageName(), 0).versionName;
       verCode = String.valueOf(activityContext.getPackageManager().getPackageInfo(
         activityContext.getPackageName(), 0).versionCode);
       AppUtils.log(appContext, logTag, "Version", version);
       AppUtils.log(appContext, logTag, "versionCode", verCode);

       AppUtils.putString(appContext,"Version", version);
       AppUtils.putString(appContext,"VersionCode", verCode);

     } catch (PackageManager.NameNotFoundException e) {

       Log.v("err", e.getMessage());
     }
    // The same SDK level is written under both "buildversion" and "builversion", so code reading
    // either key finds it.
    AppUtils.putInt(appContext, "buildversion", android.os.Build.VERSION.SDK_INT);
	 
    AppUtils.putInt(appContext, "builversion", android.os.Build.VERSION.SDK_INT);

    AppUtils.putString(appContext, "lastver", AppUtils.getString(appContext, "Version", ""));


   }
 }


  private void bindViews() {

    this.tipText = (TextView) findViewById(R.id.texttip);
	this.tipText2 = (TextView) findViewById(R.id.texttip2);
	this.tipText2.setText(R.string.duringinstall);
  }
  /**
   * Created as a field initializer, so it exists before onCreate registers it for the
   * "StartActivity" action.
   */
  private BroadcastReceiver broadcastReceiver = new StartMessageReceiver(this);


   @Override
   protected void onStart() {
      super.onStart();

   }

   /**
    * The current init step is only logged here. The install check itself is repeated only on
    * resumes after the first.
    */
   @Override
   public void onResume() {
      super.onResume();
      AppUtils.log(appContext, logTag, "StartActivity","onResume");

	  int initStep = AppUtils.readInt("PhoneInitStep", 1);
	  AppUtils.debugInt(logTag, "InstallPhone initstep", initStep);

     // Checked again on each later resume, so a return from FirstLaunch can move on to
     // PhoneActivity.
     if (resumedBefore) {
        checkInstallState();
     }
     resumedBefore = true;

   }
 
   @Override
   public void onPause() {
      super.onPause();
	  AppUtils.log(appContext, logTag, "StartActivity","onPause");
   }
   @Override
   public void onStop() {
      super.onStop();
	  
	  AppUtils.log(appContext, logTag, "StartActivity","onStop");
   }
   @Override
   public void onDestroy() {
      super.onDestroy();
      android.support.v4.content.LocalBroadcastManager.getInstance(appContext).unregisterReceiver(broadcastReceiver);
   }


     
}
