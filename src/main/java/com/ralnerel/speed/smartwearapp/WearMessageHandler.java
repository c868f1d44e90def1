/*
 * Handles one message from the paired link. The constructor copies the packet's sender, id, type
 * and payload into fields and wraps structured payloads in a StringBox. It then tests the type
 * against a switch and a long chain of separate if-tests, each handing off to AppUtils, MyApp or a
 * helper below that reads the same fields. Many helpers come in pairs: one type forwards a
 * "...Request" message to the other side with sendToRemote, and the matching "...Request" type
 * does the local work, such as answering a call or reading the battery. Payloads are plain strings
 * split at the first ":" or another marker, and a few helpers rewrite the data field before using
 * it.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import com.ralnerel.speed.link.actions.IconStatus;
import com.ralnerel.speed.link.actions.ItemPageSet;
import com.ralnerel.speed.link.actions.ShortcutItem;
import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.link.actions.TaskerItem;
import com.ralnerel.speed.link.actions.TouchArea;
import com.ralnerel.speed.link.actions.VoiceSettings;
import com.ralnerel.speed.link.actions.ItemIcon;
import com.ralnerel.speed.link.message.MessagePacket;
import com.ralnerel.speed.link.message.WearNotification;

import java.io.File;
import java.io.IOException;

/**
 * An instance handles the single packet passed to its constructor and does all of its work there.
 * The fields keep that packet's values so the helper methods can read them without parameters.
 */
public class WearMessageHandler {

    /**
     * Default shared preferences of the context. addCallHistory and handleLowBattery read and
     * write it directly instead of going through AppUtils.
     */
    SharedPreferences prefs;
    private String phoneNumber;
    /**
     * Gates addCallHistory inside handleRemoteSendSms; it starts false.
     */
    private Boolean saveCallHistory = false;
    private Context context;
    private String sender;
    private String messageId;
    private String type;
    /**
     * Raw payload of the packet. The missed-call handlers overwrite it with a decoded copy, so
     * later tests in the constructor see the rewritten value.
     */
    private String data;
    private String logTag = "Action";
    /**
     * Parsed view of data. It is built only when the payload contains "::StringBox::", starts with
     * the {"liste":[{"tag": prefix, or the type is RemoteH; otherwise it stays null. Branches that
     * read it (RemoteH, WatchDeviceInfo, NewContactPhoto, CallTaken, LastMessagehasBeenSent,
     * SendingMessage, RemoteLog) therefore rely on the sender using one of those shapes.
     */
    private StringBox jsonData;


