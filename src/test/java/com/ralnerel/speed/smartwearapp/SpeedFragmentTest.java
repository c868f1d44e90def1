package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.click;
import static com.ralnerel.speed.smartwearapp.SharedState.pick;
import static com.ralnerel.speed.smartwearapp.SharedState.preview;
import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeerSoon;
import static com.ralnerel.speed.smartwearapp.SharedState.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.wearable.PeerDevice;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric tests for the speed widget screen. Each test starts from reset shared state, with
 * PhoneActivity open on SpeedFragment and an empty peer outbox.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedFragmentTest {

    private Application app;
    private SharedPreferences prefs;
    private View screen;
    private PhoneActivity activity;
    private SpeedFragment fragment;

    @After
    public void finishSyncs() throws InterruptedException {
        // Lets queued serial tasks finish, so a sync started here does not land in the next test's
        // outbox or preferences.
        SharedState.finishSerialTasks();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The reset runs before the activity opens, so the screen starts from the default test
        // values the assertions expect: speed 50 and limit 90.
        SharedState.reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        activity = SharedState.openPhoneActivity();
        // The speed screen is the one PhoneActivity opens with.
        fragment = (SpeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        screen = fragment.getView();
        // The outbox is cleared after the activity opens, so messages sent during startup cannot
        // satisfy the sentToPeerSoon checks below.
        PeerDevice.outbox.clear();
    }

    @Test
    public void showOnWatchSwitchShowsTheWidgetWithTheTestValues() throws Exception {
        screen.findViewById(R.id.showonwatch).performClick();
        // Turning the switch on shows the widget and pushes the current test values (limit 90,
        // speed 50) to the watch.
        assertTrue(sentToPeerSoon("showSpeedWidget/"));
        assertTrue(sentToPeerSoon("setspeedlimit/90"));
        assertTrue(sentToPeerSoon("setspeed/50"));
        assertTrue(prefs.getBoolean("ShowSpeedWidgetonWatch", false));

        // A second click toggles the switch off again.
        screen.findViewById(R.id.showonwatch).performClick();
        assertTrue(sentToPeerSoon("hideSpeedWidget/"));
        assertFalse(prefs.getBoolean("ShowSpeedWidgetonWatch", true));
    }

    @Test
    public void testValueDialogsTakeAPresetOrATypedValue() {
        assertEquals("50", ((TextView) preview(screen, R.id.speed)).getText().toString().trim());
        // The preset 110 is above the default limit of 90, so the preview digits turn red.
        Dialog speed = click(screen, R.id.speedtestval);
        tap(speed, R.id.sp110);
        tap(speed, R.id.bouton2);
        assertEquals("Speed: 110 km/h", ((TextView) screen.findViewById(R.id.speedtestval)).getText().toString());
        assertEquals(110, prefs.getInt("TestSpeedValue", 0));
        assertEquals("110", ((TextView) preview(screen, R.id.speed)).getText().toString().trim());
        assertEquals(Color.RED, ((TextView) preview(screen, R.id.speed)).getCurrentTextColor());

        Dialog limit = click(screen, R.id.speedlimittestval);
        ((EditText) limit.findViewById(R.id.edittext)).setText("120");
        tap(limit, R.id.bouton2);
        assertEquals("Speed limit: 120 km/h", ((TextView) screen.findViewById(R.id.speedlimittestval)).getText().toString());
        assertEquals(120, prefs.getInt("TestSpeedLimitValue", 0));
        // After the limit is raised to 120, the speed of 110 is under it again, so the digits go
        // back to white.
        assertEquals(Color.WHITE, ((TextView) preview(screen, R.id.speed)).getCurrentTextColor());
    }

    @Test
    public void okOnAnEmptyFieldClosesTheDialogAndKeepsTheValue() {
        // An empty field must not be parsed as a number. OK only closes the dialog, and the speed
        // stays 50.
        Dialog speed = click(screen, R.id.speedtestval);
        ((EditText) speed.findViewById(R.id.edittext)).setText("");
        tap(speed, R.id.bouton2);
        assertFalse(speed.isShowing());
        assertEquals("50", ((TextView) preview(screen, R.id.speed)).getText().toString().trim());
    }

    @Test
    public void styleDialogsStillSetTheSpeedWidgetAfterARotation() {
        click(screen, R.id.setsize);
        // The dialog is opened before the rotation and tapped after it, so the dialog shown again
        // must still write the preferences.
        Dialog size = rotate();
        tap(size, R.id.size75);
        tap(size, R.id.bouton2);
        assertEquals(75, prefs.getInt("SpeedWidgetSize", 0));

        click(screen, R.id.setfont);
        Dialog font = rotate();
        tap(font, R.id.font0);
        tap(font, R.id.bouton2);
        assertEquals(0, prefs.getInt("SpeedWidgetfontIndex", -1));

        click(screen, R.id.setalpha);
        // The speed widget's transparency dialog shows the ring control.
        assertEquals(View.VISIBLE, rotate().findViewById(R.id.alpharing).getVisibility());
    }

    /** Recreates the activity as a rotation does; returns the dialog shown again. */
    private Dialog rotate() {
        ((Activity) PhoneActivity.activityContext).recreate();
        // Lets the recreation run to the end before the new fragment is looked up.
        SharedState.idle();
        // The old view belongs to the destroyed activity, so later checks must use the new one.
        screen = ((PhoneActivity) PhoneActivity.activityContext).getSupportFragmentManager().findFragmentById(R.id.fragment_content).getView();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sizeDialogSavesTheSizeAndResizesThePreview() throws Exception {
        Dialog dialog = click(screen, R.id.setsize);
        // The watch shows the widget while it is styled.
        assertTrue(sentToPeerSoon("showSpeedWidget/"));
        tap(dialog, R.id.size75);
        // "up" adds one step of 5, so 75 becomes 80.
        tap(dialog, R.id.up);
        assertEquals(80, prefs.getInt("SpeedWidgetSize", 0));

        tap(dialog, R.id.bouton2);
        // The preview width is a percentage of the screen width. For example, 1080 px at 80 %
        // gives 864 px.
        int expected = (int) (app.getResources().getDisplayMetrics().widthPixels * 80 / 100f);
        assertEquals(expected, preview(screen, R.id.speedwidget).getLayoutParams().width);
        assertFalse(dialog.isShowing());

        // Leaving the screen hides the widget again, as watch display is off.
        activity.showFragment("TriggersFragment");
        // Runs the fragment change, so the screen's leave handling sends the hide message.
        SharedState.idle();
        assertTrue(sentToPeerSoon("hideSpeedWidget/"));
    }

    @Test
    public void localMessagesReachTheScreen() {
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("SpeedFragment").putExtra("Message", "update").putExtra("id", "7"));
        SharedState.idle();
        // The fragment keeps the id extra of the last local message it handled.
        assertEquals("7", fragment.lastIntentId);
    }

    @Test
    public void sizeSetWithShowOnWatchOnIsSyncedAndTheWatchToldToRedraw() throws Exception {
        screen.findViewById(R.id.showonwatch).performClick();
        Dialog dialog = click(screen, R.id.setsize);
        tap(dialog, R.id.size75);
        tap(dialog, R.id.bouton2);
        // With show-on-watch on, the new size goes to the watch as a preference message together
        // with a redraw request.
        assertTrue(sentToPeerSoon("newpreference/Int:part:SpeedWidgetSize:part:75", "updateSpeedWidget/"));
    }

    @Test
    public void fontDialogSavesTheFontForBothWidgetsAndRedrawsThePreview() {
        int before = preview(screen, R.id.speed).getLayoutParams().width;
        Dialog dialog = click(screen, R.id.setfont);
        tap(dialog, R.id.font0);
        // One font choice is written to both the speed and the speed limit widget keys.
        assertEquals(0, prefs.getInt("SpeedWidgetfontIndex", -1));
        assertEquals(0, prefs.getInt("SpeedLimitWidgetfontIndex", -1));

        tap(dialog, R.id.bouton2);
        // Font 0 takes 60 % of the widget instead of 70 %.
        assertEquals((int) (before / 0.7f * 0.6f), preview(screen, R.id.speed).getLayoutParams().width, 1);
    }

    @Test
    public void transparencyDialogSavesTheAlphaAndFadesThePreview() {
        Dialog dialog = click(screen, R.id.setalpha);
        SeekBar background = (SeekBar) dialog.findViewById(R.id.seekBar);
        // One left key step takes 5 off the background alpha, so 100 becomes 95.
        background.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(95, prefs.getInt("SpeedWidgetAlpha", 0));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.alpharing).getVisibility());

        tap(dialog, R.id.bouton2);
        // The saved percentage becomes the view alpha: 95 gives 0.95.
        assertEquals(0.95f, preview(screen, R.id.back).getAlpha(), 0.001f);
    }

    @Test
    public void spinnersSaveTheBehaviours() {
        pick(screen, R.id.spinner, app.getString(R.string.ifspeedgreaterthan80));
        // The saved value is the position of the choice in the spinner's list.
        assertEquals(3, prefs.getInt("SpeedWidgetBehaviourIndex", -1));

        pick(screen, R.id.ambientspinner, app.getString(R.string.ifisinambientmode));
        assertEquals(2, prefs.getInt("SpeedWidgetAmbientBehaviourIndex", -1));
    }
}
