package com.ralnerel.speed.smartwearapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;


import heinrichreimersoftware.material_drawer.DrawerView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneActivityTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static state outlives a test in the same JVM, so it is cleared before preferences are
        // set.
        SharedState.reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // What StartActivity leaves after the install steps.
        prefs.edit().putBoolean("AppInstalled", true).putString("Version", "1.0").commit();
    }

    @After
    public void tearDown() {
        // Cleared even if the test fails, since the flag is static.
        AppUtils.cloudEnabled = false;
    }

    private PhoneActivity start() {
        // Idles after setup, so posted work such as the first fragment commit has run.
        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Fragment shown(PhoneActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    private Toolbar toolbar(PhoneActivity activity) {
        return (Toolbar) activity.findViewById(R.id.my_awesome_toolbar);
    }

    /**
     * Opens the drawer with the toolbar's image button. findViewsWithText matches any text
     * containing the title, ignoring case, so only exact titles have their row clicked.
     */
    private void tapDrawerItem(PhoneActivity activity, String title) {
        Toolbar toolbar = toolbar(activity);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerView drawer = (DrawerView) activity.findViewById(R.id.drawer);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        ArrayList<View> found = new ArrayList<>();
        drawer.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View text : found) {
            if (((TextView) text).getText().toString().equals(title)) {
                ((View) text.getParent()).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerItemsShowTheirFragments() {
        PhoneActivity activity = start();
        assertTrue(shown(activity) instanceof SpeedFragment);
        // Drawer order: 0 speed, 1 speed limit, 2 triggers, 3 options.
        String[] titles = activity.getResources().getStringArray(R.array.navigation_drawer_items_array);

        tapDrawerItem(activity, titles[1]);
        assertTrue(shown(activity) instanceof SpeedLimitFragment);
        assertEquals(titles[1], toolbar(activity).getTitle().toString());
        assertFalse(((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.START));

        tapDrawerItem(activity, titles[2]);
        assertTrue(shown(activity) instanceof TriggersFragment);
        assertEquals(titles[2], toolbar(activity).getTitle().toString());

        tapDrawerItem(activity, titles[3]);
        assertTrue(shown(activity) instanceof OptionsFragment);
        assertEquals(titles[3], toolbar(activity).getTitle().toString());

        tapDrawerItem(activity, titles[0]);
        assertTrue(shown(activity) instanceof SpeedFragment);
        assertEquals(titles[0], toolbar(activity).getTitle().toString());
    }

    @Test
    public void changelogShowsOncePerNewVersion() {
        start();
        // Shown dialogs add up across starts within one test. The second start at the same version
        // adds none, and a new Version adds one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("1.0", prefs.getString("lastver2", ""));

        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        prefs.edit().putString("Version", "1.1").commit();
        start();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("1.1", prefs.getString("lastver2", ""));
    }

    @Test
    public void cloudToolbarItemGoesThroughTheOptionsHandler() {
        // The flag is needed only while the menu is built. It is cleared in finally even if start
        // throws.
        AppUtils.cloudEnabled = true;
        PhoneActivity activity;
        try {
            activity = start();
        } finally {
            AppUtils.cloudEnabled = false;
        }
        Toolbar toolbar = toolbar(activity);
        MenuItem cloud = toolbar.getMenu().getItem(0);
        assertEquals("Cloud", cloud.getTitle().toString());
        toolbar.getMenu().performIdentifierAction(cloud.getItemId(), 0);
        // The options handler answers the tap with this toast.
        assertEquals("Selected Item: Cloud", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyClosesTheScreen() {
        PhoneActivity activity = start();
        // A key down alone is enough to finish the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyClosesAnOpenDrawerFirst() {
        PhoneActivity activity = start();
        android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.drawerLayout);
        drawer.openDrawer(Gravity.START);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refreshArrivingWhileStoppedIsCarriedOut() {
        ActivityController<PhoneActivity> controller = Robolectric.buildActivity(PhoneActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment before = shown(controller.get());
        // After state is saved, a plain fragment commit throws, so this checks that the refresh
        // still replaces the fragment.
        controller.pause().stop().saveInstanceState(new Bundle());

        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("PhoneActivity").putExtra("notification", "SpeedFragment"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, shown(controller.get()));
    }

    @Test
    public void localMessageRefreshesTheNamedFragmentOnly() {
        PhoneActivity activity = start();
        Fragment before = shown(activity);

        // Only a message naming the shown fragment's class replaces it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("PhoneActivity").putExtra("notification", "TriggersFragment"));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, shown(activity));

        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("PhoneActivity").putExtra("notification", "SpeedFragment"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, shown(activity));
        assertTrue(shown(activity) instanceof SpeedFragment);
    }

    @Test
    public void notInstalledUserIsTurnedAway() {
        // Without AppInstalled the activity finishes during create.
        prefs.edit().putBoolean("AppInstalled", false).commit();
        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