    /**
     * Parses and dispatches the packet. The type tests after the switch are independent ifs, not
     * else-ifs. A type that matches the switch is still compared against every later test, and a
     * type listed twice runs both branches in order.
     */
    public WearMessageHandler(Context aContext, MessagePacket messagePacket) {
        context = aContext;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        sender = messagePacket.getSender();
        boolean connected = AppUtils.isWatchConnected();
        // Asks the watch for its device info only while it is connected and no info is stored yet.
        // The non-short-circuit & evaluates both operands either way.
        if (!AppUtils.hasWatchDeviceInfo() & connected) {
            AppUtils.sendCommand("RequestWatchDeviceInfo");
        }


        messageId = messagePacket.getMessageId();   // get the message id
        type = messagePacket.getType();         // get the message type
        data = messagePacket.getData();         // get the message data


        // The | operator evaluates all three tests, so data and type must both be non-null here.
        // Example: a payload that begins {"liste":[{"tag":"a" becomes a StringBox even without the
        // marker text.
        if (data.contains("::StringBox::") | data.startsWith("{\"liste\":[{\"tag\":") | type.equals("RemoteH")) {
            jsonData = new StringBox(data);
        }

        AppUtils.logEvent(context, logTag, "MessageText", type);
        // Logged payloads are capped. Data of 300 characters or more is cut to its first 299, so a
        // 1000-character payload logs as 299 characters.
        if (data.length()<300) {
            AppUtils.logEvent(context, logTag, "sendMessage MessageData", data);
        } else {
            AppUtils.logEvent(context, logTag, "sendMessage MessageData", data.substring(0,299));
        }


        // RemoteH payloads carry an action name plus positional arguments read with getValueAt.
        // The main switch below still runs for type RemoteH and reaches its default.
        if (type.equals("RemoteH")) {
            AppUtils.logDebug(logTag, "RemoteH getData", jsonData.toJsonString());
            AppUtils.logDebug(logTag, "RemoteH action", jsonData.getValue("action"));
            switch (jsonData.getValue("action")) {
                case "YatseControl":
                    AppUtils.sendYatseControl(jsonData.getValueAt(1));
                    break;
                case "getBigMessagePart":
                    // Sets the big-message index for the name at position 1 to the value at
                    // position 2. That value must be a decimal integer: Integer.parseInt throws
                    // NumberFormatException otherwise, and nothing here catches it.
                    MyApp.setBigMessageIndex(jsonData.getValueAt(1), Integer.parseInt(jsonData.getValueAt(2)));
                    break;
                case "requestnewapplist":
                    // Acknowledges with a requestnewapplistok command, the same action name the
                    // next case records as a flag. It then sets sendappsdata and rebuilds the app
                    // list.
                    AppUtils.sendCommands(new String[]{"requestnewapplistok"});
                    AppUtils.setFlag("sendappsdata", true);
                    AppUtils.updateAppList(context);
                    break;
                case "requestnewapplistok":
                    AppUtils.setFlag("requestnewapplistok", true);
                    break;
                case "sendInitDatatoWeardone":
                    break;
                case "InitSocial":
                    AppUtils.initSocial(context, jsonData.getValueAt(1),"");
                    break;
                case "HCommand":
                    // Starts HarmonyService with action runcommand, passing positions 1 and 2 as
                    // the command and device extras.
                    AppUtils.startServiceWithExtras("HarmonyService", "runcommand", "command", jsonData.getValueAt(1), "device", jsonData.getValueAt(2));
                    break;
                case "WearInstalled":
                    AppUtils.logDebug(logTag, "WearInstalled", "WearInstalled");
                    // WatchFacesList below sets the same flag and sends the same notice, but only
                    // while the flag is still false; this case always notifies.
                    AppUtils.setFlag("WearInstalled", true);
                    AppUtils.notifyActivity("StartActivity","WearInstalled");
                    break;
                case "WatchIconState":
                    AppUtils.setWatchIconState(jsonData.getValueAt(1), jsonData.getValueAt(2));
                    break;
                case "WatchIconText":
                    AppUtils.setWatchIconText(jsonData.getValueAt(1), jsonData.getValueAt(2));
                    break;
                default:
                    break;
            }
        }


        // Second dispatch on the raw type. A switch on a String throws NullPointerException when
        // type is null. Unmatched types fall to default and go on to the if-chain below.
        switch (type) {
            case "getwatchstates":
                AppUtils.sendWatchStates();
                break;

            case "WearStarting":
                MyApp.disableFeatures();
                break;

            case "watchstatessent":
                AppUtils.updateWatchStates();
                break;

            case "WatchFacesList":
                // Stores the watch face list as a text file and treats its arrival as proof that
                // the wear app is installed. StartActivity is notified only the first time.
                AppUtils.saveStringToFile(MyApp.appContext, context.getString(R.string.anystringpath), "WatchFacesList.txt", "WatchFacesList", data);
                if (!AppUtils.getFlag("WearInstalled",false)) {
                    AppUtils.setFlag("WearInstalled", true);
                    AppUtils.notifyActivity("StartActivity","WearInstalled");
                }
                break;

            case "isSpeakerSupported":
                // Only the exact payload "1" counts as supported. The second flag records that an
                // answer arrived at all, so a false value can be told apart from no answer yet.
                AppUtils.setFlag("isSpeakerSupported", data.equals("1"));
                AppUtils.setFlag("isSpeakerSupportedSet", true);
                break;

            case "runItemActiononWatch":
                AppUtils.runItemActionOnWatch(data);
                break;

            case "NewBatteryObserver":
                MyApp.flushNotifications(data);
                break;

            case "RequestBatteryObserver":
                AppUtils.requestBatteryObserver();
                break;

            case "enableSWN":
                // Same rule as isSpeakerSupported: "1" enables, and anything else disables.
                AppUtils.setFlag("SWNenabled", data.equals("1"));
                break;

            case "readaloud":
                MyApp.speakNotif(new WearNotification(data), false);
                break;

            case "RequestSound":
                AppUtils.sendAudioFile(data);
                break;

            case "ItemSoundUpdate":
                AppUtils.updateItemSound(data);
                break;

            case "RequestAudiofile":
                AppUtils.sendAudioFile(data);
                break;

            case "cancelCallRing":
                MyApp.stopRingtone();
                break;

            case "playItemSound":
                MyApp.queueSound(new VoiceSettings(data));
                break;

            case "PlayAssetSound":
                MyApp.playAssetSound(data, false);
                break;

            case "speakOut":
                MyApp.speakOutText(data, false);
                break;

            case "PlayAssetSoundForced":
                MyApp.playAssetSound(data, true);
                break;

            case "speakOutForced":
                // Builds the speech settings by hand instead of parsing data, so the payload is
                // the literal text to speak. Forced is set, and the notification volume is passed
                // as -1.
                VoiceSettings v = new VoiceSettings();
                v.setSpeech();
                v.setValue(data);
                v.setForced(true);
                v.setNotifVolume(-1);
                AppUtils.speak(v, true);
                break;

            case "HeartRate":
                // The payload must be a decimal integer, or parseInt throws NumberFormatException.
                // The watch states are refreshed right after the value is stored.
                AppUtils.setIntFlag("HeartRateSensor", Integer.parseInt(data));
                AppUtils.updateWatchStates();
                break;

            case "newpreference":
                AppUtils.logEvent(context, logTag, "newpreference", data);
                AppUtils.applyPreference(context, data);
                break;

            case "CurrentRoadNewSpeed":
                AppUtils.updateRoadSpeed(data);
                break;

            case "setspeed":
                // setspeed and setspeedlimit start the same service with the same "speed" extra
                // key and differ only in the action string.
                AppUtils.startServiceWithExtra("SpeedViewService", "setspeed", "speed", data);
                break;

            case "enablefeature":
                MyApp.enableFeature(data);
                break;
            case "setspeedlimit":
                AppUtils.startServiceWithExtra("SpeedViewService", "setspeedlimit", "speed", data);
                break;

            // Both type names share one case through fall-through.
            case "closeSpeedWidget":
            case "hideSpeedWidget":
                AppUtils.hideSpeedWidget();
                break;

            case "startSpeedService":
                AppUtils.startSpeedService();
                break;

            case "stopSpeedService":
                AppUtils.stopSpeedService();
                break;

            case "RequestWatchDeviceInfo":
                AppUtils.requestWatchDeviceInfo();
                break;

            case "WatchDeviceInfo":
                AppUtils.saveWatchDeviceInfo(jsonData);
                break;

            case "SelectWatchMakerFace":
                break;

            case "showSpeedWidget":
                AppUtils.showSpeedWidget();
                break;

            case "showSpeedWidgetSettings":
                AppUtils.showSpeedWidgetSettings();
                break;

            case "hideSpeedWidgetSettings":
                AppUtils.hideSpeedWidgetSettings();
                break;

            // Handled exactly like CurrentRoadNewSpeed: the payload goes to updateRoadSpeed.
            case "isSpeedWidgetonWatchOn":
                AppUtils.updateRoadSpeed(data);
                break;

            case "updateSpeedWidget":
                AppUtils.updateSpeedWidget();
                break;

            case "updatepie":
                AppUtils.updatePie(context);
                break;

            case "AllNotifsList":
                // Each new list decides the hourly timer. It is started when the list text
                // contains "hourlybeep" anywhere and cancelled otherwise, so a list without that
                // word stops the timer.
                AppUtils.storeList("AllNotifsList", data);
                if (data.contains("hourlybeep")) {
                    MyApp.setHourlyTimer();
                } else {
                    MyApp.cancelHourlyTimer();
                }
                break;

            case "RequestNotifList":
                break;

            case "requestContactList":
                AppUtils.setFlag("trytolaunchweardone", true);
                AppUtils.syncContactList();
                break;

            case "requestContactListRefreshed":
                AppUtils.setFlag("sendcontactlist", true);
                AppUtils.sendContactList();
                break;

            case "RequestWatchFacesList":
                break;

            case "missedcalls":
                handleMissedCalls();
                break;

            case "missedcallsrequest":
                handleMissedCallsRequest();
                break;

            case "quicksetting":
                handleQuickSetting();
                break;

            case "QuickSettingsStateOk":
                handleQuickSettingsOk();
                break;

            case "QuickSettingsState":
                handleQuickSettingsState();
                break;

            case "requestmissedcallsupdate":
                requestMissedCallsUpdate();
                break;

            case "missedcallsupdate":
                handleMissedCallsUpdate();
                break;

            case "lastcallinfo":
                handleLastCallInfo();
                break;

            case "remotelastcallinfo":
                handleRemoteLastCallInfo();
                break;

            case "missedcallsupdateok":
                handleMissedCallsUpdateOk();
                break;

            case "NewContactList":
                // Marks that a full contact list has arrived, stores it, and tells the contacts
                // screen to reload.
                AppUtils.setFlag("FirstContactListReceived", true);
                AppUtils.storeList("AllContactsList", data);
                AppUtils.notifyActivity("ContactsListActivity","update");
                break;

            case "ContactPhotosSent":
                // The waiting message shows only while WearAppready is still false, so only the
                // first ContactPhotosSent displays it. Later ones just set the flag again.
                if (!AppUtils.getFlag("WearAppready",false)) {
                    AppUtils.showMessage(context, R.string.waitingforcontactslist);

                }
                AppUtils.setFlag("WearAppready", true);
                break;

            case "NewContactPhoto": {
                // Position 1 holds the encoded image, and position 0 is the contact key it is
                // saved under.
                Bitmap photo = AppUtils.decodeBitmap(jsonData.getValueAt(1));
                AppUtils.saveContactBitmap(context, jsonData.getValueAt(0), photo);
                break;
            }

            case "CallTaken":
                jsonData.getValue("Contact");
                jsonData.getValue("Number");
                break;

            case "CallEnded":
                AppUtils.notifyActivity("CallActivity", "CallEnded");
                break;

            case "CallAction":
                AppUtils.handleCallAction(data);
                break;

            case "WatchInformations":
                AppUtils.saveWatchInformations(data);
                break;

            case "WidgetListUpdate":
                handleWidgetListUpdate();
                break;

            case "TouchAreasListUpdate":
                handleTouchAreasListUpdate();
                break;

            case "ShowTouchAreas":
                showTouchAreas();
                break;

            case "isEditingTouchAreas":
                isEditingTouchAreas();
                break;

            case "WidgetGroupDataIsOld":
                // Marks one widget group stale under "WidgetGroupDataIsOld" plus the payload; for
                // example, data "7" writes WidgetGroupDataIsOld7. The RequestWidgetGroupData and
                // RequestSmartGroupData branches read the same key.
                AppUtils.savePrefBoolean(context,"WidgetGroupDataIsOld" + data, true);
                AppUtils.markWidgetGroupOld(context, data);
                break;

            case "updatePreference":
                AppUtils.logEvent(context,logTag, "updatePreference", data);
                AppUtils.applyPreference(context, data);
                break;

            // updatePreference and newpreference both go to applyPreference, while
            // updatePreference2 goes to applyPreferenceUpdate.
            case "updatePreference2":
                AppUtils.logEvent(context,logTag, "updatePreference2", data);

                AppUtils.applyPreferenceUpdate(context, data);
                break;

            case "saveStringtoDisk":
                AppUtils.logEvent(context,logTag, "updateStringtoDisk", data);

                AppUtils.saveStringBox( new StringBox(data));
                break;

            case "Vibrate":
                // The vibration payload must parse as an int, or parseInt throws.
                AppUtils.vibrate(Integer.parseInt(data));
                break;

            default:
                break;
        }

        // BigMessagePart here and BigMessage further down feed the same addBigMessagePart call.
        if (type.equals("BigMessagePart")) {

            AppUtils.logDebug(logTag, "BigMessagePart MessageData",data);

            MyApp.addBigMessagePart(new StringBox(data));
        }

        // startGPS is tested again further down. It sends this local message first and then calls
        // startGps.
        if (type.equals("startGPS")) {
            AppUtils.sendLocalMessage(context, "MyApp", "Message", "StartLocation");
        }

        // Maps the provider to a display title and the state to a result: "0" sending, "1" sent,
        // "-1" not sent; any other state does nothing. An unknown provider leaves the title empty,
        // so the preference key becomes "LastSent". Example: provider twitter with state 1 stores
        // true under "Last" + tweet text + "Sent" and toasts the title followed by the sent text.
        if (type.equals("LastMessagehasBeenSent")) {
            String provider = jsonData.findValue("provider");
            String state = jsonData.findValue("state");
            String title = "";

            switch (provider) {
                case "twitter" :
                    title = context.getString(R.string.tweet);
                    break;
                case "facebookstatus" :
                    title = context.getString(R.string.facebookstatusshort);
                    break;
                default:
                    break;
            }
            switch (state) {
                case "0":
                    AppUtils.savePrefBoolean(context,"Last" + title+ "Sent", false);
                    AppUtils.showToast(context,context.getString(R.string.sending)+title);
                    break;
                case "1":
                    AppUtils.savePrefBoolean(context,"Last" + title+ "Sent", true);
                    AppUtils.showToast(context,title+context.getString(R.string.sent));
                    break;
                case "-1":
                    AppUtils.savePrefBoolean(context,"Last" + title+ "Sent", false);
                    AppUtils.showToast(context,title+context.getString(R.string.notsent));
                    break;
                default:
                    break;
            }

        }

        if (type.equals("updateTrackInfo")) {
            AppUtils.savePrefString(context, "OneTrack", data);
        }

            if (type.equals("startTracker")) {
            AppUtils.sendLocalMessage(context,"RunTrackerActivity", "Message","start");
        }
        if (type.equals("ShowToastShort")) {
            AppUtils.showToast(context, data);
        }
        if (type.equals("updateLocation")) {
            AppUtils.sendLocalMessageWithExtra(context, "RunTrackerActivity", "Message","getlastpos", "location", data);
        }
         if (type.equals("RunTrackerActivity")) {

        }

        // NewItemBundleList and ShowItemBundleList write the same preference. Only the second also
        // shows the result, and an empty payload there means nothing is active.
        if (type.equals("NewItemBundleList")) {
            AppUtils.logDebug(logTag, "NewItemBundleList",data);
            AppUtils.savePrefString(context, "NewItemBundleList",  data);
        }
        if (type.equals("ShowItemBundleList") ) {
            AppUtils.logDebug(logTag, "ShowItemBundleList",data);
            AppUtils.savePrefString(context, "NewItemBundleList",  data);
            if (data.equals("")) {
                AppUtils.showNotice(context, R.string.noactivenotification);
            } else {
                MyApp.openActivityStrings(new String[]{"gridview", "ItemBundleNotif"});
            }
        }
        if (type.equals("IsItemBundleValid")) {

        }
        if (type.equals("replyToNotif")) {

        }

        if (type.equals("Replytonotiftooold")) {
            // Clears the flag that tracks whether the last reply went out, then tells the user the
            // notification was too old.
            AppUtils.setFlag("LastreplyToNotifSent", false);
            AppUtils.showNotice(context, R.string.notificationtooold);
        }
        if (type.equals("GetActiveBundleList")) {
            // Answers with "ShowItemBundleList/" plus the default text, using the type name
            // handled a few branches above.
            String liste = MyApp.getDefaultText();
            AppUtils.logDebug(logTag, "GetActiveBundleList liste" ,liste);
            AppUtils.sendToRemote(context,"ShowItemBundleList/" + liste);
        }

        if (type.equals("testbat")) {
            AppUtils.showBatteryLevel(context,AppUtils.readSettingString(context,"batlevel", "100"));
        }
        if (type.equals("RequestPref")) {
            // data is a preference key. Its value is sent back only when non-empty, in the form
            // newpreference/String:part:key:part:value. Example: key theme holding dark sends
            // newpreference/String:part:theme:part:dark.
            String path = AppUtils.readPrefString(context, data, "");
            if (!path.equals("")) {
                AppUtils.sendToRemote(context, "newpreference/" + "String" + ":part:" + data + ":part:" + path);
            }
        }

        if (type.equals("SOS")) {
            AppUtils.triggerSos(context);
        }
        if (type.equals("SendingMessage")) {
            AppUtils.sendSocialMessage(jsonData.getValue("provider"), jsonData.getValue("message"));
        }
        if (type.equals("SendTweet")) {
            AppUtils.sendTweet(context, data);
        }
        if (type.equals("Sendfacebookstatus")) {
            AppUtils.sendFacebookStatus(context, data);
        }
        if (type.equals("BigMessage")) {
            handleBigMessage();
        }
        if (type.equals("BigBitmap")) {
            handleBigBitmap();
        }
        if (type.equals("ApplicationHistory")) {
            AppUtils.logEvent(context, logTag, "ApplicationHistory", "stard");
            // The history is stored and the refresh runs only when the payload differs from the
            // saved copy. A repeated identical list costs just one read.
            if (! AppUtils.readPrefString(context, "ApplicationHistory", "").equals(data)) {
                AppUtils.savePrefString(context, "ApplicationHistory",  data);
                AppUtils.updateApplicationHistory(context);
            }
            AppUtils.logEvent(context, logTag, "ApplicationHistory", "end");
        }
        if (type.equals("RequestApplicationHistory")) {
            AppUtils.sendApplicationHistory(context);
        }

        if (type.equals("RequestLauncherHomePkg")) {
            // An empty stored package means none is set. In that case nothing is sent, and the
            // phone screen is asked to check the home setting.
            String value = AppUtils.readGlobalString(context, "LauncherHomePkg", "");
            if (!value.equals("")) {
                AppUtils.sendToRemote(context, "LauncherHomePkg/" + value);
            } else {
                AppUtils.notifyActivity("PhoneActivity","ishomeSet");
            }
        }

        if (type.equals("LauncherHomePkg")) {
            AppUtils.savePrefString(context, "LauncherHomePkg",  data);
        }

        if (type.equals("lastphoneapp")) {
        }

        if (type.equals("SelectTouchArea")) {
            AppUtils.sendLocalMessageWithExtra(context, "TouchAreasService", "Message","SelectTouchArea", "tag", data);
        }
        if (type.equals("testtrigger")) {
            AppUtils.testTrigger(context);
        }
        if (type.equals("stopSOS")) {
            AppUtils.stopSos(context);
        }
        if (type.equals("PhoneStopSOS")) {
            // Clears the stored trigger state before cancelling.
            AppUtils.savePrefBoolean(context,"SosTriggered", false);
            AppUtils.cancelSos(context);
        }
        if (type.equals("startGPS")) {
            AppUtils.startGps(context);
        }
        if (type.equals("stopGPS")) {
            AppUtils.stopGps(context);
        }

        if (type.equals("RequestWeatherforLocation")) {
            requestWeatherForLocation();
        }
        if (type.equals("updateWeatherData")) {
            updateWeatherData();
        }
        if (type.equals("updateForecastWeatherData")) {
            updateForecastWeatherData();
        }

        if (type.equals("FindMyPhone")) {
            findMyPhone();
        }
        if (type.equals("DoVibrate")) {
            doVibrate();
        }
        if (type.equals("QuickSettingsStateRequest")) {
            // Quick-settings state is sent only once the first-launch flag has been set.
            if (AppUtils.readPrefBoolean(context,"firstlaunchdone", false)) {
                requestQuickSettings();
            }
        }

        if (type.equals("getupdatedapps")) {
            handleGetUpdatedApps();
        }
        // Screen-shape handshake. Once wear is ready, this side reports round or not, and 360 or
        // not plus the model. The iamRound/iamnotRound branches below answer with RoundOk and the
        // iam360/iamnot360 branches with 360Ok. Receiving those sets the flags that stop these
        // reports from being sent again.
        if (type.equals("ok")) {
            if (AppUtils.isWearReady(context)) {
                if (!AppUtils.getFlag("RoundOk", false)) {
                    if (AppUtils.isRoundScreen()) {
                        AppUtils.sendToRemote(context, "iamRound/");
                    } else {
                        AppUtils.sendToRemote(context, "iamnotRound/");
                    }
                }
                if (!AppUtils.getFlag("360Ok", false)) {
                    if (AppUtils.is360Screen()) {
                        AppUtils.sendToRemote(context, "iam360/");
                    } else {
                        AppUtils.sendToRemote(context, "iamnot360/");
                    }
                    AppUtils.sendToRemote(context, "WatchModel/" + AppUtils.getDeviceModel());
                }
            }
        }
        if (type.equals("iam360")) {
            // The peer's 360 shape is stored, and the pie refreshed, only the first time, guarded
            // by remoteis360set. The 360Ok acknowledgement is sent every time so the sender stops
            // repeating.
            if (!AppUtils.readPrefBoolean( context, "remoteis360set", false)) {
                AppUtils.savePrefBoolean(context, "remoteis360", true);
                AppUtils.savePrefBoolean(context, "remoteis360set", true);
                AppUtils.updatePie(context);
            }
            AppUtils.sendCommand("360Ok");
        }
        if (type.equals("iamnot360")) {
            if (!AppUtils.readPrefBoolean(context,"remoteis360set", false)) {
                AppUtils.savePrefBoolean(context, "remoteis360", false);
                AppUtils.savePrefBoolean(context, "remoteis360set", true);
                AppUtils.updatePie(context);
            }
            AppUtils.sendCommand("360Ok");
        }
        if (type.equals("WatchModel")) {
            // An empty model is ignored, so a known name is not cleared.
            if (!data.equals("")) {
                AppUtils.savePrefString(context, "RemoteDeviceName", data);
            }
        }
        if (type.equals("RequestDeviceName")) {
                AppUtils.sendToRemote(context, "WatchModel/" + AppUtils.getDeviceModel());
        }
        if (type.equals("iamRound")) {
            // The round shape is recorded only when neither remoteisRoundset nor remoteisRound is
            // already true. The pie fragment is reset at that point, and RoundOk is sent back
            // every time.
            if (!AppUtils.readPrefBoolean( context, "remoteisRoundset", false) && !AppUtils.readPrefBoolean(context, "remoteisRound", false)) {
                AppUtils.savePrefBoolean(context, "remoteisRound", true);
                AppUtils.savePrefBoolean(context, "remoteisRoundset", true);
                AppUtils.sendLocalMessage(context, "SetPieFragment", "Message", "reset");
            }
            AppUtils.sendCommand("RoundOk");
        }
        if (type.equals("RoundOk")) {
            AppUtils.setFlag("RoundOk", true);
        }
        if (type.equals("360Ok")) {
            AppUtils.setFlag("360Ok", true);
        }
        if (type.equals("iamnotRound")) {
            // Recorded only while remoteisRoundset is still false. As with iamRound, RoundOk is
            // acknowledged every time.
            if (!AppUtils.readPrefBoolean( context, "remoteisRoundset", false) && !AppUtils.readPrefBoolean(context, "remoteisRoundset", false)) {
                AppUtils.savePrefBoolean(context, "remoteisRound", false);
                AppUtils.savePrefBoolean(context, "remoteisRoundset", true);
                AppUtils.sendLocalMessage(context, "SetPieFragment", "Message", "reset");
            }
            AppUtils.sendCommand("RoundOk");
        }

        if (type.equals("RemoteLog")) {
            // Position 0 is the log label and position 1 the text, which is also shown on screen.
            AppUtils.logDebug("RemoteLog", jsonData.getValueAt(0), jsonData.getValueAt(1) );
            AppUtils.showRemoteLog(context, jsonData.getValueAt(1));
        }

        if (type.equals("WebPageUrl")) {
            AppUtils.savePrefString(context, "WebPageUrl", data);
        }
        if (type.equals("GetWebPage")) {
            // GetWebPage and UpateWebPage both send loadurl to the slide view service, and the
            // second adds the payload as the ref extra. OpenWebPage instead sends loadthisurl with
            // the payload as the url extra.
            AppUtils.sendLocalMessage(context, "SlideViewService2", "Message","loadurl");
        }
        if (type.equals("UpateWebPage")) {
            AppUtils.sendLocalMessageWithExtra(context, "SlideViewService2", "Message", "loadurl", "ref", data);
        }
        if (type.equals("OpenWebPage")) {
            AppUtils.sendLocalMessageWithExtra(context, "SlideViewService2", "Message", "loadthisurl", "url", data);
        }
        if (type.equals("Mediaplayerstarted")) {
            // The start time is a timestamp string, and "0" marks that the player stopped.
            AppUtils.savePrefString(context, "MediaplayerstartedTime", AppUtils.getTimestamp());
        }
        if (type.equals("Mediaplayerstopped") ) {
            AppUtils.savePrefString(context, "MediaplayerstartedTime", "0");
        }

        if (type.equals("updateItemPlayerOn")) {
            AppUtils.savePrefString(context, "ItemPlayerOn", data);
            AppUtils.sendLocalMessage(context, "SlideMusicView", "Message","updateItemPlayerOn");
        }
        if (type.equals("updateItemPlayerOff") ) {
            AppUtils.savePrefString(context, "ItemPlayerOff", data);
            AppUtils.sendLocalMessage(context, "SlideMusicView", "Message","updateItemPlayerOff");
        }
        if (type.equals("RequestItemPlayerScreenOff") ) {
            // Replies with the current screen-off player setting under the updateItemPlayerOff
            // type handled just above.
            AppUtils.sendToRemote(context,"updateItemPlayerOff/" + AppUtils.getItemPlayerOff(context));
        }
        if (type.equals("NoDefMusicPlayer") ) {
            AppUtils.sendLocalMessage(context, "ItemPlayer", "Message","nodefplayer");
        }
        if (type.equals("PlayingInfo")) {
            AppUtils.updatePlayingInfo(context, data);
        }
        if (type.equals("PlayingAlbumBitmap")) {
        }
        if (type.equals("PlayingAlbumBitmapColor")) {
            AppUtils.savePrefString(context, "PlayingAlbumBitmapColor", data);
            AppUtils.sendLocalMessage(context, "ItemPlayer", "Message","setcolor");

        }
        if (type.equals("PlayingAlbumBitmapTitleColor")) {
            AppUtils.savePrefString(context, "PlayingAlbumBitmapTitleColor", data);
            AppUtils.sendLocalMessageWithExtra(context, "ItemPlayer","Message","PlayingAlbumBitmapTitleColor","data",data);
        }
        if (type.equals("tasker")) {
            // The payload is parsed into a TaskerItem and run immediately with this context.
            TaskerItem item = new TaskerItem(data);
            item.run(context);
        }

        if (type.equals("updateBackground")) {
            AppUtils.savePrefString(context, "piebackground", data);
            AppUtils.sendLocalMessage(context, "WearActivity","Message","updateBackground");
        }

        if (type.equals("updateBackgroundtime")) {
            AppUtils.savePrefString(context, "piebackgroundupdatetime", data);
        }

        // Background sync: the peer sends its last background time. If it differs from the time
        // stored here, a full update is requested.
        if (type.equals("updateBackgroundtimecheck")) {

            if (!AppUtils.readPrefString(context, "piebackgroundupdatetime", "").equals(data)) {
                AppUtils.sendToRemote(context, "requestupdatebackground");
            }
        }


        if (type.equals("requestupdatebackground")) {
            // Sends the stored background, then a fresh timestamp that is also saved locally. Both
            // sides end up holding the same time, so the next check sees a match.
            AppUtils.sendToRemote(context, "updateBackground/" + AppUtils.readPrefString(context,"piebackground", ""));
            String timestamp = AppUtils.getTimestamp();
            AppUtils.sendToRemote(context, "updateBackgroundtime/" + timestamp);
            AppUtils.savePrefString(context, "piebackgroundupdatetime", timestamp);
        }

        if (type.equals("NewIconListDatatime")) {
            AppUtils.savePrefString(context,  "NewIconListDataupdatetime", data);
        }

        if (type.equals("NewIconListDatatimecheck")) {
            if (!AppUtils.readPrefString(context, "NewIconListDataupdatetime","").equals(data)) {
            }
        }

        if (type.equals("requestupdateIconList")) {
        }
        if (type.equals("RequestIcon")) {
            AppUtils.sendIcon(context, data);
        }
        if (type.equals("RequestApps")) {
            // App lists are stored per launcher under the launcher value plus "AllApp"; for
            // example, launcher L gives key LAllApp. An empty list is still sent.
            String allApps = AppUtils.readPrefString(context, AppUtils.getCurrentLauncher(context) + "AllApp", "");
            AppUtils.logEvent(context, logTag, "RequestApps CurrentAllApp", allApps);
            AppUtils.sendToRemote(context,"remoteallApp/" + allApps);
        }

        if (type.equals("RequestAvatar")) {
            AppUtils.sendAvatar(context, data);
        }
        if (type.equals("RequestAnyPng")) {
            AppUtils.sendAnyPng(context, data);
        }
        if (type.equals("RequestFolderIcon")) {
            AppUtils.logEvent(context, logTag, "RequestFolderIcon", "RequestFolderIcon");
            AppUtils.sendFolderIcon(context, data);
        }
        if (type.equals("NewIconBitmap")) {
            handleNewIconBitmap();
        }
        if (type.equals("NewAvatarsBitmap")) {
            handleNewAvatarsBitmap();
        }
        if (type.equals("NewAnyPng")) {
            handleNewAnyPng();
        }
        if (type.equals("LaunchItemIfttt")) {

        }
        if (type.equals("NewFolderIconBitmap")) {
            handleNewFolderIconBitmap();
        }
        if (type.equals("RequestContactPhoto")) {
            AppUtils.sendContactPhoto(context, data);
        }

        if (type.equals("RequestContactPhotobyname")) {
            AppUtils.sendContactPhotoByName(context, data);
        }

        if (type.equals("RequestFaceIcon")) {
            AppUtils.sendFaceIcon(context, data);
        }
        if (type.equals("NewFaceIcon")) {
            handleNewFaceIcon();
        }

        if (type.equals("remoteflashon")) {
            turnFlashOn();
        }
        if (type.equals("remoteflashoff")) {
            turnFlashOff();
        }

        if (type.equals("StartWear")) {
            // Initial data goes out only while the StartWearDone flag reads false. The speaker
            // capability is sent first as "1" or "0", then sendInitData runs and the done mark is
            // saved.
            if (!AppUtils.getFlag("StartWearDone", false)) {

                AppUtils.sendSetting("isSpeakerSupported", AppUtils.isSpeakerSupported() ? "1" :"0");
                AppUtils.sendInitData();
                AppUtils.savePrefBoolean(context,"StartWearDone", true);
                AppUtils.logEvent(context,logTag, "StartWear","done");
            } else {
                AppUtils.logEvent(context,logTag, "StartWear","already done");
            }
        }

        if (type.equals("RemoteClipBoard")) {
            handleRemoteClipBoard();
        }

        if (type.equals("RemoteClipBoardSend")) {
            handleRemoteClipBoardSend();
        }

        if (type.equals("RemoteClipBoardReceived")) {

        }



        if (type.equals("RemoteSendSMS") ) {
            handleRemoteSendSms();
        }
        if (type.equals("RemotecallRequestReceived")) {
            handleRemoteCallRequestReceived();
        }



        if (type.equals("RemotecallRequest")) {
            handleRemoteCallRequest();
        }
        if (type.equals("Remotecall")) {
            handleRemoteCall();
        }

         if (type.equals("RemoteSendSMSRequest")) {
            handleRemoteSendSmsRequest();
        }

        if (type.equals("NewAppBitmap")) {
            handleNewAppBitmap();
        }
        if (type.equals("NewContactBitmap")) {
            handleNewContactBitmap();
        }
        if (type.equals("NewNotification")) {
            handleNewNotification();
        }
        if (type.equals("NotificationReceived")) {
            handleNotificationReceived();
        }
        if (type.equals("NewContact")) {
            handleNewContact();
        }
        if (type.equals("ContactReceived")) {
            handleContactReceived();
        }
        if (type.equals("NewItemPanelData")) {
            handleNewItemPanelData();
        }

        if (type.equals("hotzonepref")) {
            handleHotZonePref();
        }

        if (type.equals("remoteallApp")) {
            handleRemoteAllApp();
        }

        if (type.equals("FirstRemoteAllAppReceived")) {
            AppUtils.setFlag("FirstRemoteAllAppReceived", true);
        }

        if (type.equals("NewIconListData")) {
            handleNewIconListData();
        }

        if (type.equals("NewIconData")) {
            handleNewIconData();
        }

        if (type.equals("ResetOneIcon")) {
            resetOneIcon();
        }

        if (type.equals("ResetOneWidget")) {
            resetOneWidget();
        }
        if (type.equals("ResetOneTouchArea")) {
            resetOneTouchArea();
        }

        if (type.equals("updateItemPageSet")) {
            updateItemPageSet();
        }

        if (type.equals("ItemGridApp")) {
            sendItemGridApp();
        }

        if (type.equals("requestPageSetData")) {
            AppUtils.sendPageSetData(context, "1");
        }
        if (type.equals("newItemPageSet")) {
            newItemPageSet();
        }

        if (type.equals("newWebPage")) {
            newWebPage();
        }
        if (type.equals("RequestWidgetGroupData")) {
            // Sends the requested widget group unless it is already marked stale. A group that
            // cannot be found is marked stale, and the peer is told so with WidgetGroupDataIsOld/
            // plus the name. A group already marked stale only gets a log line.
            if (!AppUtils.readPrefBoolean(context,"WidgetGroupDataIsOld" + data, false)) {
                ItemPageSet item = AppUtils.getItemPageSet(context, data, true);
                AppUtils.logEvent(context, logTag, "RequestWidgetGroupData", data);
                AppUtils.logBoolean(context, logTag, "item != null", item != null);
                if (item != null) {
                    AppUtils.sendToRemote(context, "WidgetGroupData" + "/" + item.encodeWithPanelData(context));
                } else {
                    AppUtils.savePrefBoolean(context,"WidgetGroupDataIsOld" + data, true);
                    AppUtils.sendToRemote(context, "WidgetGroupDataIsOld" + "/" + data);
                }
            } else {
                AppUtils.logDebug(logTag, "RequestWidgetGroupData", "WidgetGroupDataIsOld");
            }
        }

        if (type.equals("RequestAppBitmap")) {
            handleAppBitmapRequest();
        }

        if (type.equals("RequestSmartGroupData")) {
            if (!AppUtils.readPrefBoolean(context,"WidgetGroupDataIsOld" + data, false)) {
                // Same as RequestWidgetGroupData, except that a group already marked stale is
                // reported to the requester again instead of only being logged. It also logs under
                // the RequestWidgetGroupData label.
                ItemPageSet item = AppUtils.getItemPageSet(context, data, true);
                AppUtils.logEvent(context, logTag, "RequestWidgetGroupData", data);
                AppUtils.logBoolean(context, logTag, "item != null", item != null);
                if (item != null) {
                    AppUtils.sendToRemote(context, "WidgetGroupData" + "/" + item.encodeWithPanelData(context));
                } else {
                    AppUtils.savePrefBoolean(context,"WidgetGroupDataIsOld" + data, true);
                    AppUtils.sendToRemote(context, "WidgetGroupDataIsOld" + "/" + data);
                }
            } else {
                AppUtils.sendToRemote(context, "WidgetGroupDataIsOld" + "/" + data);
            }
        }

        if (type.equals("WidgetGroupData")) {
            AppUtils.logEvent(context,logTag, "WidgetGroupData", data);
            // Parses the incoming group, lets it check its bitmaps and stores the raw payload
            // under "ItemPageSet" plus its ref. It then saves the parsed set and announces the
            // update for that ref.
            ItemPageSet item = new ItemPageSet(context,"", data, true);
            item.checkBitmaps(context);
            AppUtils.savePrefString(context,"ItemPageSet" + item.getRef(), data);
            AppUtils.logEvent(context,logTag, "WidgetGroupData item.getref()", item.getRef());
            AppUtils.saveItemPageSet(context, item);
            AppUtils.notifyItemPageSetUpdated(context, item.getRef());
        }

        if (type.equals("WidgetGroupList")) {
            AppUtils.savePrefString(context,"WidgetGroupList", data);
            AppUtils.logEvent(context,logTag, "WidgetGroupList", data);
            AppUtils.updateWidgetGroupList(data);
            // The list is always stored and recorded, but it is applied only after post-start work
            // is done.
            if (MyApp.isPostStartDone()) {
                AppUtils.applyWidgetGroupList(context, data);
            }
        }

        if (type.equals("RequestWidgetGroupList")) {
            AppUtils.sendWidgetGroupList(context);
            AppUtils.logEvent(context,logTag, "RequestWidgetGroupList", "RequestWidgetGroupList");
        }

        if (type.equals("RequestWebPageData")) {
            // A missing page produces no reply.
            ShortcutItem webPage = AppUtils.getWebPage(context, data);
            if (webPage != null) {
                AppUtils.sendToRemote(context, "WebPageData" + "/" + webPage.serialize());
            }
        }
        if (type.equals("WebPageData")) {
            // Stored under "WebPage" plus the page's ref, the same key family that newWebPage
            // writes.
            ShortcutItem  webPage = new ShortcutItem(data);
            AppUtils.savePrefString(context,"WebPage"+ webPage.getRef(), data);
        }
        if (type.equals("NotificationWhatsappImageSend")) {
            saveWhatsappImage();
        }

        if (type.equals("NotificationWhatsappImage")) {
            requestWhatsappImage();
        }

        if (type.equals("missedcallsupdateSimple")) {
            handleMissedCallsUpdateSimple();
        }

        if (type.equals("OLinkFindMyPhone")) {
            handleOLinkFindMyPhone();
        }
        if (type.equals("BatteryLevel")) {
            handleBatteryLevel();
        }
        if (type.equals("BatteryLevelRequest")) {
            handleBatteryLevelRequest();
        }
        if (type.equals("BatteryLevelReceived")) {
            handleBatteryLevelReceived();
        }
        if (type.equals("LowBattery")) {
            handleLowBattery();
        }
        if (type.equals("LowBatteryRequest")) {
            handleLowBatteryRequest();
        }
        if (type.equals("TakeCall")) {
            takeCall();
        }
        if (type.equals("TakeCallRequest")) {
            takeCallRequest();
        }
        if (type.equals("SetLoud")) {
            setLoud();
        }
        if (type.equals("SetLoudRequest")) {
            setLoudRequest();
        }
        if (type.equals("SetMicOff")) {
            setMicOff();
        }
        if (type.equals("SetMicOffRequest")) {
            setMicOffRequest();
        }
        if (type.equals("SetLoudOff")) {
            setLoudOff();
        }
        if (type.equals("SetLoudOffRequest")) {
            setLoudOffRequest();
        }
        if (type.equals("SetMicOn")) {
            setMicOn();
        }
        if (type.equals("SetMicOnRequest")) {
            setMicOnRequest();
        }
        if (type.equals("TakeCallLoud")) {
            takeCallLoud();
        }
        if (type.equals("TakeCallLoudRequest")) {
            takeCallLoudRequest();
        }
        if (type.equals("RejectCall")) {
            rejectCall();
        }
        if (type.equals("RejectCallRequest")) {
            rejectCallRequest();
        }

        if (type.equals("MediaControl")) {
            handleMediaControl();
        }
        if (type.equals("MediaControlRequest")) {
            handleMediaControlRequest();
        }
        if (type.equals("MediaControlUpdateArtist")) {
            handleMediaControlUpdateArtist();
        }
        if (type.equals("MediaControlUpdateTrack")) {
            handleMediaControlUpdateTrack();
        }
        if (type.equals("MediaControlUpdateAlbum")) {
            handleMediaControlUpdateAlbum();
        }
        if (type.equals("MediaControlUpdateButton")) {
            handleMediaControlUpdateButton();
        }
        if (type.equals("MediaControlUpdate")) {
            handleMediaControlUpdate();
        }
        if (type.equals("MediaControlVolume")) {
            handleMediaControlVolume();
        }
        if (type.equals("RingControlVolume")) {
            handleRingControlVolume();
        }

        if (type.equals("OpenApplication")) {
            openApplication();
        }
        if (type.equals("OpenApplicationSilent")) {
            openApplicationSilent();
        }
        if (type.equals("ConnectToBTDevice")) {
            connectBluetoothDevice();
        }

        if (type.equals("getCurrentApp")) {
            AppUtils.sendCurrentApp(context);
        }

        if (type.equals("UpdateCustomFilterListadd")) {
            addCustomFilter();
        }
        if (type.equals("UpdateCustomFilterListremove")) {
            removeCustomFilter();
        }

        if (type.equals("RequestTouchareas")) {
            requestTouchAreas();
        }
        if (type.equals("OneWidgetData")) {
            handleOneWidgetData();
        }
        if (type.equals("OneTouchAreaData")) {
            handleOneTouchAreaData();
        }

        if (type.equals("incomingnotification")) {
            // Records when the latest notification came in, then runs the incoming-notification
            // hook and tells DarkAppView.
            AppUtils.saveSettingString(context, "incomingnotification", AppUtils.getTimestamp());
            AppUtils.logEvent(context, logTag, "incomingnotification", "incomingnotification");
            AppUtils.onIncomingNotification(context);
            AppUtils.notifyActivity("DarkAppView", "incomingnotification");
        }


    }

