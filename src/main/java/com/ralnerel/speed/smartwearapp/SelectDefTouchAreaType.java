/*
 * A list screen for picking a default touch area, showing the numbers 1 to 6 through
 * TouchAreaAdapter. Messages arrive as local broadcasts with action "SelectDefTouchAreaType" and
 * are handled by TouchAreaMessageReceiver, which gets this activity. When started with action
 * "init" it shows hotspot hints, and the last hint's OK finishes the activity. saveAndFinish
 * builds one new touch area from areaName and useFrequentApps, appends it to touchAreas, saves the
 * list under "0" and closes. Those three fields are not assigned in this file, so they must be set
 * before saveAndFinish runs.
 */
package com.ralnerel.speed.smartwearapp;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.ralnerel.speed.link.actions.ItemAction;
import com.ralnerel.speed.link.actions.ItemIcon;
import com.ralnerel.speed.link.actions.TouchArea;

import java.util.ArrayList;
import java.util.List;

public class SelectDefTouchAreaType extends ListActivity {

    /**
     * Static contexts are set in onCreate, so helpers outside the activity can reach them.
     */
    public static Context appContext;
    String action;

    String areaName;
    public static Context activityContext;
    private String logTag = "";
	TouchArea touchArea;
	Boolean useFrequentApps;


    MaterialDialog dialog;

    private com.ralnerel.speed.link.a.TouchAreaAdapter adapter;

    List<TouchArea> touchAreas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getBaseContext();
        activityContext = this;

        setContentView(R.layout.listview_defareas);

		Bundle extras = getIntent().getExtras();
			
		// The starting intent must carry extras with an "action" string. Without them, getExtras
		// or equals fails.
		action = extras.getString("action");

        setupAdapter();
        if (action.equals("init")) {
          showHotspotHint();
		}

        android.support.v4.content.LocalBroadcastManager.getInstance(appContext).registerReceiver(broadcastReceiver,
                new IntentFilter("SelectDefTouchAreaType"));

    }

   private void setupAdapter() {
      adapter = new com.ralnerel.speed.link.a.TouchAreaAdapter(this, R.layout.row_list_setarea_location, buildAreaNumbers());
      setListAdapter(adapter);
   }

    private List<String> buildAreaNumbers() {
        List<String> areaNumbers = new ArrayList<String>();
        areaNumbers.add("1");
        areaNumbers.add("2");
        areaNumbers.add("3");
        areaNumbers.add("4");
        areaNumbers.add("5");
        areaNumbers.add("6");
        return areaNumbers;

    }

    /**
     * touchAreas must already hold a list, because the new area is appended to it before the whole
     * list is saved.
     */
    final void saveAndFinish() {
        touchAreas.add(buildTouchArea());
        AppUtils.saveTouchAreas(appContext, touchAreas, "0");
        finish();

    }

    private TouchArea buildTouchArea() {

        // The default area opens a grid of apps; with useFrequentApps true it opens frequent apps
        // instead. The flag is unboxed here, so it must not be null.
        String actionText = "gridapps,1,1,1,0,0";
        if (useFrequentApps) {
            actionText = "appsfrequent,1,1,1,0,0";
        }

        ItemAction itemAction = new ItemAction(appContext, actionText, "action");
        ItemIcon itemIcon = new ItemIcon(areaName, itemAction);
        // The icon is saved before it is wrapped in a TouchArea, so the stored areas can refer to
        // a saved icon.
        AppUtils.saveIcon(appContext, itemIcon);
        return new TouchArea(appContext, itemIcon);
    }

 

 
 
   @Override
   protected void onStart() {
      super.onStart();
   }

   private void showHotspotHint() {
        // The general hotspot hint appears only while "initareamessagedone" is unset. Both paths
        // end at the main hotspot hint, and its OK finishes the activity.
        if (!AppUtils.getFlag(appContext, "initareamessagedone", false )) {


            dialog = new MaterialDialog(activityContext)
                    .setTitle(R.string.hotspots)
                    .setMessage(R.string.hotspotstip)
                    .setPositiveButton(R.string.ok, new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            showMainHotspotHint();
                        }
                    });

            dialog.show();

        }
        else {
            showMainHotspotHint();
        }
    }

    final void showMainHotspotHint() {
        dialog = new MaterialDialog(activityContext)
                .setTitle(R.string.mainhotspot)
                .setMessage(R.string.mainhotspottipsfs)
                .setPositiveButton(R.string.ok, new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        dialog.show();
    }




   @Override
   public void onResume() {
      super.onResume();
	  
	  AppUtils.log(appContext, logTag, "SelectDefTouchAreaType","onResume");
   }
  
	
	
   @Override
   public void onPause() {
      super.onPause();
	  
	  AppUtils.log(appContext, logTag, "SelectDefTouchAreaType","onPause");
   }
   @Override
   public void onStop() {
      super.onStop();
      AppUtils.log(appContext, logTag, "SelectDefTouchAreaType", "onStop");
   }


   @Override
   public void onDestroy() {
      super.onDestroy();
      android.support.v4.content.LocalBroadcastManager.getInstance(appContext).unregisterReceiver(broadcastReceiver);
   }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it and when
     * onDestroy unregisters it.
     */
    private BroadcastReceiver broadcastReceiver = new TouchAreaMessageReceiver(this);
	
}
