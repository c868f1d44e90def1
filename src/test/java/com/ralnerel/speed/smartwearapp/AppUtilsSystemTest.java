package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeerSoon;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;

import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.link.Receivers.SendMessageService;
import com.ralnerel.speed.link.actions.RoadItem;
import com.ralnerel.speed.link.actions.VibrationTrigger;
import com.ralnerel.speed.link.message.MessagePacket;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVibrator;

/** Vibration on both sides, the speed and road-data rules, the contact and app lists. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsSystemTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Tests share this JVM: listener services and local receivers of other tests must not get this test's messages. */
    @Before
    @After
    public void forgetOtherTests() {
        SharedState.reset();
    }

    /** Idles the main looper until the condition holds (the app's tasks and threads run in the background). */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        // Waits at most 200 rounds of 20 ms plus idling, about 4 seconds, before failing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail(what);
    }

    /** How many live threads are running a run() of this class. */
    private static int threadsIn(Class<?> runnable) {
        // Each thread is counted once, however many of its frames are in the class.
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(runnable.getName())) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void triggerVibratesThePhoneAndAsksTheWatchToVibrate() throws Exception {
        Robolectric.buildService(SendMessageService.class).create();
        // The outbox is cleared after the service starts, so sentToPeerSoon sees only what the
        // trigger sends.
        PeerDevice.outbox.clear();
        VibrationTrigger trigger = new VibrationTrigger(100, 500);
        trigger.setVibratePhone(200);

        trigger.launchVibrate();

        // The phone vibrates for its own 200 ms, while the trigger's 500 ms goes to the watch as
        // "Vibrate/500".
        await("phone vibration", () -> vibrator().isVibrating() && vibrator().getMilliseconds() == 200);
        assertTrue(sentToPeerSoon("Vibrate/500"));
        assertTrue(AppUtils.getElapsed(app, "LastVibrate") < 60000);
    }

    @Test
    @Config(qualifiers = "watch")
    public void watchVibratesWhenThePhoneAsks() throws Exception {
        // The "watch" qualifier is what makes isWatchSide true here.
        assertTrue(AppUtils.isWatchSide());
        ServiceController<DataLayerListenerService> listener = Robolectric.buildService(DataLayerListenerService.class).create();

        PeerDevice.deliverMessage(new MessagePacket(app, "Vibrate", "500").toTaggedString() + "$1", null);
        listener.destroy();
        await("watch vibration", () -> vibrator().isVibrating() && vibrator().getMilliseconds() == 500);

        // An icon's haptic feedback is a pattern.
        AppUtils.vibrate(app, AppUtils.vibrationPattern);
        assertArrayEquals(AppUtils.vibrationPattern, vibrator().getPattern());
    }

    @Test
    public void theVibrationThreadEndsOnceItHasVibrated() throws Exception {
        AppUtils.vibrate(app, 300);

        await("phone vibration", () -> vibrator().getMilliseconds() == 300);
        // Once the vibration has happened, no thread may be left running VibrateRunnable.
        await("vibration thread ended", () -> threadsIn(VibrateRunnable.class) == 0);
    }

    @Test
    public void theScreenWakeLockIsReleasedAfter15SecondsAndItsThreadEnds() throws Exception {
        AppUtils.applyQuickSetting(app, "phonescreenon:1");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Idling 16 seconds passes the 15-second release delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        await("wake lock released", () -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        await("release thread ended", () -> threadsIn(WakeLockReleaseRunnable.class) == 0);
    }

    @Test
    public void speedConversionAndThePickersStartValue() {
        // 1 mph = 1.609344 km/h, so 100 km/h is 62.137 mph and 160.9344 km/h is 100 mph.
        assertEquals(62.137f, AppUtils.kmhToMph(100f), 0.001f);
        assertEquals(100f, AppUtils.kmhToMph(160.9344f), 0.001f);
        // Speeds show in km/h until setasmphenabled is set.
        assertEquals("km/h", AppUtils.getSpeedUnit());
        AppUtils.putBoolean(app, "setasmphenabled", true);
        assertEquals("mph", AppUtils.getSpeedUnit());

        // The picker starts at the last speed shown, on its grid of 5..135 in steps of 5.
        assertEquals("50", AppUtils.getSelectedSpeed());
        // Each speed goes to the nearest multiple of 5, held within 5..135: 62 gives 60, 63 gives
        // 65, 0 and -3 give 5, and 180 gives 135.
        int[][] cases = {{62, 60}, {63, 65}, {67, 65}, {0, 5}, {-3, 5}, {133, 135}, {180, 135}};
        for (int[] c : cases) {
            AppUtils.recordSpeed(c[0]);
            assertEquals("speed " + c[0], String.valueOf(c[1]), AppUtils.getSelectedSpeed());
        }
    }

    @Test
    public void limitChosenForAWayWithoutOneIsKeptForThatWay() {
        assertNull(AppUtils.getItemRoad());
        AppUtils.setWayWithoutLimit("4242");
        // A way without a limit has no item until a speed is chosen for it.
        assertNull(AppUtils.getItemRoad());

        AppUtils.updateRoadSpeed("70");
        RoadItem road = AppUtils.getItemRoad();
        assertEquals("4242", road.getRef());
        assertEquals(70, road.getSpeed());
        // Choosing again for the same way overwrites its speed rather than adding an entry.
        AppUtils.updateRoadSpeed("50");
        assertEquals(50, AppUtils.getItemRoad().getSpeed());

        AppUtils.setWayWithoutLimit("777");
        assertNull(AppUtils.getItemRoad());
        AppUtils.updateRoadSpeed("30");
        // Going back to 4242 finds its stored 50, and 777 keeps its own entry, so two entries
        // exist.
        AppUtils.setWayWithoutLimit("4242");
        assertEquals(50, AppUtils.getItemRoad().getSpeed());
        assertEquals(2, AppUtils.split(AppUtils.getItemRoadListString(), "::roaditem::").length);

        // On a way with a maxspeed nothing is chosen or stored.
        AppUtils.setWayWithoutLimit("");
        assertNull(AppUtils.getItemRoad());
        // With no way set, the chosen speed is dropped and the list stays at two entries.
        AppUtils.updateRoadSpeed("90");
        assertEquals(2, AppUtils.split(AppUtils.getItemRoadListString(), "::roaditem::").length);
    }

    /** The contacts database: contacts with HAS_PHONE_NUMBER, and their numbers by CONTACT_ID. */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Contact rows are answered by path. Any other query is the numbers query, with the
            // contact id in args[0].
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.STARRED,
                        ContactsContract.Contacts.PHOTO_URI, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                // Zoe has a padded number and a too-short one, adam is starred, No Number has
                // HAS_PHONE_NUMBER 0, and Short has only a too-short number.
                cursor.addRow(new Object[]{"1", "Zoe", "0", null, "1"});
                cursor.addRow(new Object[]{"2", "adam", "1", null, "1"});
                cursor.addRow(new Object[]{"3", "No Number", "0", null, "0"});
                cursor.addRow(new Object[]{"4", "Short", "0", null, "1"});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.TYPE});
            if (args[0].equals("1")) {
                cursor.addRow(new Object[]{" +33 6 12 34 56 78 ", "2"});
                cursor.addRow(new Object[]{"12", "1"});
            } else if (args[0].equals("2")) {
                cursor.addRow(new Object[]{"555-1234", "1"});
            } else if (args[0].equals("4")) {
                cursor.addRow(new Object[]{"12", "2"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsWithAValidNumberAreListedByName() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);

        AppUtils.saveContactList();

        await("contact list", () -> !AppUtils.getStringPref(app, "AllContactsList", "").equals(""));
        String[] contacts = AppUtils.split(AppUtils.getStringPref(app, "AllContactsList", ""), "::onecontact::");
        // No Number and Short are left out, since neither has a number that is kept.
        assertEquals(2, contacts.length);
        assertEquals("::nom::adam::nom::::hasaphoto::0::hasaphoto::::numbers::555-1234,1::numbers::::starred::1::starred::", contacts[0]);
        assertEquals("Zoe", AppUtils.getTagValue(contacts[1], "nom"));
        // The padding is trimmed and "12" is dropped; each number is written as number,type.
        assertEquals("+33 6 12 34 56 78,2", AppUtils.getTagValue(contacts[1], "numbers"));
        // The running flag is cleared once the list is written.
        assertFalse(AppUtils.getFlag("SaveContactListRunning", true));
    }

    @Test
    public void contactsMissingAtFirstAreReadOnTheRetryAndItsThreadEnds() throws Exception {
        // No provider is set up yet, so the first read finds nothing and the retry thread starts.
        AppUtils.saveContactList();
        await("retry thread", () -> threadsIn(EmptyContactListThread.class) == 1);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);

        await("contact list", () -> {
            // Each round advances the clock 1 second so the retry's delay elapses.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !AppUtils.getStringPref(app, "AllContactsList", "").equals("");
        });
        await("retry thread ended", () -> threadsIn(EmptyContactListThread.class) == 0);
    }

    private static void install(ShadowPackageManager packages, String packageName, String launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packages.installPackage(info);
        packages.setApplicationIcon(packageName, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        // A package with no launcher gets no MAIN/LAUNCHER activity, so it should not be listed.
        if (launcher != null) {
            ComponentName component = new ComponentName(packageName, launcher);
            packages.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(component, filter);
        }
    }

    @Test
    public void launchableAppsAreListedWithTheirIcons() throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        install(packages, "com.example.mail", "com.example.mail.Inbox");
        install(packages, "com.example.sync", null);

        AppUtils.updateAppList(app);

        // Wait for the running flag to clear, which marks the list as written.
        await("app list", () -> !AppUtils.getBooleanPref(app, "updateapplistdatarunning", true));
        String list = AppUtils.getAppList(app);
        assertTrue(list, list.contains("::pkg::com.example.mail::pkg::::activity::com.example.mail.Inbox::activity::"));
        assertFalse(list, list.contains("com.example.sync"));
        assertTrue(AppUtils.hasIcon(app, "com.example.mail", "com.example.mail.Inbox"));
        Bitmap icon = AppUtils.getAppIcon(app, "com.example.mail", "com.example.mail.Inbox");
        // The 48-pixel installed icon comes back as a 128 by 128 square.
        assertEquals(128, icon.getWidth());
        assertEquals(128, icon.getHeight());
    }
}