    /**
     * Loads the stored image bounded to 320 by 320 and encodes it. The reply is
     * NotificationWhatsappImageSend with the original payload, the marker "data:" and the
     * encoding; saveWhatsappImage splits that reply back apart.
     */
    void requestWhatsappImage() {
        AppUtils.logEvent(context,logTag, "NotificationWhatsappImage", data);
        Bitmap image = AppUtils.loadScaledBitmap(context, AppUtils.getWhatsappImagePath(context), 320, 320);
        String encoded = AppUtils.encodeBitmap(image);
        AppUtils.sendToRemote(context,"NotificationWhatsappImageSend/" +data+"data:"+encoded);
    }

    private void addCustomFilter() {

    }

    private void sendItemGridApp() {
        AppUtils.sendGridApp(context, data);
    }

    private void removeCustomFilter() {

    }

    void saveWhatsappImage() {
        AppUtils.logEvent(context,logTag, "NotificationWhatsappImageSend", "NotificationWhatsappImageSend");
        // Splits at the first "data:"; for example, "Anndata:XYZ" gives info "Ann" and encoded
        // "XYZ". The marker must be present, since indexOf returns -1 otherwise and substring(0,
        // -1) throws StringIndexOutOfBoundsException. An info part that itself contains "data:"
        // would be cut early.
        int i = data.indexOf("data:");
        String info = data.substring(0,i);
        String encoded = data.substring(i+5);
        AppUtils.logEvent(context,logTag, "info", info);
        AppUtils.savePrefString(context,"WhatsappImage", encoded);
        AppUtils.savePrefString(context,"WhatsappContact", info);
    }

