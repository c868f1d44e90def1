/*
 * Holds the phone's link to connected Wear nodes, and owns the client, peer node and message state
 * that this package's tasks and callbacks share through static fields. onCreate stores the
 * contexts and builds and connects the client, which also queues a /start message to every
 * connected node. It then registers a local receiver for SendMessageService intents and flushes
 * messages queued before it ran. Text goes through sendMessage to SendMessageTask, a test image
 * and a cached web page go as Data API items, and files go over a channel via SendFileTask.
 */
package com.ralnerel.speed.link.Receivers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.ralnerel.speed.smartwearapp.PhoneActivity;
import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.AppUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SendMessageService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Application context that the helper tasks and callbacks use for logging and preferences;
	 * onCreate sets it.
	 */
	static Context appContext;
	private Context activityContext;
	/**
	 * Replaced by a new client on every connectApiClient call; SendMessageTask,
	 * SendStartMessageTask, RetrySendRunnable and SendFileTask all read it.
	 */
	public static GoogleApiClient mGoogleApiClient;
	/**
	 * Id of the first connected node; SendFileTask writes it and reads it back to choose the
	 * channel target.
	 */
	static String nodeId;
	/**
	 * NodeConnectCallback and PeerConnectCallback set it when a send completes; while it is
	 * non-null, SendMessageTask sends only to this node.
	 */
	public static Node peerNode;
	/**
	 * Path of the most recent SendMessageTask: the message text plus the counter suffix.
	 */
	static String messageKey;

	static String logTag = "";
	private static Context context;
	/**
	 * Stays false until onCreate has finished its setup; while false, sendMessage queues messages
	 * instead of sending them.
	 */
	public static Boolean running = false;
	/**
	 * Suffix counter for message paths; SendMessageTask keeps it between 0 and 99.
	 */
	static int messageCounter = 0;
	private BroadcastReceiver messageReceiver;
	private final int defaultMode = 0;
	private final int alternateMode = 1;
	Boolean enabled = true;
	private boolean mConnected = false;
	/** Messages sent before the service ran (at a cold start); onCreate sends them. */
	private static List<String> pendingMessages = new CopyOnWriteArrayList<String>();
	Boolean started = false;
	Boolean receiverRegistered = false;

	/**
	 * The receiver is built here but registered only in onCreate, at most once per instance as
	 * guarded by receiverRegistered, and unregistered in onDestroy.
	 */
	public SendMessageService() {
		messageReceiver = new SendMessageReceiver(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		AppUtils.logEvent(appContext,logTag,"SendMessageService","starting");
		appContext = getApplicationContext();
		// connectApiClient builds the client from this static context, so it must be assigned
		// before that call.
		context=this;
		activityContext = PhoneActivity.activityContext;

		connectApiClient();
		// The flag is per instance and starts false, so each new instance registers; onDestroy
		// resets it.
		if (!receiverRegistered) {
			AppUtils.logEvent(appContext,logTag,"SendMessageService","registerReceiver");
			LocalBroadcastManager.getInstance(appContext).registerReceiver(messageReceiver, new IntentFilter("SendMessageService"));
			receiverRegistered = true;
		} else {
			AppUtils.logEvent(appContext,logTag,"SendMessageService","already registerReceiver");
		}

		AppUtils.putBoolean(this,"SendMessageServiceOn",true);

		// Set last; until this is true sendMessage keeps each message in pendingMessages, sent here.
		running=true;
		// The copy-on-write list iterates over a snapshot. running is already true, so sendMessage
		// now sends directly instead of adding to the list.
		for (String message : pendingMessages) {
			executeSendMessage(message);
		}
		pendingMessages.clear();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppUtils.logEvent(appContext,logTag,"SendMessageService","onStartCommand");
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregisters with the same application context that onCreate used to register.
		LocalBroadcastManager.getInstance(appContext).unregisterReceiver(messageReceiver);
		receiverRegistered = false;
		AppUtils.setBoolean(appContext,"SendMessageServiceRunning",false);
		AppUtils.putBoolean(appContext,"SendMessageServiceOn",false);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	/**
	 * execute runs the task on AsyncTask's serial default executor.
	 */
	private static void sendStartMessage() {
		SendStartMessageTask startTask = new SendStartMessageTask();
		startTask.execute();

	}

	/**
	 * Builds a new client on every call and replaces the shared one. connect returns without
	 * waiting, and the start task is queued right after.
	 */
	static void connectApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addApi(Wearable.API)
				.addOnConnectionFailedListener(new ConnectionFailedListener())
				.build();
		mGoogleApiClient.connect();
		sendStartMessage();
	}


	public static void sendMessage(String str) {
		AppUtils.logBoolean(logTag, "sendMessage mGoogleApiClient == null", mGoogleApiClient == null);
		AppUtils.logBoolean(logTag, "sendMessage isrunningl", running);
		// When the client is null, this call only connects; str is neither queued nor sent on that
		// path.
		if (running) {
			if (mGoogleApiClient == null) {
				connectApiClient();
			} else {
				executeSendMessage(str);
			}
		} else {
			pendingMessages.add(str);
		}
	}

	/**
	 * THREAD_POOL_EXECUTOR lets several sends run at once instead of queuing serially; an
	 * exception from creating or starting the task is logged, not thrown.
	 */
	public static void executeSendMessage(String str) {
		try {
			SendMessageTask sendTask = new SendMessageTask(str);
			sendTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					(Void[]) null);
		} catch (Exception e) {
			AppUtils.logDebug(logTag, "sendMessage3 Exception", e.toString());
		}
	}

	/**
	 * Puts a data item at /testpic with a title, a timestamp and a bitmap. The timestamp makes
	 * each put a changed item.
	 */
	final void sendTestImage() {
		PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/testpic");
		putDataMapRequest.getDataMap().putString("titre", "here is the pic");
		putDataMapRequest.getDataMap().putString("time", AppUtils.timeStamp());

		Bitmap bitmap = AppUtils.getBitmap(appContext, "whatsappicone");
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// JPEG at quality 50; getBitmap must return a bitmap, or compress throws.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
		putDataMapRequest.getDataMap().putByteArray("BACKGROUND_IMAGE", byteArrayOutputStream.toByteArray());
		PutDataRequest request = putDataMapRequest.asPutDataRequest();


		PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(mGoogleApiClient, request);
		pendingResult.setResultCallback(new WatchUpdateCallback(this));
	}

	/**
	 * Same pattern as sendTestImage, at /newwebpage, with the cached page text under webpage;
	 * WebPageCallback logs the result.
	 */
	final void sendWebPageData() {
		String webpage = AppUtils.readCachedString(appContext, R.string.webcache, R.string.webpage);

		PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/newwebpage");
		putDataMapRequest.getDataMap().putString("webpage", webpage);
		putDataMapRequest.getDataMap().putString("time", AppUtils.timeStamp());

		PutDataRequest request = putDataMapRequest.asPutDataRequest();

		PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(mGoogleApiClient, request);
		pendingResult.setResultCallback(new WebPageCallback(this));
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mConnected = true;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		mConnected = false;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		mConnected = false;
	}

	/**
	 * Resolves path to a file URI and hands both to SendFileTask on the thread pool, where path is
	 * also the channel path; creation or start failures are only logged.
	 */
	public static void sendOverChannel(final String path) {
		AppUtils.logDebug(logTag, "sendOverChannel path", path);
		final Uri uri = AppUtils.getFileUri(path);

		try {
			SendFileTask sendFileTask = new SendFileTask(path,uri);
			sendFileTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					(Void[]) null);
		} catch (Exception e) {
			AppUtils.logDebug(logTag, "sendMessage3 Exception", e.toString());
		}
	}
}
