package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The "settings" and "notifications" screens of PhoneActivity: a list of ConfigItem rows shown
 * through OptionListAdapter. Each row's key is the preference other code reads: a pinned "Options"
 * row stores its switch under key + "enabled", an "OptionsIcone" row too, with its icon running
 * the action of the same name, and an "Icone" row only runs the action.
 */
public class OptionsFragment extends Fragment {

    private static final String ARG_PAGE = "page";

    /**
     * The page name travels in the arguments bundle, so it is still there when the system
     * recreates the fragment.
     */
    public static OptionsFragment newInstance(String page) {
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        OptionsFragment fragment = new OptionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter builds its rows with the activity's layout inflater.
        Context context = getActivity();
        ArrayList<ConfigItem> items;
        // Any page other than "notifications" gets the settings rows; a missing "page" argument
        // makes getString return null and equals throw.
        if (getArguments().getString(ARG_PAGE).equals("notifications")) {
            items = buildNotificationItems(context);
        } else {
            items = buildSettingItems(context);
        }
        // The list view is the fragment's whole layout; container and savedInstanceState play no
        // part.
        ListView list = new ListView(context);
        list.setAdapter(new OptionListAdapter(context, R.layout.option_layout, items));
        return list;
    }

    /**
     * Rows are shown in the order they are added here.
     */
    private ArrayList<ConfigItem> buildSettingItems(Context context) {
        ArrayList<ConfigItem> items = new ArrayList<>();
        // speed service on the phone
        items.add(switchRow(context, "setasmph", R.string.setasmph, false));
        items.add(switchRow(context, "limitrefresh", R.string.limitrefresh, true));
        items.add(switchRow(context, "autooffifidle", R.string.autooffifidle, true));
        // speed widgets on the watch
        items.add(switchRow(context, "showspeedifunknown", R.string.showspeedifunknown, true));
        items.add(switchRow(context, "showsplimitifunknown", R.string.showsplimitifunknown, true));
        items.add(switchRow(context, "showsplimitifnew", R.string.showsplimitifnew, true));
        items.add(switchRow(context, "linkposition", R.string.linkposition, true));
        items.add(switchRow(context, "lockposition", R.string.lockposition, false));
        // launcher overlays on the watch
        items.add(switchRow(context, "hapticiconfeedback", R.string.hapticiconfeedback, true));
        items.add(switchRow(context, "showdigitalclock", R.string.showdigitalclock, true));
        items.add(switchRow(context, "testhotspots", R.string.testhotspots, false));
        // Built directly rather than through switchRow: it passes false where switch rows pass
        // true, and carries option lines of its own.
        ConfigItem widgets = new ConfigItem(context, "widgets", "Options", "", R.string.widgetsoptions, false, false);
        // A selected row shows its option lines behind the "more" icon.
        widgets.selected = true;
        widgets.items.add(new MenuItem2("preloadwidgets", "switch", context.getString(R.string.preloadwidgets),
                "", "", "true", true, false));
        widgets.items.add(new MenuItem2("preloadhotspotwidgets", "switch", context.getString(R.string.preloadhotspotwidgets),
                "", "", "false", true, false));
        // The spinner stores the index under the name and the chosen number under name + "val".
        widgets.items.add(new MenuItem2("widgetssize", "spinnerInt", context.getString(R.string.widgetssize),
                "", "64;80;96;112;128", "2", false, false));
        // The default index 2 picks 128 from this list, as the same index picks 96 for
        // widgetssize.
        widgets.items.add(new MenuItem2("appwidgetssize", "spinnerInt", context.getString(R.string.appwidgetssize),
                "", "96;112;128;144;160", "2", false, false));
        items.add(widgets);
        // actions
        items.add(new ConfigItem(context, "showwizard", "Icone", "showwizard", R.string.showwizard, false, false));
        items.add(new ConfigItem(context, "contactdev", "Icone", "contactdev", R.string.contactdev, false, false));
        items.add(new ConfigItem(context, "senddebugdata", "Icone", "senddebugdata", R.string.senddebugdata, false, false));
        return items;
    }

    private ArrayList<ConfigItem> buildNotificationItems(Context context) {
        ArrayList<ConfigItem> items = new ArrayList<>();
        // Stores its switch under "stopringtonescreenofenabled" and its icon runs the action of
        // the same name; the last argument true makes the switch start checked.
        items.add(new ConfigItem(context, "stopringtonescreenof", "OptionsIcone", "stopringtonescreenof",
                R.string.stopringtonescreenof, false, true));
        items.add(new ConfigItem(context, "resetnotificationaccess", "Icone", "resetnotificationaccess",
                R.string.resetnotificationaccess, false, false));
        return items;
    }

    /**
     * A row with a single switch, stored under key + "enabled"; checked is its value until the
     * user sets one.
     */
    private ConfigItem switchRow(Context context, String key, int titleRes, Boolean checked) {
        return new ConfigItem(context, key, "Options", "", titleRes, true, checked);
    }
}