    private void doVibrate() {
        AppUtils.vibrateOnce(context);
    }

    private void connectBluetoothDevice() {
    }

    private void handleQuickSettingsState() {
        // Applies a remote status snapshot only when the quickstatechange setting is false, or
        // when timeSince reports more than 3000 since quickstatechangetime. Otherwise the snapshot
        // is dropped.
        Boolean validtoproceed = false;
        AppUtils.logEvent(context,logTag, "QuickSettingsState", "start");
        validtoproceed = validtoproceed | (!AppUtils.readSettingBoolean(context, "quickstatechange", false));
        validtoproceed = validtoproceed | (AppUtils.timeSince(AppUtils.readPrefString(context,"quickstatechangetime", "0")) > 3000);
        if (validtoproceed) {
            String olddata =  AppUtils.readPrefString(context, "RemoteSysInfo", "");
            IconStatus iconstate = new IconStatus(context, data);
            IconStatus iconstateold = new IconStatus(context, olddata);
            // The diff is taken against the previously stored snapshot, so the new data must be
            // saved only afterwards. Saving first would compare the snapshot with itself.
            String diff = iconstate.diff(context, iconstateold);
            String iconupdatetime = iconstate.getValue("iconupdatetime");
            String oldiconupdatetime = AppUtils.readPrefString(context, "NewIconListDataupdatetime", "-1");
            if (!oldiconupdatetime.equals(iconupdatetime)) {
            }
            AppUtils.savePrefString(context, "RemoteSysInfo", data);
            AppUtils.applyQuickSettingsDiff(context, diff);
        }
        AppUtils.logEvent(context,logTag, "QuickSettingsState", "stop");

    }
    private void handleQuickSettingsOk() {
        AppUtils.logEvent(context,logTag, "QuickSettingsStateok", data);
        // Applies the confirmed state first, and only then clears quickstatechange.
        handleQuickSettingsState();
        AppUtils.savePrefBoolean(context,"quickstatechange", false);
    }

