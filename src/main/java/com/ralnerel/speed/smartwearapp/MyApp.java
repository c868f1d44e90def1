/*
 * Holds the app's process-wide shared state in static fields and static methods, which services,
 * receivers and activities elsewhere in the app call directly. On creation it installs multidex,
 * sets up text-to-speech and an activity-recognition client, starts background services, and then
 * takes a watch-side path (first-run steps or a delayed start task) or a phone-side delayed start
 * task. Sound playback is a chain: queueSound enqueues an item, playNextSound takes the head and
 * hands it to playItemSound on a new thread, and playFinished clears the busy flag and calls
 * playNextSound again. Overlay screens flow through openActivityBox, launchActivity and
 * closeCurrentActivity, which keep the currentBox, previousBox and context-menu flags in step.
 * Keyed bitmap caches, chunked message reassembly, notifications, ringer sync and speed alerts
 * round out the shared services.
 */
package com.ralnerel.speed.smartwearapp;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.ralnerel.speed.link.Overlay.SlideViewService2;
import com.ralnerel.speed.link.Overlay.SpeedViewService;
import com.ralnerel.speed.link.Overlay.TouchAreasService2;
import com.ralnerel.speed.link.Overlay.WidgetsService;
import com.ralnerel.speed.link.Receivers.HourlyReceiver;
import com.ralnerel.speed.link.Receivers.LocationReceiver;
import com.ralnerel.speed.link.Receivers.ScreenOnOffService;
import com.ralnerel.speed.link.Receivers.SendMessageService;
import com.ralnerel.speed.link.actions.BigMessage;
import com.ralnerel.speed.link.actions.ItemIcon;
import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.link.actions.VibrationTrigger;
import com.ralnerel.speed.link.actions.VoiceSettings;
import com.ralnerel.speed.link.message.MessagePacket;
import com.ralnerel.speed.link.message.WearNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The instance is its own speech-init listener and its own client connection and failure listener;
 * onCreate passes it to both the speech engine and the client builder.
 */
