package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralnerel.speed.link.wizardpager.WizardPager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens the settings list of PhoneActivity from its drawer before each test, then drives the list
 * rows as a user would and checks the saved preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsFragmentTest {

    private PhoneActivity activity;
    private SharedPreferences prefs;

    /**
     * Runs after every test, so serial work queued by one test is finished before the next one
     * starts.
     */
    @After
    public void finishSyncs() throws InterruptedException {
        SharedState.finishSerialTasks();
    }

    @Before
    public void openSettingsFromTheDrawer() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // With AppInstalled false the activity finishes at create. limitrefreshenabled is forced
        // off so its switch starts unchecked.
        prefs.edit().putBoolean("AppInstalled", true).putBoolean("limitrefreshenabled", false).commit();
        // visible() attaches the window, so the list lays out its rows and clicks reach them.
        activity = Robolectric.buildActivity(PhoneActivity.class).setup().visible().get();
        ViewGroup drawer = (ViewGroup) activity.findViewById(R.id.drawer);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            // A two-child row whose second child is not a TextView would throw here. Every row
            // with the settings title is clicked.
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() == 2
                    && activity.getString(R.string.settings).equals(
                            String.valueOf(((TextView) ((ViewGroup) row).getChildAt(1)).getText()))) {
                row.performClick();
            }
        }
        // Lets the fragment change commit before any row is looked up.
        idle();
    }

    /**
     * Gives a background thread real time to run. An interruption is rethrown unchecked, so
     * callers need not declare it.
     */
    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The list row titled with titleRes, scrolled into view as the user would. */
    private View row(int titleRes) {
        // If no ListView is found, findList returns null and list.getCount() throws.
        ListView list = findList((ViewGroup) activity.findViewById(R.id.fragment_content));
        String title = activity.getString(titleRes);
        for (int position = 0; position < list.getCount(); position++) {
            // A ListView has children only for visible positions, so each position is selected,
            // and its child index is the position less the first visible one. For example,
            // position 12 with 9 first visible is child 3.
            list.setSelection(position);
            idle();
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            // Rows without a titre view are passed over.
            TextView titre = row == null ? null : (TextView) row.findViewById(R.id.titre);
            if (titre != null && title.equals(titre.getText().toString())) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Searches depth first, so the first ListView in child order wins. Returns null when there is
     * none.
     */
    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) return (ListView) child;
            ListView inner = child instanceof ViewGroup ? findList((ViewGroup) child) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The option line of an "Options" row whose title is titleRes. */
    private View line(View row, int titleRes) {
        // Titles are matched by prefix, so the first line whose title begins with the given one is
        // taken.
        ViewGroup lines = (ViewGroup) row.findViewById(R.id.linetargets);
        String title = activity.getString(titleRes);
        for (int i = 0; i < lines.getChildCount(); i++) {
            TextView text = (TextView) lines.getChildAt(i).findViewById(R.id.title);
            if (text.getText().toString().startsWith(title)) return lines.getChildAt(i);
        }
        throw new AssertionError("no line " + title);
    }

    /**
     * Idles first, so the click's posted work has started the activity. Each call takes one
     * recorded start, or null when none is left.
     */
    private Intent nextStarted() {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void switchRowsShowAndSaveTheirEnabledKey() {
        CompoundButton mph = (CompoundButton) row(R.string.setasmph).findViewById(R.id.lineenabled);
        assertFalse(mph.isChecked());
        mph.performClick();
        assertTrue(prefs.getBoolean("setasmphenabled", false));

        CompoundButton refresh = (CompoundButton) row(R.string.limitrefresh).findViewById(R.id.lineenabled);
        assertFalse(refresh.isChecked());
        // Unlike the two rows above, this row starts checked.
        assertTrue(((CompoundButton) row(R.string.showspeedifunknown).findViewById(R.id.lineenabled)).isChecked());
        refresh.performClick();
        assertTrue(prefs.getBoolean("limitrefreshenabled", false));
    }

    @Test
    public void optionLinesShowAndSaveTheSwitchAndSpinnerKeys() {
        View widgets = row(R.string.widgetsoptions);
        // The lines start collapsed. Tapping "more" expands them and saves the expanded state.
        assertEquals(View.GONE, widgets.findViewById(R.id.linetargets).getVisibility());
        widgets.findViewById(R.id.more).performClick();
        assertEquals(View.VISIBLE, widgets.findViewById(R.id.linetargets).getVisibility());
        assertTrue(prefs.getBoolean("widgetslinesenabledvisible", false));

        CompoundButton preload = (CompoundButton) line(widgets, R.string.preloadwidgets).findViewById(R.id.enabled);
        assertTrue(preload.isChecked());
        preload.performClick();
        assertFalse(preload.isChecked());
        assertFalse(prefs.getBoolean("preloadwidgetsswitch", true));

        Spinner size = (Spinner) line(widgets, R.string.widgetssize).findViewById(R.id.spinner);
        // The default size is "96". Picking index 4 saves both the index and the value 128 it
        // stands for.
        assertEquals("96", size.getSelectedItem());
        size.setSelection(4);
        // The spinner's selection callback is posted, so the preferences change only after the
        // looper runs.
        idle();
        assertEquals(4, prefs.getInt("widgetssize", -1));
        assertEquals(128, prefs.getInt("widgetssizeval", -1));
    }

    @Test
    public void timesPickedInTwelveHourFormAreSaved() {
        prefs.edit().putBoolean("timeas24", false).commit();
        // An adapter with an empty list, only to host the two listeners.
        OptionListAdapter adapter = new OptionListAdapter(activity, 0, new ArrayList<ConfigItem>());

        // The picker argument is null, so neither listener may use it. Times are stored as minutes
        // since midnight: 21:05 gives 1265 under "quietfrom", and 7:30 gives 450 under "quietto".
        new TimePickerSetListener(adapter, new TextView(activity), "quiet").onTimeSet(null, 21, 5);
        new TimeSetListener(adapter, new TextView(activity), "quiet").onTimeSet(null, 7, 30);

        assertEquals(String.valueOf(21 * 60 + 5), prefs.getString("quietfrom", null));
        assertEquals(String.valueOf(7 * 60 + 30), prefs.getString("quietto", null));
    }

    @Test
    public void iconRowsStartTheirActions() {
        row(R.string.contactdev).findViewById(R.id.lineicon).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals(activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        row(R.string.senddebugdata).findViewById(R.id.lineicon).performClick();
        // Each click's intent is read before the next click, since nextStarted takes one start at
        // a time.
        mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_name) + " Debug Log", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNotNull(mail.getStringExtra(Intent.EXTRA_TEXT));

        row(R.string.showwizard).findViewById(R.id.lineicon).performClick();
        assertEquals(WizardPager.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void notificationRowsSaveTheirSwitchAndResetTheAccess() {
        activity.showFragment("notifications");
        idle();
        CompoundButton stop = (CompoundButton) row(R.string.stopringtonescreenof).findViewById(R.id.enabled);
        assertTrue(stop.isChecked());
        stop.performClick();
        assertFalse(prefs.getBoolean("stopringtonescreenofenabled", true));
        row(R.string.stopringtonescreenof).findViewById(R.id.lineicon).performClick();
        // The toast shows the row title and its tip on two lines.
        String tip = activity.getString(R.string.stopringtonescreenof) + "\n" + activity.getString(R.string.stopringtonescreenoftip);
        // The tip is shown from a thread of its own.
        for (int i = 0; i < 100 && !tip.equals(ShadowToast.getTextOfLatestToast()); i++) {
            pause();
            idle();
        }
        assertEquals(tip, ShadowToast.getTextOfLatestToast());

        row(R.string.resetnotificationaccess).findViewById(R.id.lineicon).performClick();
        idle();
        // The question dialog is added under an empty tag. Settings are started from the
        // application context, so that is where the start is recorded.
        DialogFragment question = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
        question.getView().findViewById(R.id.bouton2).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());
    }
}