    private void requestQuickSettings() {
        AppUtils.logEvent(context,logTag, "QuickSettingsStateRequest", "QuickSettingsStateRequest");
        AppUtils.sendQuickSettingsState(context, false);
    }


    private void handleQuickSetting() {
        AppUtils.logEvent(context,logTag, "quicksetting", data);
        AppUtils.applyQuickSetting(context, data);
    }

    private void handleHotZonePref() {
        AppUtils.logEvent(context,logTag, "hotzonepref", data);
        // Stores the zone preference and asks the overlay service to update from it.
        AppUtils.savePrefString(context,"hotzonepref", data);
        AppUtils.sendLocalMessage(context,"AppOverlayService","Message","update");
    }

    private void turnFlashOn() {
        AppUtils.logEvent(context,logTag, "remoteflashon", "remoteflashon");
        AppUtils.setFlashlight(context, true);
    }
    private void turnFlashOff() {
        AppUtils.logEvent(context,logTag, "remoteflashoff", "remoteflashoff");
        AppUtils.setFlashlight(context,false);
    }
    private void handleMissedCalls() {
        AppUtils.logEvent(context,logTag, "missedcalls", "missedcalls");
        // Does not answer directly; it asks the other side for its list with missedcallsrequest.
        AppUtils.sendToRemote(context, "missedcallsrequest");
    }


