/*
 * Holds one configurable entry's text, key, position and on/off flags, plus a list of MenuItem2
 * children that starts empty and that getItems returns directly. Building an item also writes a
 * preference: the constructor stores false under the key followed by "linesenabledvisible".
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;

import java.util.ArrayList;

public class ConfigItem {


    Context context;

    ArrayList<MenuItem2> items;
    String tag = "ConfItem";
    int position;
    String title;
    String subtitle;
    String key;
    Boolean selected;
    /**
     * Starts true, unlike selected, active and hidden, which the constructor sets to false.
     */
    Boolean visible = true;
    Boolean pinned, checked, active;
    Boolean hidden;

    public ConfigItem(Context context, String key, String title, String subtitle, int position, Boolean pinned, Boolean checked) {
        this.key = key;
        this.title = title;
        this.subtitle = subtitle;
        this.context = context;
        this.position = position;
        this.pinned = pinned;
        this.selected = false;
        this.active = false;
        this.checked = checked;
        this.hidden = false;

        this.items = new ArrayList<>();

        // Runs on every construction, so the stored value is reset to false each time an item with
        // this key is built; for example, key "speed" writes "speedlinesenabledvisible".
        AppUtils.putBooleanPref(context, key + "linesenabledvisible", false);
    }


    public ArrayList<MenuItem2> getItems() {
        return items;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getKey() {
        return this.key;
    }

    public Boolean getSelected() {
        return this.selected;
    }

    public Boolean isVisible() {
        // visible is a boxed Boolean, so a null value is mapped to false here instead of being
        // returned.
        if (this.visible == null) {
            return false;
        } else {
            return this.visible;
        }
    }

    public Boolean getPinned() {
        return this.pinned;
    }

    public Boolean getChecked() {
        return this.checked;
    }

    public Boolean getActive() {
        return this.active;
    }

    public int getPosition() {
        return position;
    }
}
