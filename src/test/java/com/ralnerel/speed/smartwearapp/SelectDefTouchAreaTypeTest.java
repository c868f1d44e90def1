package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectDefTouchAreaTypeTest {

    @Before
    public void setUp() {
        SharedState.reset();
    }

    /**
     * Opens the screen with the given "action" extra. visible() lays out the list, so getChildAt
     * has rows to return. idle() then runs the dialogs the screen posts.
     */
    private static SelectDefTouchAreaType open(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDefTouchAreaType.class)
                .putExtra("action", action);
        SelectDefTouchAreaType activity = Robolectric.buildActivity(SelectDefTouchAreaType.class, intent)
                .setup().visible().get();
        idle();
        return activity;
    }

    @Test
    public void initShowsTheTwoHintsThenCloses() {
        SelectDefTouchAreaType activity = open("init");
        // The "init" action first shows the hotspots hint. Its positive button leads to the
        // main-hotspot dialog, and only that dialog's button finishes the screen.
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.hotspots), shadowOf(hint).getTitle().toString());
        assertEquals(activity.getString(R.string.hotspotstip), shadowOf(hint).getMessage().toString());
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        AlertDialog main = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.mainhotspot), shadowOf(main).getTitle().toString());
        assertFalse(activity.isFinishing());
        main.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappedSlotOpensTheIconEditorForTheNewArea() {
        SelectDefTouchAreaType activity = open("edit");
        // The first slot (i1) of the second row (index 1) is area "2:1". The editor receives it as
        // "iconref".
        activity.getListView().getChildAt(1).findViewById(R.id.i1).performClick();
        idle();

        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IconEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("2:1", editor.getStringExtra("iconref"));
        assertEquals("newitemtouch", editor.getStringExtra("action"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sixSlotsSendTheFreeAreaTapped() {
        // Area 1:2 is already used by a touch area.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IconsData-2;0", "::type::1:2::type::").commit();
        final List<String> selected = new ArrayList<>();
        // Records "Message type" for each broadcast on the "SelectDefTouchAreaType" action, in
        // arrival order.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                selected.add(intent.getStringExtra("Message") + " " + intent.getStringExtra("type"));
            }
        }, new IntentFilter("SelectDefTouchAreaType"));

        SelectDefTouchAreaType activity = open("edit");
        ListView list = activity.getListView();
        assertEquals(6, list.getCount());

        View first = list.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.c4).getVisibility());
        first.findViewById(R.id.i1).performClick();
        first.findViewById(R.id.i2).performClick();
        first.findViewById(R.id.i3).performClick();

        // The sixth row may not exist until the list scrolls to it. Its child index is its
        // position minus the first visible position.
        list.setSelection(5);
        idle();
        View sixth = list.getChildAt(5 - list.getFirstVisiblePosition());
        assertEquals(View.GONE, sixth.findViewById(R.id.c4).getVisibility());
        sixth.findViewById(R.id.i1).performClick();
        sixth.findViewById(R.id.i2).performClick();
        idle();

        // Area 1:2 is already taken, so tapping it sends nothing. The sixth row's two slots send
        // 6:1 and 8:1.
        assertEquals("[select 1:1, select 1:3, select 6:1, select 8:1]", selected.toString());
    }
}