    private void handleMissedCallsRequest() {
        AppUtils.logEvent(context,logTag, "missedcallsrequest", "missedcallsrequest");
        // The reply encodes each "+" as "@@@@@@", which the receiving handlers turn back into "+".
        // Example: "+33,+44" is sent as "@@@@@@33,@@@@@@44".
        AppUtils.sendToRemote(context, "missedcallsreply/" + AppUtils.getMissedCalls(context).replace("+","@@@@@@"));
    }

    private void requestMissedCallsUpdate() {
        AppUtils.logEvent(context,logTag, "requestmissedcallsupdate", "requestmissedcallsupdate");
        // Answers a peer request by pushing this side's full missed-call update.
        AppUtils.sendMissedCallsUpdate(context);
    }

    private void handleLastCallInfo() {
        AppUtils.logEvent(context,logTag, "lastcallinfo", "lastcallinfo");
        // Decodes the "@@@@@@" form first, then compares the peer's last call with the last call
        // in the locally saved list. Any difference asks the peer for a full update.
        data = data.replace("@@@@@@", "+");
        if (! AppUtils.getLastCall(AppUtils.readPrefString(context,"localsavedcalllist", "")).equals(data)) {
            AppUtils.sendToRemote(context, "requestmissedcallsupdate");
        }
    }

    private void handleRemoteLastCallInfo() {
        AppUtils.logEvent(context,logTag, "remotelastcallinfo", "remotelastcallinfo");
        data = data.replace("@@@@@@", "+");
        // Same check against the stored remote list. Here a mismatch pushes this side's update,
        // and a match replies missedcallsupdateok.
        if (! AppUtils.getLastCall(AppUtils.readPrefString(context,"remotemissedcalllist", "")).equals(data)) {
            AppUtils.sendMissedCallsUpdate(context);
        } else {
            AppUtils.sendToRemote(context, "missedcallsupdateok");
        }
    }

    private void handleMissedCallsUpdateOk() {
        AppUtils.logEvent(context,logTag, "missedcallsupdateok", "missedcallsupdateok");
    }

    private void handleMissedCallsUpdate() {
        // Decodes and stores the full list and rebuilds the call list. When the CallListON setting
        // is true, the list screen is told to reload. A NullPointerException from that message is
        // logged and clears the NotificationPagerActivityON setting.
        data = data.replace("@@@@@@", "+");
        AppUtils.logEvent(context,logTag, "missedcallsupdate", "missedcallsupdate");
        AppUtils.saveSettingString(context,"remotemissedcalllist", data);
        AppUtils.updateCallList(context, data);
        if (AppUtils.readSettingBoolean(context, "CallListON", false)) {
            try {
            AppUtils.sendLocalMessage(context,"CallList", "Message", "newcalllist");
            } catch (NullPointerException e) {
                Log.e("action", "NotificationPagerActivity", e);
                AppUtils.saveSettingBoolean(context,"NotificationPagerActivityON", false);
            }
            AppUtils.logEvent(context, logTag, "NotificationNotify ", "Notification allready shown");
        }
    }
    private void handleMissedCallsUpdateSimple() {
        AppUtils.logEvent(context,logTag, "missedcallsupdate", "missedcallsupdate");
        // Stores the payload as it is, without the "@@@@@@" decoding that missedcallsupdate
        // applies.
        AppUtils.savePrefString(context,"remotemissedcalllist", data);
    }

    /**
     * Keeps a comma-separated list of numbers in CallHistory. Spaces are removed first, and a
     * number already present is not added again. Example: with "111,222" saved, "3 33" becomes
     * "333" and the list becomes "111,222,333", while "1 11" matches 111 and leaves the list
     * unchanged.
     */
    private void addCallHistory(String number) {
        number = number.replace(" ","");
        if (!number.equals("")) {
            AppUtils.logEvent(context, logTag, "UpdateCallHistory", number);
            String savedCallHistory = prefs.getString("CallHistory", "");
            boolean toAdd = true;
            String[] splitnums = savedCallHistory.split(",");
            int len = splitnums.length;
            for (String s : splitnums) {
                if (s.equals(number)) {
                    toAdd = false;
                }
            }
            if (toAdd) {
                if (len == 0) {
                    savedCallHistory = number;
                } else {
                    savedCallHistory = savedCallHistory + "," + number;
                }
                AppUtils.saveSettingString(context, "CallHistory", savedCallHistory);
            }
        }
    }

    /**
     * Prepares the launch and sends the app history before launching, then schedules
     * ClearCacheRunnable. openApplicationSilent skips the first two steps.
     */
    private void openApplication() {
        AppUtils.prepareAppLaunch(context);
        AppUtils.sendApplicationHistory(context);
        AppUtils.launchApplication(context, data);
        scheduleDelayedTask();
    }

    private void openApplicationSilent() {
        AppUtils.launchApplication(context, data);
        scheduleDelayedTask();
    }


    /**
     * Runs ClearCacheRunnable with this handler two seconds later. The no-argument Handler binds
     * to the calling thread's Looper, so this must run on a thread that has one, such as the main
     * thread, or the Handler constructor throws.
     */
    public void scheduleDelayedTask() {
        // schedule task
        new Handler().postDelayed(new ClearCacheRunnable(this), 2000);
    }

    void handleRemoteClipBoard() {

    }

    void handleRemoteClipBoardSend() {
        // Echoes the clipboard text back to the sender as RemoteClipBoardReceived.
        String command = "RemoteClipBoardReceived" + "/" + data;
        AppUtils.sendToRemote(context, command);
    }

    void handleRemoteCall() {

    }

    void handleRemoteCallRequest() {
        // Relays the number back as RemotecallRequestReceived, whose handler places the call.
        String command = "RemotecallRequestReceived" + "/" + data;
        AppUtils.logEvent(context, logTag, "RemotecallRequest", command);
        AppUtils.sendToRemote(context, command);
    }

