/*
 * Phone screen that lists the stored vibration triggers, sorted by speed, in a RecyclerView.
 * onActivityCreated loads and sorts them, builds the adapter and registers a local broadcast
 * receiver that stays registered until onDestroy. openTrigger and setTriggerEnabled take indexes
 * into the sorted list. The add button and openTrigger both go through editTrigger, whose dialog
 * listener calls AppUtils.replaceTrigger and then refreshTriggers.
 */
package com.ralnerel.speed.smartwearapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnykov.fab.FloatingActionButton;
import com.ralnerel.speed.link.actions.VibrationTrigger;
import com.ralnerel.speed.link.a.TriggerListAdapter;
import com.ralnerel.speed.link.dialog.GetAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TriggersFragment extends Fragment
			implements SearchView.OnQueryTextListener, View.OnClickListener, View.OnLongClickListener {

	private View rootView;
	static Context phoneContext, activityContext;
	static Boolean debugFlagStatic = false;
	static Boolean staticFlagS = false;
	static Boolean staticFlagT = false;

	String logTag = "TriggersFragment";

	Boolean flagA = false;

	String listType = "list";
	String emptyText = "";

	Boolean flagD = false;
	Boolean flagF = false;

	/**
	 * loadTriggers replaces this list rather than refilling it, so an existing adapter keeps the
	 * old list until setupAdapter or refreshTriggers builds a new one.
	 */
	List<VibrationTrigger> triggers = new ArrayList<>();
	RecyclerView triggerList; TriggerListAdapter adapter;

	Boolean flagL = false;
	int counterM = 0;
	String textN ="", textO ="", textP ="";

	String lastMessageId = "";
	Boolean flagU = false;
	Boolean flagW = false;


	FloatingActionButton addButton;

	String defaultColorRange = "-1;3584151";
	String defaultWidgetRange = "-1;0;1";

	LinearLayoutManager layoutManager;

	private BroadcastReceiver messageReceiver = new TriggersMessageReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.triggers_fragment, container,
				false);
		activityContext = getActivity();
		phoneContext = PhoneActivity.activityContext;


		initViews(rootView);

		// Created after initViews but before onActivityCreated, where setupAdapter installs it.
		layoutManager = new LinearLayoutManager(activityContext);


		return rootView;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppUtils.log(activityContext, logTag, "onActivityCreated", "onActivityCreated");


		// Order matters: setupAdapter needs the sorted list and the layout manager from
		// onCreateView.
		loadTriggers();

		setupAdapter();

		LocalBroadcastManager.getInstance(activityContext).registerReceiver(messageReceiver,
				new IntentFilter("TriggersFragment"));

	}

	public void loadTriggers() {

		AppUtils.logDebug(logTag, "getArray", "getArray");

		triggers = AppUtils.loadTriggers();


		Collections.sort(triggers, new TriggerComparator(this));

	}


	public void initViews(View rootView) {


		ImageView exIV = (ImageView) rootView.findViewById(R.id.lineicon);
		exIV.setImageBitmap(AppUtils.loadBitmap("exclamationmark"));

		triggerList = (RecyclerView) rootView.findViewById(R.id.recyclerView);

		addButton = (FloatingActionButton) rootView.findViewById(R.id.fab);
		addButton.setOnClickListener(new TriggersAddClickListener(this));


	}


	final void addTrigger() {


		// A new trigger goes through the same copy-and-edit path as a listed one.
		editTrigger(AppUtils.newTrigger());

	}



	public void setupAdapter(){

		adapter = new TriggerListAdapter(activityContext,
				triggers, R.layout.row_list_speedtriggers, this);
		triggerList.setAdapter(adapter);
		triggerList.setLayoutManager(layoutManager);

	}


	/**
	 * index must be a position in the sorted triggers list; an out-of-range index throws.
	 */
	public void openTrigger(int index) {

		AppUtils.logInt(logTag, "click index", index);

		editTrigger(triggers.get(index));

	}


	private void editTrigger(VibrationTrigger trigger) {


		// The dialog edits a copy taken through serialize, so Cancel leaves the listed object as it
		// was; the listed object is the key for replaceTrigger.
		final VibrationTrigger clickedItem = new VibrationTrigger(trigger.serialize());


		GetAlertDialog.newInstance(new TriggerEditListener(this, trigger), clickedItem)
				.show(((Activity)PhoneActivity.activityContext).getFragmentManager(), "");



	}


	public void setTriggerEnabled(int index, Boolean isEnabled) {

		AppUtils.logInt(logTag, "clickEnabled index", index);

		// Changes the listed object in place and saves the whole list; the adapter is not rebuilt.
		triggers.get(index).setEnabled(isEnabled);




		AppUtils.saveTriggers(triggers);
	}


	public void onTriggerLongClick(int index) {

		AppUtils.logInt(logTag, "longclick index", index);

	}

	/**
	 * Reloads from storage and sets a fresh adapter; the layout manager set in setupAdapter stays
	 * attached to the RecyclerView.
	 */
	final void refreshTriggers(){


		loadTriggers();
		adapter = new TriggerListAdapter(activityContext,
				triggers, R.layout.row_list_speedtriggers, this);
		triggerList.setAdapter(adapter);


	}





	@Override
	public boolean a(String searchText){


		return false;

	}


	@Override
	public void onResume() {

		super.onResume();
		AppUtils.log(activityContext, logTag, "SetPieFragment", "onResume");

	}

	@Override
	public void onClick(View v) {



	}

	@Override
	public boolean onLongClick(View v) {


		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The receiver is registered in onActivityCreated, so it also runs while the fragment is
		// paused.
		LocalBroadcastManager.getInstance(activityContext).unregisterReceiver(messageReceiver);
	}
}
