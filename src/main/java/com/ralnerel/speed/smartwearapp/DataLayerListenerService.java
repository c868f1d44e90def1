/*
 * Handles Wearable data-layer events for the app: changed data items, messages, peer connects and
 * disconnects, and channel file transfers. onCreate connects a GoogleApiClient and publishes the
 * service as the static appContext that the other callbacks pass to AppUtils. Data items are
 * routed by URI path to handleTestPic or handleWebpage. Message paths go through
 * handleIncomingMessage, which trims a trailing "$" suffix and dispatches on the text. Connection
 * state lives in two places, the "isWatchConnected" flag and the "isconnected" preference, and
 * both the message and peer callbacks update them.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.ralnerel.speed.link.message.MessagePacket;

import java.io.File;
import java.io.IOException;

public class DataLayerListenerService extends WearableListenerService {
    String logTag = "DataLayerListenerService";
    GoogleApiClient apiClient;
    Boolean watchReady = true;
    Boolean peerReady = false;
    int counter = 0;
    public static Context appContext;
    String sourceNodeId;
    String channelPath;
    File channelFile;
    Node connectedPeer;
    private BroadcastReceiver messageReceiver = new MessageReceiver(this);

    @Override
    public void onCreate() {
        super.onCreate();
        // The client is connected here because onChannelOpened later passes it to receiveFile.
        apiClient = new GoogleApiClient.Builder( this ).addApi( Wearable.API ).build();
        apiClient.connect();
        appContext=this;
        Log.d("DataLayerSample", "onDataChanged: " + "WearableListenerService");
        AppUtils.logEvent(appContext, logTag, "DataLayerListenerService", "launcherwear");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.logEvent(appContext, logTag, "DataLayerListenerService", "onDestroy");
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        AppUtils.logEvent(appContext, logTag, "onDataChanged", "onDataChanged");
        // Only TYPE_CHANGED items are read, and only while AppUtils.isLinked is true; paths are
        // compared ignoring case, and any path other than the two below is skipped.
        for (DataEvent event : dataEvents) {
            if(event.getType() == DataEvent.TYPE_CHANGED) {
                DataMap item = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                String path=event.getDataItem().getUri().getPath();
                if(AppUtils.isLinked(appContext)){
                    if (path.equalsIgnoreCase("/testpic")){
                        handleTestPic(item);
                    }else if (path.equalsIgnoreCase("/newwebpage")){
                        handleWebpage(item);
                    }
                }
            }
        }
    }

    private void handleWebpage(DataMap item) {
        // The page text comes from the "webpage" key and is stored through AppUtils.saveWebpage
        // together with the two string resources.
        String webpage = item.getString("webpage");
        AppUtils.logNumber(appContext, logTag, "webpage.length()", webpage.length());
        AppUtils.saveWebpage(appContext, webpage, R.string.webpage, R.string.webcache);
        AppUtils.logEvent(appContext, logTag, "webpagex", webpage);
    }

    private void handleTestPic(DataMap item) {
        String title = item.getString("titre");
        AppUtils.logEvent(appContext, logTag, "title", title);
        // The image arrives as raw bytes under "BACKGROUND_IMAGE", is decoded with BitmapFactory
        // and written to "/sws/test.jpg"; the "titre" string is only logged.
        final byte[] rawAsset = item.getByteArray("BACKGROUND_IMAGE");
        Bitmap bitmap =BitmapFactory.decodeByteArray(rawAsset, 0, rawAsset.length);
        AppUtils.logNumber(appContext, logTag, "bitmap.getHeight()", bitmap.getHeight());
        AppUtils.saveBitmap(bitmap, "/sws/" + "test.jpg");
    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent
    ) {
        AppUtils.logDebug(logTag, "onMessageReceived00", "onMessageReceived");
        // Any incoming message counts as proof of a connection, so the first message after a
        // disconnect sets the flag and the preference again.
        if (!AppUtils.readFlag("isWatchConnected", false)) {
            AppUtils.writeFlag("isWatchConnected", true);
        }
        // The status update runs only on the change from not connected to connected, and only when
        // display is enabled, so repeated messages do not refresh it.
        if (!AppUtils.getBooleanPref(appContext,"isconnected",false)){
            AppUtils.putBooleanPref(appContext,"isconnected",true);
            if (AppUtils.isDisplayEnabled(appContext))
            AppUtils.updateStatus(appContext, 4, 0);
        }
        // The sender's node id is kept in a field, and the message path itself is treated as the
        // message text.
        sourceNodeId = messageEvent.getSourceNodeId();
        handleIncomingMessage(messageEvent.getPath());
        if(messageEvent.getPath().equals("/start-activity")) {
            AppUtils.logEvent(this, logTag, "onMessageReceived", "onMessageReceived");
        }
    }

    // Called when a peer node connects.
    @Override
    public void onPeerConnected(Node peer) {
        super.onPeerConnected(peer);
        connectedPeer = peer;
        AppUtils.logDebug("connectionstate", "onPeerConnected", "onPeerConnected");
        AppUtils.logValue("connectionstate", "onPeerConnected isNearby",peer.isNearby());
        // Unlike onMessageReceived, a peer connection refreshes the status without checking
        // isDisplayEnabled.
        AppUtils.writeFlag("isNearby", peer.isNearby());
        AppUtils.writeFlag("isWatchConnected", true);
        Log.e("DataLayerSample", "onPeerConnected: ");
        String id = peer.getId();
        String name = peer.getDisplayName();
        AppUtils.putBooleanPref(appContext, "isconnected", true);
        AppUtils.updateStatus(appContext, 4, 0);
        AppUtils.logEvent(this, logTag, "Connected peer name & ID: ", name + "|" + id);

    }

    // Called when a peer node disconnects.
    @Override
    public void onPeerDisconnected(Node peer) {
        super.onPeerDisconnected(peer);
        AppUtils.logDebug("connectionstate", "onPeerDisconnected", "onPeerDisconnected");
        AppUtils.writeFlag("isWatchConnected", false);
        String id = peer.getId();
        String name = peer.getDisplayName();
        // Clearing the preference means the next message or peer connection will set it again and
        // refresh the status.
        AppUtils.putBooleanPref(appContext, "isconnected", false);
        if (AppUtils.isDisplayEnabled(appContext))
        AppUtils.updateStatus(appContext, 4, 0);
        AppUtils.logEvent(this, logTag, "DisConnected peer name & ID: ", name + "|" + id);
    }

    private void handleIncomingMessage(String message) {
        // Everything from the last "$" onward is dropped, so "curpref/abc$42" becomes
        // "curpref/abc"; a message without "$" is kept whole.
        int index=message.lastIndexOf("$");
        if (index!=-1)message=message.substring(0, index);
        // Logging is capped: a message of 500 or more characters is logged as its first 499.
        if (message.length()<500){
            AppUtils.logEvent(appContext, logTag, "received message", message);
        }else AppUtils.logEvent(appContext, logTag, "received message", message.substring(0,499));

        if(AppUtils.isDisplayEnabled(appContext))
        AppUtils.showMessage(appContext,message);
        // On "/start" the reply is "ok" in both cases. A linked device is also synced and, when
        // "firstwearrun" is set, is sent the app list prefixed with "remoteallApp/". An unlinked
        // one triggers FirstLaunch until "firstlaunchdone" is set.
        if (message.equals("/start")) {
            if(AppUtils.isLinked(appContext)) {
                AppUtils.sendToLinked(appContext, "ok");
                AppUtils.logEvent(appContext, logTag, "SendSMStoLinked", "ok");
                AppUtils.syncLinked(appContext);
                if (AppUtils.getBooleanPref(appContext,"firstwearrun",false)){
                    AppUtils.sendToLinked(appContext, "remoteallApp/" + AppUtils.getAppList(appContext));
                }
            }else {
                AppUtils.sendToLinked(appContext, "ok");
                if (!AppUtils.getBooleanPref(appContext,"firstlaunchdone",false)){
                    AppUtils.notifyComponent(appContext,"FirstLaunch","Message","init");
                }
            }
        }else if (message.equals("ok"))
            {
            // acknowledgements need no handling
        }else if(message.startsWith("curpref"))
             {
            // substring(8) skips the seven-letter "curpref" prefix plus one separator, so
            // "curpref/abc" passes "abc".
            AppUtils.applyPreferences(appContext,message.substring(8));
        }else if(message.startsWith("updatehotzone")) {
            AppUtils.notifyComponent(appContext,"AppOverlayService","Message","update");
        }else {
            // the trimmed result is not used; the packet gets the whole message
            message.substring(0, message.length() - 1);
            // Any text not matched above is wrapped in a MessagePacket and handed to
            // AppUtils.handlePacket.
            MessagePacket pack = new MessagePacket(appContext, message);
            AppUtils.handlePacket(appContext, pack);
        }
    }

    /**
     * Sending is delegated to a SendMessageTask built with this service and the text.
     */
    public void sendMessage(String s) {
        SendMessageTask sendMessageTask = new SendMessageTask(this,s);
        sendMessageTask.execute();
    }

    @Override
    public void onChannelOpened(Channel channel) {
        AppUtils.logDebug(logTag,"onChannelOpened",channel.getPath());
        // The channel path is used directly as a local file path; the parent directories are
        // created first so that createNewFile can succeed.
        channelPath=channel.getPath();
        channelFile = new File(channelPath);
        channelFile.getParentFile().mkdirs();
        try {
            channelFile.createNewFile();
        } catch (IOException e) {
        }
        // With append set to false, the incoming data replaces the file's contents rather than
        // being added to them.
        channel.receiveFile(apiClient,Uri.fromFile(channelFile),false);
    }

    // Channel callback; notifies the current activity on its UI thread.
    @Override
    public void onChannelClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
        // The runnable is posted only when an activity is current; with none, nothing runs on
        // channel close.
        if (MyApp.currentActivity != null){
            MyApp.currentActivity.runOnUiThread(new FileReceivedRunnable(this));
        }
    }
    }