public class MyApp extends Application implements TextToSpeech.OnInitListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set to this instance in onCreate; notification methods use it as the context for their
     * intents and builders.
     */
    public static Context appInstance;
    static Boolean isInForeground = false;


    /**
     * Cleared to "" by hideOverlayActivity and by closeCurrentActivity.
     */
    public static String activeOverlayName = "";

    public static Activity currentActivity = null;
    public static Context appContext;
    /**
     * Busy flag for the sound chain. A queued item, a no-wait item or speakOut sets it;
     * playFinished clears it. queueSound treats it as cleared once the "isplayingSoundset" timer
     * passes 30000.
     */
    static Boolean soundPlaying = false;
    /**
     * Last text and force flag given to speakOutText.
     */
    static String speakText = "";
    static Boolean speakFlag = false;
    /**
     * Kept current by onScreenOn and onScreenOff; queueSound reads it to decide whether a sound
     * may have to wait.
     */
    public static Boolean screenOn = true;
    /**
     * Built and connected in onCreate, and reconnected by onConnectionSuspended.
     */
    static GoogleApiClient apiClient;
    static GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    static GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
    public static Boolean notifEnabled = true;
    public static String lastNotifText = "";
    public static Bitmap iconBitmap = null;
    public static Boolean screenOffFlag = false;
    public static String screenOnTag = "", screenOffTag = "";
    static String logTag = "MyApp";
    /**
     * The one player shared by playAssetSound and cancelSounds; a player that is still playing is
     * stopped and released before it is replaced.
     */
    static MediaPlayer mediaPlayer;
    /**
     * Created in onCreate; the utterance progress listener is attached only after onInit reports
     * success.
     */
    static TextToSpeech tts;
    /**
     * The item now playing, used for status updates; playFinished sets it back to null.
     */
    static VoiceSettings currentSound;
    /**
     * Set by launchActivity: the default type, -2 for the media player, -1 for an overlay
     * activity, or the keyboard type for messaging and web pages.
     */
    static int activeOverlayType;
    static ItemIcon contextMenuItem;
    /**
     * Each cache is a bitmap list paired with a key list. Both are appended together, so a key's
     * index in the key list is also its bitmap's index.
     */
    static List<Bitmap> bitmapCache = new ArrayList<Bitmap>();
    static List<String> bitmapCacheKeys = new ArrayList<String>();
    static List<Bitmap> appWidgetBitmapCache = new ArrayList<Bitmap>();
    static List<String> appWidgetBitmapKeys = new ArrayList<String>();
    static List<Bitmap> widgetBitmapCache = new ArrayList<Bitmap>();
    static List<String> widgetBitmapKeys = new ArrayList<String>();
    public static List<String> pendingSounds = new ArrayList<String>();
    public static List<ItemIcon> overlayItems = new ArrayList<ItemIcon>();
    public static List<ItemIcon> contextMenuItems = new ArrayList<ItemIcon>();
    public static List<String> enabledFeatures = new ArrayList<>();
    /**
     * FIFO of items waiting to play; playNextSound always takes index 0.
     */
    public static List<VoiceSettings> soundQueue = new ArrayList<>();
    /**
     * updateNotifStatus moves an updated notification to the end of this list.
     */
    public static List<WearNotification> notifQueue = new ArrayList<>();
    public static List<WearNotification> pendingNotifs = new ArrayList<WearNotification>();
    /**
     * Replaced by loadAlerts; testAlerts checks each trigger.
     */
    static ArrayList<VibrationTrigger> alertItems = new ArrayList<VibrationTrigger>();
    static int playCount;
    static Boolean stopped = false;
    static Boolean postStartDone = false;
    /**
     * The latest and the one-before activity requests; openActivityBox compares them to decide
     * between launching and closing.
     */
    static StringBox currentBox = new StringBox();
    static StringBox previousBox = new StringBox();
    static int startCounter = 0;
    /**
     * State for advanceWidgetGroup: step 0 after a group opens, 1 after the first advance.
     */
    static int widgetGroupStep = 0;
    static String widgetGroupName = "";
    /**
     * When false, every bitmap getter loads and scales on each call, and the cache lists are not
     * touched.
     */
    static Boolean cacheEnabled = true;
    /**
     * Stamped by launchActivity; closeCurrentActivity ignores close requests while elapsedSince of
     * this value is 1500 or less.
     */
    static String lastOpenTime = "0";
    static StringBox lastBox = new StringBox();
    static StringBox lastBox2 = new StringBox();
    static Boolean spareFlag = false;
    static int refreshInterval = 1000;
    /**
     * The context menu and context activity take precedence over the current box in
     * closeCurrentActivity; reopenAfterContext makes closeContextActivity relaunch the current
     * box.
     */
    static Boolean contextMenuOn = false, contextActivityOn = false, reopenAfterContext = false;
    static String lastSpeed = "0";
    static Long timestampA = 0l;
    static Long timestampB = 0l;
    static Long timestampC = 0l;
    static Long timestampD = 0l;
    static int soundVolumeLevel = 0;
    /**
     * Set when a widget panel, widget group or touch-area widgets screen is launched;
     * refreshWidgetPanel updates the panel only while it is set.
     */
    static Boolean widgetPanelOpen = false;
    static Boolean spareFlag2 = false;
    static Boolean speakingFlag = false;
    /**
     * Set by setNotifVolume so that playFinished restores the saved stream volume once and then
     * clears the flag.
     */
    static Boolean volumeChanged = false;
    static Thread soundThread;
    /**
     * Arguments passed to showOverlayActivity when an "OverlayActivity" box is launched;
     * openOverlayActivity resets it to an empty box.
     */
    static StringBox overlayArgs;
    /**
     * Remembered by showOverlayActivity so that hideOverlayActivity can send the matching off
     * command.
     */
    static String overlayName = "";
    /**
     * Holds both outgoing messages (sent part by part on request) and incoming ones being rebuilt,
     * found by source id.
     */
    static List<BigMessage> bigMessageParts = new ArrayList<>();
    static String pendingText = "";
    String pendingMessage = "";
    /**
     * Created on first use by setHourlyTimer or cancelHourlyTimer.
     */
    private static HourlyReceiver hourlyReceiver;
    private long lastCloseTime = 0;
    long timerW = 0, timerX = 0, timerY = 0, timerZ = 0;
    /**
     * Registered in onCreate for local broadcasts with the action "MyApp".
     */
    private BroadcastReceiver screenReceiver = new ScreenReceiver(this);

    /**
     * MultiDex.install must run here, before onCreate, so that classes stored in secondary dex
     * files can be loaded when onCreate and later code reference them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Static contexts are set first because nearly every later step, including the AppUtils
        // helpers, reads appContext.
        appContext = getApplicationContext();
        AppUtils.appContext = appContext;
        appInstance = this;
        // Resets the "LaunchServicesRunning" flag at every process start, so a value saved by an
        // earlier process does not carry over.
        AppUtils.setPrefBoolean("LaunchServicesRunning", false);
        // postStart reads this timer and logs the elapsed value divided by 1000.
        AppUtils.startTimer("startduration");

        connectionCallbacks = this;
        connectionFailedListener = this;
        AppUtils.logEvent(appContext, logTag, "onCreate", "onCreate");
        AppUtils.logEventBoolean(appContext, logTag, "H.isWear(context)", AppUtils.isWear(appContext));
        // The send service is started only if it is not already running, so a restarted process
        // does not send a second start.
        if (!AppUtils.isMyServiceRunning(appContext, SendMessageService.class)) {

            startService(new Intent(this, SendMessageService.class));
        }
        // The speech engine reports to onInit; the client reports to onConnected, which asks for
        // the activity updates.
        tts = new TextToSpeech(this, this);
        apiClient = new GoogleApiClient.Builder(this).addApi(ActivityRecognition.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener).build();
        // connect returns at once; the result arrives later through onConnected or
        // onConnectionFailed.
        apiClient.connect();

        // Triggers are loaded before the services start, so testAlerts has a list to check.
        loadAlerts();
        // Watch-side start: set up and start the wear services, load settings, tell the peer
        // whether a speaker is present, and make sure the screen on/off service is running.
        if (AppUtils.isWear(appContext)) {
            AppUtils.setupWear(appContext);
            AppUtils.startWearServices(appContext);
            AppUtils.loadWearSettings(appContext);
            AppUtils.logBoolean(logTag, "firststartdone", AppUtils.getPrefBoolean("firststartdone", false));
            AppUtils.sendToPeer("isSpeakerSupported", AppUtils.isSpeakerSupported() ? "1" : "0");
            Boolean isMyServiceRunning = AppUtils.isMyServiceRunning(appContext, ScreenOnOffService.class);

            AppUtils.logBoolean(logTag, "isMyServiceRunning ScreenOnOffService", isMyServiceRunning);
            if (!isMyServiceRunning) {
                appContext.startService(new Intent(appContext, ScreenOnOffService.class));
            }
            // Until "firststartdone" is true, firstRun runs instead of the normal start; after
            // that, the speed view service starts and StartDelayTask follows 4000 ms later.
            if (!AppUtils.getPrefBoolean("firststartdone", false)) {
                firstRun();

            } else {
                startService(new Intent(this, SpeedViewService.class));
                new Handler().postDelayed(new StartDelayTask(this), 4000);
            }

        } else {
            // On the phone, only PhoneStartTask is scheduled, 3000 ms after creation.
            new Handler().postDelayed(new PhoneStartTask(this), 3000);
        }

        LocalBroadcastManager.getInstance(appContext).registerReceiver(screenReceiver,
                new IntentFilter("MyApp"));


    }

    /**
     * The "firstlaunchstarted" flag is set before any work, so repeated calls on the watch run the
     * first-launch steps only once, even while "firststartdone" is still false.
     */
    public static void firstRun() {
        AppUtils.log(logTag, "FirstRun", "FirstRun");
        if (AppUtils.isWatchSide() && !AppUtils.getPrefBoolean("firstlaunchstarted", false)) {

            AppUtils.setPrefBoolean("firstlaunchstarted", true);
            AppUtils.logEvent(appContext, logTag, "!!!!!!!!!!!!!!!!!!!! FirstRun !!!!!!!!!!!!!!",
                    "!!!!!!!!!!!!!!!!!!!! FirstRun !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            AppUtils.sendCommand(new String[]{"WearInstalled"});
            AppUtils.runFirstLaunch(appContext);
        }
    }

    public static void phoneStart() {

        disableFeatures();

    }

    /**
     * On the watch it marks start-up done and resets startCounter; on both sides it logs the start
     * duration measured from the timer started in onCreate.
     */
    public static void postStart() {
        AppUtils.log(logTag, "postStart", "start");
        if (AppUtils.isWatchSide()) {
            postStartDone = true;
            startCounter = 0;


        }
        AppUtils.log(logTag, "postStart", "end");
        AppUtils.logLong(logTag, "startduration", AppUtils.getElapsed(appContext, "startduration") / 1000);
    }

    public static Boolean isPostStartDone() {
        return postStartDone;
    }

    /**
     * Turns the reply and harmony flags off and leaves the media player flag on; enableFeature is
     * what turns individual features on again.
     */
    public static void disableFeatures() {
        AppUtils.log(logTag, "disablefeatures", "disablefeatures");
        AppUtils.setPrefBoolean("replytonotifenabled", false);
        AppUtils.setPrefBoolean("mediaplayerenabled", true);
        AppUtils.setPrefBoolean("harmonyenabled", false);

    }

    /**
     * On the watch, each feature name is recorded and sent to the peer only the first time it is
     * seen. On the phone, the three known names set their preference flags, and any other name is
     * ignored.
     */
    public static void enableFeature(String feature) {
        AppUtils.log(logTag, "enablefeature feature", feature);
        if (AppUtils.isWatchSide()) {
            if (!enabledFeatures.contains(feature)) {
                enabledFeatures.add(feature);
                AppUtils.sendToPeer("enablefeature", feature);
            }
        } else {
            switch (feature) {
                case "replytonotif":
                    AppUtils.setPrefBoolean("replytonotifenabled", true);
                    break;
                case "mediaplayer":
                    AppUtils.setPrefBoolean("mediaplayerenabled", true);
                    break;
                case "harmony":
                    AppUtils.setPrefBoolean("harmonyenabled", true);
                    break;
            }
        }
    }


    @Override
    public void onInit(int status) {
        AppUtils.logInt(logTag, "onInit status", status);
        if (status == TextToSpeech.SUCCESS) {
            tts.setOnUtteranceProgressListener(new UtteranceListener(this));

        } else {
            Log.e("MainActivity", "Initilization Failed!");
        }
    }

    /**
     * Clears the screen-on tag and updates screenOn; only a device that is not the phone forwards
     * the event to the speed view service.
     */
    public static void onScreenOn() {
        AppUtils.log(logTag, "ScreenOn", "ScreenOn");
        screenOnTag = "";

        screenOn = true;
        if (!AppUtils.isPhoneSide()) {
            AppUtils.postToService("SpeedViewService", "screenon");
        }
    }

    /**
     * On the phone, turning the screen off stops the ringtone during a call if the user has that
     * option on. On the watch, the event is forwarded and screenOffFlag is cleared.
     */
    public static void onScreenOff() {
        AppUtils.log(logTag, "ScreenOff", "ScreenOff");
        screenOffTag = "";

        screenOn = false;
        if (AppUtils.isPhoneSide()) {
            // The non-short-circuit & reads both preferences; the ringtone stops only when the
            // option (default true) and "CallInProgress" are both true.
            if (AppUtils.getPrefBoolean("stopringtonescreenofenabled", true) & AppUtils.getPrefBoolean("CallInProgress", false)) {
                AppUtils.stopRingtone();
            }

        } else {
            AppUtils.postToService("SpeedViewService", "screenoff");
            screenOffFlag = false;
        }

    }

    /**
     * Takes effect only for the group now open. Example: after launchActivity opens group "G", the
     * first advanceWidgetGroup("G") moves the step from 0 to 1, and each later call reopens the
     * group. Other names are ignored.
     */
    public static void advanceWidgetGroup(String name) {
        if (widgetGroupName.equals(name)) {
            switch (widgetGroupStep) {
                case 0:
                    widgetGroupStep++;
                    break;
                case 1:
                    AppUtils.reopenWidgetGroup(appContext);
                    break;
            }
        }
    }

    /**
     * Decides whether an incoming sound plays now, waits in the queue, or is only marked as muted;
     * each outcome is written to the item's "playstatus".
     */
    public static void queueSound(VoiceSettings item) {
        Boolean playnow = false;
        AppUtils.setSoundStatus(item, "playstatus", "Received on watch");
        String isMute = AppUtils.getMuteStatus();
        AppUtils.log(logTag, "ismute", isMute);
        // An unforced item is dropped with the mute reason as its status whenever getMuteStatus
        // returns a non-empty string; forced items skip the mute check entirely.
        if (!item.isForced() && !isMute.equals("")) {
            if (!isMute.equals("")) {
                AppUtils.setSoundStatus(item, "playstatus", isMute);
            }
        } else {
            Boolean isplayingSound = soundPlaying;
            Long isplayingSoundset = AppUtils.getElapsed(appContext, "isplayingSoundset");
            // a sound flagged as playing for more than 30 s is considered finished
            if (isplayingSoundset > 30000) {
                isplayingSound = false;
                soundPlaying = false;
            }
            // playnow is false only on the watch, with the screen on, for an item with a long
            // value, when shouldWaitForAmbient returns true.
            if (AppUtils.isWatchSide() && screenOn && item.hasLongValue()) {
                playnow = !AppUtils.shouldWaitForAmbient();
            } else {
                playnow = true;
            }
            AppUtils.logBoolean(logTag, "addSoundtoQueue playnow", playnow);
            AppUtils.logBoolean(logTag, "addSoundtoQueue isplayingSound", isplayingSound);


            // No-wait items never enter the queue, so one that cannot play now is not played
            // later.
            if (!item.isNoWait()) {
                soundQueue.add(item);
            }
            if (!isplayingSound & playnow) {
                // A no-wait item interrupts whatever is playing and starts at once, and the queue
                // is kept as it was.
                if (item.isNoWait()) {
                    cancelSounds();
                    currentSound = item;
                    playItemSound(currentSound);
                    soundPlaying = true;
                    AppUtils.resetTimer(appContext, "isplayingSoundset");
                    if (item.isCallRing()) {
                        AppUtils.setPrefBoolean("CallRingOn", true);
                    }
                    AppUtils.setSoundStatus(currentSound, "playstatus", "Start Playing Asap");
                } else {
                    // This plays the queue head, which may be an older waiting item. Example: if A
                    // is waiting for ambient mode and B arrives once playing is allowed, A plays
                    // first and B follows after playFinished.
                    playNextSound();
                }

            } else {
                // The item stays queued (unless it is no-wait) and its status records why: ambient
                // wait or another sound playing.
                if (!playnow) {
                    AppUtils.setSoundStatus(item, "playstatus", "Waiting Ambient Mode");
                } else {
                    if (isplayingSound) {
                        AppUtils.setSoundStatus(item, "playstatus", "Watch is Playing another Sound");
                    }
                }
            }


        }
    }

    /**
     * Always clears "CallRingOn", but cancels playback only when the current item is a call ring,
     * so other sounds keep playing.
     */
    public static void stopRingtone() {
        AppUtils.logBoolean(logTag, "currentItemSound != null", currentSound != null);
        AppUtils.setPrefBoolean("CallRingOn", false);


        if (currentSound != null) {

        }
        if (currentSound != null && currentSound.isCallRing()) {
            cancelSounds();
        }
    }

    /**
     * Stops the media player only while it is playing, and always stops speech; soundPlaying and
     * the queue are left unchanged. Exceptions, such as from a released player, are logged and not
     * thrown.
     */
    public static void cancelSounds() {
        AppUtils.log(logTag, "cancelSounds", "cancelSounds");
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();


            }
            tts.stop();

        } catch (Exception e) {
            AppUtils.log(logTag, "cancelSounds Exception", e.toString());
        }
    }

    /**
     * With an empty queue it does nothing, so after playFinished the chain stops with soundPlaying
     * false. Otherwise the head becomes currentSound, the busy timer is restarted, and the head is
     * removed.
     */
    public static void playNextSound() {
        AppUtils.logInt(logTag, "speekIfNeeded itemSoundList.size()", soundQueue.size());

        if (soundQueue.size() > 0) {
            currentSound = soundQueue.get(0);
            playItemSound(currentSound);
            // Busy until playFinished, so an item queued meanwhile waits.
            soundPlaying = true;
            AppUtils.resetTimer(appContext, "isplayingSoundset");
            soundQueue.remove(0);
            AppUtils.setSoundStatus(currentSound, "playstatus", "Start Playing");
        }
    }

    /**
     * Scales a 0–10 level to the music stream's maximum, where -1 means leave the volume as it is.
     * Example: max 15 and value 7 give 15*7/10 = 10.5, truncated to 10. The old volume is saved
     * first so that restoreVolume can bring it back.
     */
    public static void setNotifVolume(int value) {
        if (value != -1) {
            volumeChanged = true;
            AppUtils.logInt(logTag, "setNotifVolume vol", value);
            AppUtils.saveRestoreVolume(appContext, AudioManager.STREAM_MUSIC, "Save");
            int max = AppUtils.getMaxVolume();
            int target = (int) ((((float) max * value) / 10));
            AppUtils.setStreamVolume(AudioManager.STREAM_MUSIC, target);

        }
    }

    public static void restoreVolume() {
        AppUtils.saveRestoreVolume(appContext, AudioManager.STREAM_MUSIC, "Restore");
    }

    /**
     * Playback runs in a SoundPlayTask on a new thread so that the caller does not block;
     * soundThread keeps only the latest thread.
     */
    public static void playItemSound(VoiceSettings item) {
        AppUtils.log(logTag, "playItemSound item.getValue()", item.getValue());

        soundThread = new Thread(new SoundPlayTask(item));
        soundThread.start();
    }

    public static void speakOutText(String text, Boolean force) {
        AppUtils.log(logTag, "speakOutInit", "text");
        speakText = text;
        speakFlag = force;
        speakOut(text, force);

    }

    /**
     * The non-short-circuit | lets force override mute. Rate and pitch are stored as percentages:
     * 150 becomes 1.5 and 100 is normal. QUEUE_ADD appends to any text still being spoken, and the
     * "MessageId" utterance id is what the progress listener sees. soundPlaying is set so that
     * queued sounds wait for the speech to finish.
     */
    public static void speakOut(String text, Boolean force) {
        AppUtils.log(logTag, "speakOut text", text);
        if (!(AppUtils.isMuted()) | force) {
            soundPlaying = true;
            AppUtils.log(logTag, "speakOut test", "test");
            float speechRate = ((float) AppUtils.getSpeechRate()) / 100;
            tts.setSpeechRate(speechRate);
            float speechPitch = ((float) AppUtils.getSpeechPitch()) / 100;
            tts.setPitch(speechPitch);


            HashMap<String, String> map = new HashMap<String, String>();
            map.put("utteranceId", "MessageId");
            tts.speak(text, TextToSpeech.QUEUE_ADD, map);
        }
    }

    /**
     * The title is spoken at once and NotifDelayTask runs 1000 ms later; mute is bypassed only
     * when force is true.
     */
    public static void speakNotif(WearNotification notif, Boolean force) {
        if (!(AppUtils.isMuted()) | force) {

            tts.speak(notif.getTitle(), TextToSpeech.QUEUE_ADD, null, null);
            new Handler().postDelayed(new NotifDelayTask(notif), 1000);

        }
    }

    /**
     * Ends the current item and moves the chain on: the saved volume is restored if it was
     * changed, the busy flag and current item are cleared, and the next queued item starts.
     */
    public static void playFinished() {
        AppUtils.setPrefBoolean("CallRingOn", false);
        AppUtils.log(logTag, "playFinished", "playFinished");

        if (volumeChanged) {
            MyApp.restoreVolume();
        }
        volumeChanged = false;
        soundPlaying = false;
        AppUtils.setSoundStatus(currentSound, "playstatus", "Finished Playing");
        currentSound = null;
        playNextSound();

    }

    /**
     * Plays one file through a new MediaPlayer. Mute is bypassed when priority is true, and the
     * previous player is stopped and released only if it is still playing.
     */
    public static void playAssetSound(String file, Boolean priority) {
        AppUtils.log(logTag, "PlayAssetSound file", file);
        if (!AppUtils.isMuted() | priority) {
            try {


                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            } catch (Exception e) {
                AppUtils.log(logTag, "PlayAssetSound Exception", e.toString());
            }
            try {


                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new CompletionListener());
                mediaPlayer.setOnPreparedListener(new PreparedListener());
                // Paths containing this folder name get a "file:/" prefix before being set as the
                // data source.
                if (file.contains("WhatsApp Voice Notes")) {
                    AppUtils.log(logTag, "PlayAssetSound", "WhatsApp");
                    file = "file:/" + file;
                    AppUtils.log(logTag, "WhatsApp file2", file);

                    mediaPlayer.setDataSource(file);
                } else if (file.startsWith("notifsounds/")) {

                    AssetFileDescriptor descriptor = appContext.getAssets().openFd(file);
                    mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    descriptor.close();
                } else {
                    // Any other name is a user sound under external storage root + configured
                    // subpath + name. If it is missing, the watch asks the peer for it and
                    // remembers its name in "IncomingSoundtoPlay", while the phone shows a toast.
                    String userSoundspath = AppUtils.getString(R.string.usersoundspath);
                    String path = Environment.getExternalStorageDirectory().toString();
                    String filePath = path + userSoundspath + file;

                    Boolean exist = AppUtils.userFileExists(appContext, userSoundspath + file);
                    AppUtils.logBoolean(logTag, "PlayAssetSound exist", exist);
                    AppUtils.log(logTag, "PlayAssetSound filePath", filePath);
                    if (!exist) {
                        if (AppUtils.isWatchSide()) {
                            AppUtils.sendToPeer("RequestSound", file);
                            AppUtils.setPrefString("IncomingSoundtoPlay", file);
                        } else {
                            AppUtils.showToast(appContext, R.string.missingaudiofile);
                        }
                        AppUtils.setSoundStatus(currentSound, "playstatus", "Playing error Missing File");
                    } else {
                        mediaPlayer.setDataSource(filePath);
                    }
                }
                // prepare runs synchronously here, so start follows straight after; the end of
                // playback is reported to the completion listener.
                mediaPlayer.prepare();
                mediaPlayer.setVolume(1f, 1f);
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
            } catch (Exception e) {
                AppUtils.log(logTag, "PlayAssetSound2 Exception", e.toString());
                e.printStackTrace();
                AppUtils.setSoundStatus(currentSound, "playstatus", "Playing error");
            }
        } else {
            AppUtils.setSoundStatus(currentSound, "playstatus", "Not played (mute)");
        }
    }

    public static void onSoundsIdle() {


    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * "Flashlight" is sent as its own command to the lock-screen overlay service, and every other
     * name is forwarded with its args. The name is kept for hideOverlayActivity.
     */
    public static void showOverlayActivity(String name, StringBox args) {
        AppUtils.log(logTag, "showOverlayActivity name", name);
        overlayName = name;
        switch (name) {
            case "Flashlight":
                AppUtils.sendToService(appContext, "LockScreenOverlayService", "FlashlightOn");
                break;
            default:
                AppUtils.sendOverlayCommand("LockScreenOverlayService", "OverlayActivityOn", name, args);
                break;
        }
    }

    /**
     * Sends the off command matching the name that was shown, then clears the name, so a second
     * call sends the generic off command.
     */
    public static void hideOverlayActivity() {
        activeOverlayName = "";
        switch (overlayName) {
            case "Flashlight":
                AppUtils.sendToService(appContext, "LockScreenOverlayService", "FlashlightOff");
                break;
            default:
                AppUtils.signalService("LockScreenOverlayService", "OverlayActivityOff");
                break;
        }

        overlayName = "";

    }

    /**
     * Resets the overlay args to an empty box before the request, because launchActivity passes
     * overlayArgs on to showOverlayActivity.
     */
    public static void openOverlayActivity(String name) {
        overlayArgs = new StringBox();
        openActivityStrings(new String[]{"OverlayActivity", name});

    }

    public static void openActivityStrings(String... list) {
        openActivityBox(new StringBox(list));
    }

    public static void openActivityBox(StringBox list) {
        String name = list.getValueAt(0);
        AppUtils.log(logTag, "openActivity", name);

        // previousBox must take the old request before currentBox is replaced, or the comparison
        // below would always see two equal boxes.
        previousBox = currentBox;
        currentBox = list;
        // the activity is launched only when the request repeats the previous one
        if (currentBox.sameAs(previousBox)) {
            launchActivity(currentBox);
        } else {
            closeCurrentActivity();
        }

    }

    /**
     * An empty box does nothing. Otherwise the open time is stamped, the panel flag and overlay
     * type are reset, and the first value chooses the screen; "gridview" and unknown names change
     * only that state. OverlayDelayTask is scheduled 1000 ms later in every non-empty case.
     */
    private static void launchActivity(StringBox list) {
        if (list.size() > 0) {


            lastOpenTime = AppUtils.now();
            widgetPanelOpen = false;
            activeOverlayType = AppUtils.overlayTypeDefault;

            switch (list.getValueAt(0)) {
                case "widgetpanel":
                    AppUtils.openWidgetPanel(appContext);
                    widgetPanelOpen = true;
                    break;
                case "widgetgroup":
                    widgetGroupStep = 0;
                    widgetGroupName = list.getValueAt(1);
                    AppUtils.openWidgetGroup(appContext, list.getValueAt(1));
                    widgetPanelOpen = true;
                    break;
                case "gridview":
                    break;
                case "mediaplayer":
                    AppUtils.openMediaPlayer(appContext);
                    activeOverlayType = -2;
                    break;
                case "touchareawidgets":
                    AppUtils.openTouchAreaWidgets(appContext, list.getValueAt(1));
                    widgetPanelOpen = true;
                    break;

                case "startMessaging":
                    AppUtils.sendToServiceWithData(appContext, "WidgetsService", "Message", "startMessaging", "data", list.getValueAt(1));
                    activeOverlayType = AppUtils.overlayTypeKeyboard;
                    break;
                case "startCustomWebPage":
                    AppUtils.sendServiceMessage(appContext, "WidgetsService", "Message", "startCustomWebPage");
                    activeOverlayType = AppUtils.overlayTypeKeyboard;
                    break;
                case "OverlayActivity":
                    showOverlayActivity(list.getValueAt(1), overlayArgs);
                    activeOverlayType = -1;
                    break;
            }
            new Handler().postDelayed(new OverlayDelayTask(), 1000);
        }
    }

    public static void refreshWidgetPanel() {

        if (widgetPanelOpen) {
            AppUtils.updateWidgetPanel();
        }
    }

    /**
     * Closes the current screen and then runs afterClose.
     */
    public static void closeAndCleanup() {
        closeCurrentActivity();
        afterClose();
    }

    /**
     * Picks one thing to close, in this order: the context menu, then the context activity, then
     * the current box (clearing both boxes), and closeAll when no box is recorded. Requests within
     * 1500 of the last launch are only logged.
     */
    public static void closeCurrentActivity() {
        activeOverlayName = "";
        long timeSinceOpen = AppUtils.elapsedSince(lastOpenTime);
        if (timeSinceOpen > 1500) {
            AppUtils.logBoolean(logTag, "closeCurrentActivity isContextMenuOn", contextMenuOn);
            AppUtils.logBoolean(logTag, "closeCurrentActivity isContextActivityOn", contextActivityOn);
            AppUtils.logBox(logTag, "closeCurrentActivity currentActivity", currentBox);
            if (contextMenuOn) {
                hideContextMenu();
            } else if (contextActivityOn) {
                closeContextActivity();
            } else {
                if (!currentBox.isEmpty()) {
                    closeActivityBox(currentBox);
                    currentBox = new StringBox();
                    previousBox = new StringBox();
                } else {
                    closeAll();
                }
            }
        } else {
            AppUtils.log(logTag, "closeCurrentActivity toosoon", "toosoon");
        }

    }

    /**
     * Closes every kind of screen at once, whatever is recorded in currentBox.
     */
    public static void closeAll() {
        AppUtils.log(logTag, "closeall", "closeall");
        SlideViewService2.closeWidgetPager();
        SlideViewService2.refreshSlideViews();
        WidgetsService.closeAllWidgets();
        TouchAreasService2.hideAllWidgets();
        AppUtils.closeOverlays();
        AppUtils.sendServiceMessage(appContext, "ShowWebPageBigView", "Message", "close");

        AppUtils.sendToService(appContext, "WidgetsService", "closekb");
        AppUtils.sendToService(appContext, "LockScreenOverlayService", "closeall");

    }

    public static void closeCurrentActivityBox() {
        closeActivityBox(currentBox);
    }

    public static void closeActivityArgs(String... list) {
        closeActivityBox(new StringBox(list));
    }

    /**
     * Maps the first value to a close code and then acts on that code. "mediaplayer" and
     * "gridview" need no action, names not listed give -1 and nothing happens, and an empty box is
     * ignored.
     */
    public static void closeActivityBox(StringBox list) {
        int closeCode = -1;
        if (list.size() > 0) {
            AppUtils.log(logTag, "closeActivity", list.getValueAt(0));

            switch (list.getValueAt(0)) {
                case "widgetpanel":
                    closeCode = 0;
                    break;
                case "widgetgroup":
                    closeCode = 1;
                    break;
                case "mediaplayer":
                    closeCode = 2;
                    break;
                case "touchareawidgets":
                    closeCode = 3;
                    break;
                case "gridview":
                    closeCode = 4;
                    break;
                case "ShowWebPageBigView":
                    closeCode = 5;
                    break;
                case "startMessaging":
                    closeCode = 6;
                    break;
                case "startCustomWebPage":
                    closeCode = 7;
                    break;
                case "OverlayActivity":
                    closeCode = 8;
                    break;
            }
            switch (closeCode) {

                case 0:

                    SlideViewService2.closeWidgetPager();
                    break;
                case 1:
                    SlideViewService2.refreshSlideViews();
                    WidgetsService.closeWidgetGroups();
                    break;
                case 2:

                    break;
                case 3:

                    TouchAreasService2.hideAllWidgets();
                    break;
                case 4:

                    break;
                case 5:

                    AppUtils.sendServiceMessage(appContext, "ShowWebPageBigView", "Message", "close");

                    break;
                case 6:

                    AppUtils.sendToService(appContext, "WidgetsService", "closekb");
                    break;
                case 7:

                    AppUtils.sendToService(appContext, "WidgetsService", "closekb");
                    break;
                case 8:
                    MyApp.hideOverlayActivity();
                    break;
            }
        }
    }

    /**
     * The current box is closed but kept in currentBox; only the menu flag and the menu item
     * change.
     */
    public static void showContextMenu(ItemIcon item) {
        AppUtils.log(logTag, "showContextMenu", "showContextMenu");
        MyApp.closeActivityBox(MyApp.currentBox);
        setContextMenuItem(item);
        contextMenuOn = true;
    }

    public static void hideContextMenu() {
        AppUtils.log(logTag, "hideContextMenu", "hideContextMenu");
        contextMenuOn = false;
    }

    /**
     * keep decides whether closeContextActivity relaunches currentBox after this overlay closes.
     */
    public static void openContextActivity(String name, StringBox args, Boolean keep) {
        AppUtils.log(logTag, "openContextActivity name", name);
        contextActivityOn = true;
        showOverlayActivity(name, args);
        reopenAfterContext = keep;
    }

    public static void openContextActivityDefault(String name, Boolean keep) {
        openContextActivity(name, new StringBox(), keep);
    }

    public static void closeContextActivity() {
        AppUtils.log(logTag, "closeContextActivity", "closeContextActivity");
        hideOverlayActivity();
        contextActivityOn = false;
        if (reopenAfterContext) {
            openActivityAfterContext();
        }
    }

    /**
     * Calls launchActivity directly and skips the equal-request check in openActivityBox.
     */
    public static void openActivityAfterContext() {
        AppUtils.logBox(logTag, "openActivityafterContex currentActivity", currentBox);
        launchActivity(currentBox);
    }

    public static String getDefaultText() {
        return "";
    }

    public static void setContextMenuItem(ItemIcon item) {
        contextMenuItem = item;
    }

    public static ItemIcon getContextMenuItem() {
        return contextMenuItem;
    }


    public static void afterClose() {
    }

    /**
     * The message is stored so that later setBigMessageIndex calls can send any part the peer asks
     * for; part 0 goes out at once.
     */
    public static void sendBigMessage(BigMessage item) {
        bigMessageParts.add(item);
        item.sendPart(0);
    }

    /**
     * The box holds the id at 0, the part index at 1 and the total count at 2. Example with count
     * 3: index 0 creates the message and asks for 1, index 1 is appended and asks for 2, and index
     * 2 joins the parts and handles the whole message. Any part after 0 needs an earlier part 0
     * with the same id.
     */
    public static void addBigMessagePart(StringBox list) {
        AppUtils.log(logTag, "addBigMessagePart sbox", list.toJsonString());

        int index = Integer.parseInt(list.getValueAt(1));
        int size = Integer.parseInt(list.getValueAt(2));
        AppUtils.logInt(logTag, "addBigMessagePart index", index);
        AppUtils.logInt(logTag, "addBigMessagePart size", size);
        BigMessage item = null;
        if (index == 0) {

            item = new BigMessage(list);
            bigMessageParts.add(item);
        } else {

            item = findBigMessage(list.getValueAt(0));
            item.addPart(list);

        }

        // request the next part until the last one has arrived
        if (index < size - 1) {
            AppUtils.sendCommand(new String[]{"getBigMessagePart", list.getValueAt(0), String.valueOf(index + 1)});

        } else {


            String message = item.joinParts();
            AppUtils.log(logTag, "addBigMessagePart message", message);
            MessagePacket messagePacket = new MessagePacket(appContext, message);
            AppUtils.handleMessagePacket(appContext, messagePacket);
        }

    }

    /**
     * Sends the requested part of a message stored earlier by sendBigMessage; the id must already
     * be in bigMessageParts.
     */
    public static void setBigMessageIndex(String sid, int index) {
        BigMessage item = findBigMessage(sid);
        item.sendPart(index);
    }

    // returns the last stored message with the given source id, or null
    public static BigMessage findBigMessage(String sid) {
        BigMessage item = null;
        for (BigMessage listItem : bigMessageParts) {
            if (listItem.getSourceId().equals(sid)) {
                item = listItem;
            }

        }
        return item;
    }

    /**
     * Unscaled lookup that shares its key list with getScaledBitmap, so whichever method first
     * loads a refId decides whether the cached bitmap is scaled.
     */
    public static Bitmap getCachedBitmap(String refId) {

        Bitmap bitmap = null;
        if (cacheEnabled) {
            int index = bitmapCacheKeys.indexOf(refId);
            if (index == -1) {
                bitmapCache.add(AppUtils.getBitmap(appContext, refId));
                bitmapCacheKeys.add(refId);
                index = bitmapCache.size() - 1;


            }
            bitmap = bitmapCache.get(index);
        } else {
            bitmap = AppUtils.getBitmap(appContext, refId);
        }
        return bitmap;
    }

    public static Bitmap getDefaultSizeBitmap(String refId) {
        return getScaledBitmap(refId, AppUtils.defaultIconSize);
    }

    /**
     * On the watch, the default size is replaced by the "widgetssizeval" preference. The cache key
     * is refId alone, so after the first load a different size returns the bitmap first stored.
     */
    public static Bitmap getScaledBitmap(String refId, int size) {
        Boolean isWear = AppUtils.isWatchSide();
        if (size == AppUtils.defaultIconSize & isWear) size = AppUtils.getPrefInt("widgetssizeval", AppUtils.defaultIconSize);
        Bitmap bitmap = null;
        if (cacheEnabled) {
            int index = bitmapCacheKeys.indexOf(refId);
            if (index == -1) {
                Bitmap tmpBitmap = AppUtils.getBitmap(appContext, refId);
                tmpBitmap = AppUtils.scaleBitmap(appContext, tmpBitmap, size, size);
                bitmapCache.add(tmpBitmap);
                bitmapCacheKeys.add(refId);


            }
            index = bitmapCacheKeys.indexOf(refId);
            bitmap = bitmapCache.get(index);
        } else {
            Bitmap tmpBitmap = AppUtils.getBitmap(appContext, refId);
            bitmap = AppUtils.scaleBitmap(appContext, tmpBitmap, size, size);
        }
        return bitmap;
    }

    /**
     * The cache key comes from package and activity. On the watch, the size comes from
     * "appwidgetssizeval" with the app icon size as default; otherwise it is the default icon
     * size.
     */
    public static Bitmap getAppBitmap(String package_name, String activity_name) {
        int size = AppUtils.defaultIconSize;
        if (AppUtils.isWatchSide())
            size = AppUtils.getPrefInt("appwidgetssizeval", AppUtils.appIconSize);
        Bitmap result = null;
        String cacheKey = AppUtils.getAppKey(package_name, activity_name);
        if (cacheEnabled) {
            int index = appWidgetBitmapKeys.indexOf(cacheKey);
            if (index == -1) {
                Bitmap tmpBitmap = AppUtils.getAppIcon(appContext, package_name, activity_name);
                tmpBitmap = AppUtils.scaleBitmap(appContext, tmpBitmap, size, size);
                appWidgetBitmapCache.add(tmpBitmap);
                appWidgetBitmapKeys.add(cacheKey);

            }

            index = appWidgetBitmapKeys.indexOf(cacheKey);

            result = appWidgetBitmapCache.get(index);
        } else {
            Bitmap tmpBitmap = AppUtils.getAppIcon(appContext, package_name, activity_name);
            result = AppUtils.scaleBitmap(appContext, tmpBitmap, size, size);
        }


        return result;
    }

    /**
     * Keyed by uuid only: callerType and refId are used only when the uuid is not cached yet, and
     * size only when it is first loaded.
     */
    public static Bitmap getWidgetBitmap(Context context, int callerType, String uuid, String refId, int size) {
        Bitmap result = null;
        Boolean isWear = AppUtils.isWatchSide();
        if (size == AppUtils.defaultIconSize & isWear) size = AppUtils.getPrefInt("widgetssizeval", AppUtils.defaultIconSize);

        if (cacheEnabled) {
            int index = widgetBitmapKeys.indexOf(uuid);
            if (index == -1) {
                Bitmap tmpBitmap = AppUtils.getWidgetIcon(context, callerType, uuid, refId);
                tmpBitmap = AppUtils.scaleBitmap(context, tmpBitmap, size, size);
                widgetBitmapCache.add(tmpBitmap);
                widgetBitmapKeys.add(uuid);


            }
            index = widgetBitmapKeys.indexOf(uuid);
            result = widgetBitmapCache.get(index);
        } else {
            Bitmap tmpBitmap = AppUtils.getWidgetIcon(context, callerType, uuid, refId);
            result = AppUtils.scaleBitmap(context, tmpBitmap, size, size);
        }
        return result;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Asks for activity updates about every 3000 ms, delivered to LocationReceiver as a service
     * intent. FLAG_UPDATE_CURRENT reuses any matching pending intent and updates its extras.
     */
    @Override
    public void onConnected(Bundle bundle) {
        AppUtils.logEvent(appContext, logTag, "onConnected", "onConnected");

        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                new Intent(this, LocationReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(apiClient, 3000, pendingIntent);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("myapp", "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    /**
     * Reconnects at once; the next onConnected requests updates again.
     */
    @Override
    public void onConnectionSuspended(int i) {

        apiClient.connect();
    }

    /**
     * Only notification items are added, and each replaces any existing entries with the same ref.
     * The loop runs backwards so that removals do not skip entries, and the new item goes to the
     * end.
     */
    public static void addContextMenuItem(ItemIcon item) {
        if (item.isNotif()) {
            for (int i = contextMenuItems.size() - 1; i >= 0; i--) {
                if (contextMenuItems.get(i).sameRefAs(item)) {
                    contextMenuItems.remove(i);
                }
            }
            contextMenuItems.add(item);
        }
    }

    public static void resetTimers() {

    }

    /**
     * Uses id 0, as showNotification does, so each of them replaces the other's notification.
     */
    public static void showPhoneNotification() {
        int NOTIFICATION_ID = 0;

        Intent targetIntent = new Intent(appInstance, PhoneActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(appInstance, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appInstance);
        builder.setSmallIcon(R.drawable.appicone);
        builder.setContentTitle(appContext.getString(R.string.notifmessage));
        builder.setContentText(appContext.getString(R.string.notifmessage2));
        builder.setContentIntent(contentIntent);
        NotificationManager nManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.notify(NOTIFICATION_ID, builder.getNotification());
    }

    /**
     * Cancels every notification this app has posted.
     */
    public static void cancelNotifications() {
        NotificationManager nMgr = (NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE);
        nMgr.cancelAll();

    }

    public static void flushNotifications(String id) {

    }

    /**
     * Searches from the end and takes only the last notification whose swap id matches; the null
     * check stops any earlier match from being taken. The matched notification is updated for
     * "playstatus" (read-aloud or play entry), and any other update type just moves it to the end.
     * If nothing matches, nothing changes.
     */
    public static void updateNotifStatus(StringBox box) {
        String id = box.getValue("notifref");
        WearNotification tempNotif = null;
        for (int i = notifQueue.size() - 1; i >= 0; i--)
            if (tempNotif == null && notifQueue.get(i).getSwapId().equals(id)) {
                tempNotif = notifQueue.get(i);
                notifQueue.remove(i);
            }
        if (tempNotif != null) {
            switch (box.getValue("updatetype")) {
                case "playstatus":
                    if (!box.isEnabled("isReadAloud")) {
                        tempNotif.appendPlayStatus(box);

                    } else {
                        tempNotif.appendReadAloudStatus(box);
                    }
                    break;
            }
            notifQueue.add(tempNotif);
        }
    }

    /**
     * A plain substring test on the saved list: any entry containing "hourlybeep" arms the timer,
     * and otherwise it is cancelled.
     */
    public static void checkHourlyBeep() {
        String notifsList = AppUtils.getPrefString("AllNotifsList");
        AppUtils.logBoolean(logTag, "testHourlyBeep notifs.contains(\"hourlybeep\")", notifsList.contains("hourlybeep"));
        if (notifsList.contains("hourlybeep")) setHourlyTimer();
        else cancelHourlyTimer();
    }

    public static void setHourlyTimer() {
        AppUtils.log(logTag, "setHourlyTimer", "setHourlyTimer");
        if (hourlyReceiver == null) {
            hourlyReceiver = new HourlyReceiver();
        }
        hourlyReceiver.scheduleOnetimeAlarm(appContext);
    }

    public static void cancelHourlyTimer() {
        AppUtils.log(logTag, "CancelHourlyTimer", "CancelHourlyTimer");
        if (hourlyReceiver == null) {
            hourlyReceiver = new HourlyReceiver();
        }
        hourlyReceiver.cancelAlarm(appContext);
    }

    /**
     * Saves and syncs the ringer mode only when it has changed, and re-syncs the zen state with
     * it. The global "zen_mode" setting is then compared separately; if it is missing, the error
     * is logged.
     */
    public static void syncRingerState() {

        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (AppUtils.getPrefInt("RingerMode", 0) != audioManager.getRingerMode()) {
            AppUtils.setPrefInt("RingerMode", audioManager.getRingerMode());
            AppUtils.syncPref("Int", "RingerMode");
            AppUtils.syncPref("Int", "ZenModeState");
        }
        try {
            int zen_mode = Settings.Global.getInt(appContext.getContentResolver(), "zen_mode");
            if (AppUtils.getPrefInt("ZenModeState", 0) != zen_mode) {
                AppUtils.setPrefInt("ZenModeState", zen_mode);
                AppUtils.syncPref("Int", "ZenModeState");
            }
        } catch (Settings.SettingNotFoundException e) {
            AppUtils.log(logTag, "logZenModeState", "error");
            e.printStackTrace();
        }
    }

    /**
     * The request code comes from the current time cast to int, so each call gets its own pending
     * intent, while id 0 makes each notification replace the last.
     */
    public static void showNotification(String message) {
        int NOTIFICATION_ID = 0;

        Intent targetIntent = new Intent(appInstance, PhoneActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(appInstance, (int) System.currentTimeMillis(), targetIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appInstance);
        builder.setSmallIcon(R.drawable.icone);
        builder.setContentTitle("Smart Wear Notification");
        builder.setContentText(message);
        builder.setContentIntent(contentIntent);
        NotificationManager nManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.notify(NOTIFICATION_ID, builder.getNotification());
    }

    public static void loadAlerts() {
        alertItems = AppUtils.loadVibrationTriggers();
    }

    /**
     * Skipped when max is 0 or -1. Any other negative max is passed as its absolute value, so a
     * max of -80 checks the triggers against 80.
     */
    public static void testAlerts(int speed, int max) {
        AppUtils.logInt(logTag, "testAlerts speed", speed);
        AppUtils.logInt(logTag, "testAlerts max", max);
        if (max != 0 & max != -1) {
            for (VibrationTrigger item : alertItems) {
                item.checkSpeed(speed, Math.abs(max));
            }
        }

    }

}