    /**
     * Places a call to the payload number with ACTION_CALL, which requires the CALL_PHONE
     * permission. FLAG_ACTIVITY_NEW_TASK is needed because the context here need not be an
     * Activity.
     */
    void handleRemoteCallRequestReceived() {

        AppUtils.logEvent(context, logTag, "RemoteSendSMS", data);
        AppUtils.logEvent(context, logTag, "mincomingNumber", type);
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data));
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callIntent);

    }

    void handleRemoteSendSms() {
            String sms = data;
            String number = phoneNumber;
            // Builds RemoteSendSMSRequest/number:text. The receiver splits at the first colon, so
            // the number must not contain one, while the text may.
            String command = "RemoteSendSMSRequest" + "/" + number + ":" + sms;
            AppUtils.logEvent(context, logTag, "RemoteSendSMS", command);
            AppUtils.logEvent(context, logTag, "mincomingNumber", number);
            if (saveCallHistory) {
                addCallHistory(number);
            }
            AppUtils.logEvent(context, logTag, "RemoteSendSMS2", command);
            AppUtils.sendToRemote(context, command);

    }

    void handleRemoteSendSmsRequest() {
        // Splits at the first colon; for example, "123:hi: there" gives number "123" and text "hi:
        // there". Without a colon, indexOf returns -1 and substring throws.
        int i = data.indexOf(":");
        String number = data.substring(0,i);
        String sms = data.substring(i+1,data.length());
        AppUtils.logEvent(context, logTag, "RemoteSendSMSRequest", number +  "/" + sms);
    }

    void handleRemoteAllApp() {
        // On the first app list, the peer is told with FirstRemoteAllAppReceived and the flag is
        // set here, so later lists send nothing.
        if (!AppUtils.getFlag("FirstRemoteAllAppReceived", false)) {
            AppUtils.sendCommand("FirstRemoteAllAppReceived");
            AppUtils.setFlag("FirstRemoteAllAppReceived", true);
        }
    }

    void handleGetUpdatedApps() {
        AppUtils.logEvent(context, logTag, "getupdatedapps", "updateAppListData");
        AppUtils.updateAppList(context);
        // Records when the app list was last refreshed.
        AppUtils.savePrefString(context,"lastgetupdatedapp", AppUtils.getTimestamp());
    }
    void handleAppBitmapRequest() {
        // Icons are sent once the firstwearrun setting is false or canSendAppBitmaps allows it;
        // the | evaluates both calls. The payload is package:activity split at the first colon, so
        // "a.b:Main" gives package "a.b" and activity "Main". A missing colon, or a payload of two
        // characters or fewer, is ignored.
        if ( !AppUtils.readSettingBoolean(context, "firstwearrun",true) | AppUtils.canSendAppBitmaps(context)) {
            int i = data.indexOf(":");
            if ((i > -1) & (data.length()>2)) {
                String packagename = data.substring(0, i);
                String activityname = data.substring(i + 1, data.length());
                Bitmap icon = AppUtils.getAppIcon(context, packagename, activityname);
                if (icon != null) {
                    String encoded = AppUtils.encodeScaledBitmap(icon, AppUtils.appIconSize);
                    // The reply is NewAppBitmap/package:activity:data:encoded, which
                    // handleNewAppBitmap splits at ":data:" and then at the first colon. No reply
                    // is sent when the icon lookup returns null.
                    AppUtils.sendToRemote(context, "NewAppBitmap" + "/" + data + ":data:" + encoded);
                }
            }
        }
    }

    void handleWidgetListUpdate() {
        AppUtils.updateWidgetList(context, data);
    }
    void requestTouchAreas() {
        AppUtils.sendTouchAreas(context, "0");
    }
    void handleTouchAreasListUpdate() {
        AppUtils.updateTouchAreasList(context, data);
    }

    void handleOneWidgetData() {
        AppUtils.updateWidgetData(context, data);
    }

    void handleOneTouchAreaData() {
        AppUtils.updateTouchAreaData(context, data);
    }

    void showTouchAreas() {
        AppUtils.sendLocalMessageWithExtra(context, "TouchAreasService", "Message", "ShowTouchAreas", "data", data);
    }

    void isEditingTouchAreas() {
        AppUtils.sendLocalMessageWithExtra(context, "TouchAreasService", "Message","isEditingTouchAreas", "data", data);
    }

    void newItemPageSet() {
        // Parses the page set from the payload, saves its panels, then announces it with the raw
        // payload.
        ItemPageSet itempageset = new ItemPageSet(context,"", data);
        itempageset.savePanels(context);
        AppUtils.notifyNewItemPageSet(context,data);
    }

    void newWebPage() {
        int i = data.indexOf(":");
        String ref = data.substring(0, i);
        String value = data.substring(i+1,data.length());
        AppUtils.logEvent(context,logTag, "newWebPage ref",ref);
        AppUtils.logEvent(context,logTag, "newWebPage data",value);
        AppUtils.savePrefString(context,"WebPage"+ref, value);
    }

    void updateItemPageSet() {
        // Same ref:value split. The value is stored under "ItemPageSet" plus ref, the key
        // WidgetGroupData also writes, and then the set is refreshed.
        int i = data.indexOf(":");
        String ref = data.substring(0, i);
        String value = data.substring(i+1,data.length());
        AppUtils.savePrefString(context,"ItemPageSet"+ref, value);
        AppUtils.refreshItemPageSet(context,ref);
    }

    void requestWeatherForLocation() {
        AppUtils.requestWeather(context, data);
    }

    void updateWeatherData() {
        // Splits at "::data::", whose 8 characters are skipped by i + 8. Example: "home::data::X"
        // stores "X" under localweatherhome. The marker must be present, or substring(0, -1)
        // throws.
        int i = data.indexOf("::data::");
        String ref = data.substring(0, i);
        String value = data.substring(i +8, data.length());
        AppUtils.savePrefString(MyApp.appContext, "localweather" + ref, value);
    }

    void updateForecastWeatherData() {
        // Same split as updateWeatherData, stored under localforecast plus ref. The forecast for
        // that ref is then refreshed.
        int i = data.indexOf("::data::");
        String ref = data.substring(0, i);
        String value = data.substring(i +8, data.length());
        AppUtils.savePrefString(MyApp.appContext,"localforecast"+ref, value);
        AppUtils.refreshForecast(context, ref);
    }
    void handleBigBitmap() {
        // Reassembles a payload sent in numbered parts. Each part is stored under info + "Split:"
        // + index, and the count under info + "NbSplit". Parts are numbered from 1, and the part
        // whose index string equals indexmax triggers assembly, so it must arrive last; any part
        // not yet stored then reads as empty. Example: info "webpage42" with indexmax "3" joins
        // the keys webpage42Split:1 through webpage42Split:3.
        AppUtils.logEvent(context,logTag, "BigBitmap MessageData",data.substring(0,Math.min(80, data.length())));
        String info = AppUtils.getField(data, "info");
        String indexMax = AppUtils.getField(data, "indexmax");
        String index = AppUtils.getField(data, "index");
        String blobData = AppUtils.getField(data, "data");
        AppUtils.logEvent(context,logTag, "BigBitmap info",info);
        AppUtils.logEvent(context,logTag, "BigBitmap indexmax",indexMax);
        AppUtils.logEvent(context,logTag, "BigBitmap index",index);
        AppUtils.savePrefString(context, info + "NbSplit", indexMax);
        AppUtils.savePrefString(context, info + "Split:"+ index, blobData);
        if (index.equals(indexMax)) {
            // all parts received: join them in order
            String wholeData = "";
            // indexmax must parse as an int. Parts 1 to indexmax are appended in that order.
            for (int i = 0;i < Integer.parseInt(indexMax);i++) {
                blobData = AppUtils.readPrefString(context, info + "Split:" + String.valueOf(i + 1), "");
                wholeData = wholeData + blobData;
            }
            if (!wholeData.equals("")) {
                // Only info values starting with "webpage" are used. The 7-character prefix is
                // stripped, so "webpage42" gives ref "42", which is stored as BigViewwebpage42,
                // remembered as the current ref and shown in ShowWebPageBigView.
                if (info.startsWith("webpage")) {
                    info = info.substring(7);
                    AppUtils.logEvent(context, logTag, "BigBitmap ref", info);
                    AppUtils.savePrefString(context, "BigViewwebpage" + info,wholeData);
                    AppUtils.savePrefString(context, "WebPageBigViewRef", info);
                    MyApp.openActivityStrings(new String[]{"ShowWebPageBigView",});
                }
            }

        }
    }

    void handleBigMessage() {
        MyApp.addBigMessagePart(new StringBox(data));
    }
    void handleNewAppBitmap() {
        // Parses package:activity:data:encoded as built by handleAppBitmapRequest. The activity
        // name "noactivity" means the update is announced by package name instead of activity
        // name.
        int i = data.indexOf(":data:");
        String info = data.substring(0, i);
        String blobData =  data.substring(i + 6, data.length());
        int j = info.indexOf(":");
        String packagename = info.substring(0, j);
        String activityname = info.substring(j+1,info.length());
        Bitmap icon = AppUtils.decodeBitmap(blobData);

        AppUtils.saveAppBitmap(context, packagename, activityname, icon);
        if (activityname.equals("noactivity")) {
            AppUtils.notifyAppBitmapUpdated(context, packagename);
        } else {
            AppUtils.notifyAppBitmapUpdated(context, activityname);
        }
    }

    void handleNewNotification() {

    }

    void handleNotificationReceived() {

    }

    void handleNewContact() {

    }

    void handleContactReceived() {

    }

    void handleNewContactBitmap() {
        // The payload is ref:encoded, split at the first colon, so the ref must not contain one.
        // The decoded bitmap is saved and the update announced for that ref. The icon, folder
        // icon, avatar and any-PNG handlers below follow the same shape.
        int i = data.indexOf(":");
        String ref = data.substring(0, i);
        String blobData = data.substring(i + 1, data.length());
        Bitmap icon = AppUtils.decodeBitmap(blobData);
        AppUtils.saveContactBitmap(context, ref, icon);
        AppUtils.notifyContactBitmapUpdated(context, ref);
    }
    void handleNewIconBitmap() {
        int i = data.indexOf(":");
        String ref = data.substring(0, i);
        String blobData = data.substring(i + 1, data.length());
        Bitmap icon =  AppUtils.decodeBitmap(blobData);
        AppUtils.saveIconBitmap(context,ref, icon);
        AppUtils.notifyIconUpdated(context, ref);
    }

    void handleNewFolderIconBitmap() {
        int i = data.indexOf(":");
        String ref = data.substring(0, i);
        String blobData = data.substring(i + 1, data.length());
        Bitmap icon = AppUtils.decodeBitmap(blobData);
        AppUtils.saveFolderIconBitmap(context,ref, icon);
        AppUtils.logEvent(context, logTag, "NewFolderIconBitmap", ref);
        AppUtils.notifyFolderIconUpdated(context, ref);
    }

    void handleNewAvatarsBitmap() {
        int i = data.indexOf(":");
        String ref = data.substring(0, i);
        String blobData = data.substring(i + 1, data.length());
        Bitmap icon = AppUtils.decodeBitmap(blobData);
        AppUtils.saveAvatarBitmap(context,ref, icon);
        AppUtils.notifyAvatarUpdated(context, ref);
    }
    void handleNewAnyPng() {
        int i = data.indexOf(":");
        String ref = data.substring(0, i);
        String blobData = data.substring(i + 1, data.length());
        Bitmap icon = AppUtils.decodeBitmap(blobData);
        AppUtils.saveAnyPngBitmap(context,ref, icon);
        AppUtils.notifyAnyPngUpdated(context, ref);
    }

    void handleNewFaceIcon() {
        // The filename comes from the sender and is joined to the icon folder, so it is checked
        // with isInsideFolder before writing. A name such as "../x.png" resolves outside the
        // folder and is rejected without saving. The folder is created before the check.
        int i = data.indexOf(":");
        String filename = data.substring(0, i);
        String blobData = data.substring(i + 1, data.length());
        Bitmap icon =  AppUtils.decodeBitmap(blobData);
        AppUtils.logInt(context, logTag, "icon.size", icon.getHeight());
        AppUtils.logEvent(context, logTag, "filename", filename);
        String path = context.getString(R.string.watchmakericonspath);
        AppUtils.createDirectory(context, path);
        if (!isInsideFolder(path, path + filename)) {
            AppUtils.logEvent(context, logTag, "filename rejected", filename);
            return;
        }
        AppUtils.saveBitmapToFile(icon, path + filename);
    }

    /**
     * Canonical paths resolve ".." and symbolic links, and the trailing separator keeps a sibling
     * folder from passing. With base /s/icons, /s/icons2/a.png fails while /s/icons/a.png passes.
     * A path that cannot be resolved throws IOException and is rejected.
     */
    private static boolean isInsideFolder(String folder, String filePath) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    void handleNewIconListData() {

    }

    void handleNewIconData() {
        // Parses the payload into an ItemIcon and hands it to updateIcon. The reset handlers below
        // build it the same way and differ only in the AppUtils call.
        ItemIcon icon = new ItemIcon(context, data, false);
        AppUtils.updateIcon(context, icon);
    }

    void resetOneIcon() {
        ItemIcon icon = new ItemIcon(context, data, false);
        AppUtils.resetIcon(context, icon);
    }

    void resetOneWidget() {
        ItemIcon icon = new ItemIcon(context, data, false);
        AppUtils.resetWidget(context, icon);
    }

    void resetOneTouchArea() {
        // TouchArea takes the payload first and the context second, the reverse order of ItemIcon.
        TouchArea icon = new TouchArea(data, context);
        AppUtils.resetTouchArea(context, icon);
    }

    void handleNewItemPanelData() {
        AppUtils.updateItemPanelData(context, data);
    }

    /**
     * Sends this device's battery level to the other side as LowBatteryRequest, at most once per
     * five minutes as tracked by the Lowbattime preference.
     */
    private void handleLowBattery() {
        try {
            Time now = new Time();
            now.setToNow();
            long nowmillis = now.toMillis(false);
            // The last send time defaults to now, so on the first call the difference is 0.
            Long lastcall = prefs.getLong("Lowbattime", nowmillis);
            lastcall = nowmillis - lastcall;
            AppUtils.logEvent(context, logTag, "LowBatteryDelai", String.valueOf(lastcall));
            // Reports when more than 300000 ms have passed, or on that first call. Example: a last
            // report 200000 ms ago is skipped, and one 400000 ms ago is sent again.
            if (lastcall > 300000 | lastcall == 0) {
                // registerReceiver with a null receiver only returns the current sticky
                // ACTION_BATTERY_CHANGED intent. The level falls back to -1 when the extra is
                // missing.
                Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int level = batteryStatus.getIntExtra("level", -1);
                AppUtils.logEvent(context, logTag, "settings", String.valueOf(level));
                String text = String.valueOf(level);
                AppUtils.logEvent(context, logTag, "LowBatteryRequest", text);
                AppUtils.sendToRemote(context, "LowBatteryRequest/" + text);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("Lowbattime", nowmillis);
                // commit writes synchronously, so the new time is stored before the method
                // returns.
                editor.commit();
            }
        } catch (ReceiverCallNotAllowedException e) {
            Log.e("Action", "LowBattery", e);
        }
    }

    public void handleLowBatteryRequest() {
        AppUtils.logEvent(context, logTag, "LowBatteryRequest", data);
        // Only logs the level reported by the peer; no state is changed.
        String text = data.substring(0, data.length());
        AppUtils.logEvent(context, logTag, "LowBatteryRequest", text);
    }


    public void handleMediaControl() {
        AppUtils.logEvent(context, logTag, "MediaControl", data);
        // Forwards the media command to the other side as MediaControlRequest.
        AppUtils.sendToRemote(context, "MediaControlRequest/" + data);
    }

    public void handleRingControlVolume() {
        AppUtils.setRingVolume(context, data);
    }

    public void handleMediaControlVolume() {
        AppUtils.setMediaVolume(context, data);
    }

    public void handleMediaControlRequest() {
        AppUtils.logEvent(context, logTag, "MediaControlRequest", data);
    }

    public void handleMediaControlUpdateArtist() {
        AppUtils.logEvent(context, logTag, "MediaControl", data);
        AppUtils.saveSettingString(context, "RemotePlayingArtist", data);
        // The broadcast carries no extras, so listeners for "MediaControl" read the saved
        // RemotePlaying values instead. The track, album and button handlers work the same way
        // with their own keys.
        Intent intent = new Intent("MediaControl");
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public void handleMediaControlUpdateTrack() {
        AppUtils.logEvent(context, logTag, "MediaControl", data);
        AppUtils.saveSettingString(context, "RemotePlayingTrack", data);
        Intent intent = new Intent("MediaControl");
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public void handleMediaControlUpdateAlbum() {
        AppUtils.logEvent(context, logTag, "MediaControl", data);
        AppUtils.saveSettingString(context, "RemotePlayingAlbum", data);
        Intent intent = new Intent("MediaControl");
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void handleMediaControlUpdateButton() {
        AppUtils.logEvent(context, logTag, "MediaControlUpdateButton", data);
        AppUtils.saveSettingString(context, "RemotePlayingPlayPause", data);
        Intent intent = new Intent("MediaControl");
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public void handleMediaControlUpdate() {
        AppUtils.logEvent(context, logTag, "MediaControl", "MediaControl");
        // Sends the four stored playing values as separate messages. Each one goes to the matching
        // MediaControlUpdate handler, which stores the value and broadcasts MediaControl.
        AppUtils.sendToRemote(context, "MediaControlUpdateTrack/" + AppUtils.readPrefString(context, "PlayingTrack", ""));
        AppUtils.sendToRemote(context, "MediaControlUpdateAlbum/" + AppUtils.readPrefString(context, "PlayingAlbum", ""));
        AppUtils.sendToRemote(context, "MediaControlUpdateArtist/" + AppUtils.readPrefString(context, "PlayingArtist", ""));
        AppUtils.sendToRemote(context, "MediaControlUpdateButton/" + AppUtils.readPrefString(context, "PlayingPlayPause", ""));
    }

    private void takeCall() {
        // Forwarded to the other side, whose TakeCallRequest handler does the work. The loud, mic
        // and reject pairs below follow the same pattern.
        AppUtils.sendToRemote(context, "TakeCallRequest");
    }
    private void takeCallRequest() {
        AppUtils.logEvent(context, logTag, "TakeCallRequest", "TakeCallRequest");
        // Simulates a headset hook press: a key-down and then a key-up ACTION_MEDIA_BUTTON intent,
        // in that order. Both are sent as ordered broadcasts that reach only receivers holding
        // CALL_PRIVILEGED.
        Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
        buttonDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        context.sendOrderedBroadcast(buttonDown, "android.permission.CALL_PRIVILEGED");
        Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
        buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        context.sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
    }

    private void takeCallLoud() {
        AppUtils.sendToRemote(context, "TakeCallLoudRequest");
    }
    private void takeCallLoudRequest() {
        AppUtils.logEvent(context, logTag, "TakeCallLoudRequest", "TakeCallLoudRequest");
        Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
        buttonDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        context.sendOrderedBroadcast(buttonDown, "android.permission.CALL_PRIVILEGED");
        Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
        buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        context.sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");

        // After the same key press, switches audio to in-call mode and turns the speakerphone on.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(true);

    }

    private void setLoudOff() {
        AppUtils.sendToRemote(context, "SetLoudOffRequest");
    }
    private void setLoudOffRequest() {
        AppUtils.logEvent(context, logTag, "SetLoudOffRequest", "SetLoudOffRequest");
        // Each of these handlers sets MODE_IN_CALL first and then changes only the speakerphone or
        // the microphone mute.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(false);
    }

    private void setLoud() {
        AppUtils.sendToRemote(context, "SetLoudRequest");
    }
    private void setLoudRequest() {
        AppUtils.logEvent(context, logTag, "SetLoudRequest", "SetLoudRequest");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(true);
    }

    private void setMicOff() {
        AppUtils.sendToRemote(context, "SetMicOffRequest");
    }
    private void setMicOffRequest() {
        AppUtils.logEvent(context, logTag, "SetMicOffRequest", "SetMicOffRequest");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setMicrophoneMute(true);
    }

    private void setMicOn() {
        AppUtils.sendToRemote(context, "SetMicOnRequest");
    }
    private void setMicOnRequest() {
        AppUtils.logEvent(context, logTag, "SetMicOnRequest", "SetMicOnRequest");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setMicrophoneMute(false);
    }

    private void rejectCall() {
        AppUtils.logEvent(context, logTag, "Action", "RejectCall");
        AppUtils.sendToRemote(context, "RejectCallRequest");
    }


    private void rejectCallRequest() {
        AppUtils.logEvent(context, logTag, "RejectCallRequest", "RejectCallRequest");
    }

    public void findMyPhone() {
        AppUtils.findMyPhone(context, data);
    }

    public void handleOLinkFindMyPhone() {
    }


    /**
     * Sets sendconfirmation and asks the other side for its level with BatteryLevelRequest.
     */
    public void handleBatteryLevel () {
        AppUtils.saveSettingBoolean(context,"sendconfirmation", true);
        AppUtils.sendToRemote(context, "BatteryLevelRequest");
    }
    public void handleBatteryLevelRequest () {
        try {
            AppUtils.logEvent(context, logTag, "BatteryLevelRequest", "BatteryLevelRequest");
            // Uses the same sticky-intent read as handleLowBattery and replies
            // BatteryLevelReceived/level, with -1 when the extra is missing. RuntimeException
            // covers ReceiverCallNotAllowedException and a null intent.
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryStatus.getIntExtra("level", -1);
            AppUtils.logEvent(context, logTag, "settings", String.valueOf(level));
            AppUtils.sendToRemote(context, "BatteryLevelReceived/" + String.valueOf(level));
        } catch (RuntimeException e) {
            Log.e("BatteryLevelRequest", "error info", e);
        }
    }
    public void handleBatteryLevelReceived () {

    }
}
