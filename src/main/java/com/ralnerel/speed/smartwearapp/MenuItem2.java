package com.ralnerel.speed.smartwearapp;

import android.content.Context;

/**
 * One option line inside a ConfigItem row. The type picks the control OptionListAdapter builds;
 * the name is the preference key and, for buttons, the action. Rows with a number value (progress,
 * spinners, the moins/plus stepper rows) keep it as an int preference under the name; for list
 * types that number is an index into the ';'-separated values.
 */
public class MenuItem2 {

    private final String name;
    private final String type;
    private final String title;
    private final String icon;
    private final String values;
    private final String defaultValue;
    private final Boolean hasSwitch;
    /**
     * When set, the label shows the current value after the title, and the stepper listeners
     * rewrite it after each change.
     */
    boolean showValue;

    /**
     * The default value is the text the control starts with: "true"/"false" for switches, the
     * start number or index for number rows, the start text for inputs and radios.
     */
    public MenuItem2(String name, String type, String title, String icon, String values,
                     String defaultValue, Boolean hasSwitch, boolean showValue) {
        this.name = name;
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.values = values;
        this.defaultValue = defaultValue;
        this.hasSwitch = hasSwitch;
        this.showValue = showValue;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return getName();
    }

    public String getActionName() {
        return getName();
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public Boolean hasSwitch() {
        return hasSwitch;
    }

    public String getValues() {
        return values;
    }

    public String getOptions() {
        return getValues();
    }

    public String getFirstOption() {
        return values.split(";")[0];
    }

    public String getSecondOption() {
        // Needs two entries; "a;" splits to one, since split drops trailing empty strings, so it
        // throws.
        return values.split(";")[1];
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public Boolean getDefault() {
        // Anything other than "true" in any case, null included, gives false.
        return Boolean.valueOf(defaultValue);
    }

    public boolean isValueShown() {
        return showValue;
    }

    /**
     * The title, followed by the current value when the value is shown; for a list type the value
     * is the chosen entry, e.g. "Size: 96".
     */
    public String getLabel(Context context) {
        if (!showValue) {
            return title;
        }
        int value = getSelectedIndex(context);
        String[] entries = values.split(";");
        // An empty list still splits into one entry; this check keeps index 0 from showing a blank
        // value.
        if (!values.equals("") && value >= 0 && value < entries.length) {
            return title + ": " + entries[value];
        }
        // Non-list rows and out-of-range indexes show the number, e.g. index 5 with three entries
        // gives "Size: 5".
        return title + ": " + value;
    }

    public int getSelectedIndex(Context context) {
        // The default is parsed even when a value is stored, so it must be numeric or empty.
        return AppUtils.getInt(context, name, getDefaultNumber());
    }

    public int getSelection(Context context) {
        return getSelectedIndex(context);
    }

    public int getProgress(Context context) {
        return getSelectedIndex(context);
    }

    public void setSelection(Context context, int value) {
        AppUtils.putInt(context, name, value);
    }

    /**
     * With sync set, the new value is also sent to the other device.
     */
    public void setProgress(Context context, int value, Boolean sync) {
        setSelection(context, value);
        if (sync) {
            AppUtils.syncPref(context, "Int", name, String.valueOf(value));
        }
    }

    /**
     * Next entry of the list, back to the first after the last.
     */
    public void cycleValue(Context context) {
        int count = getEntryCount();
        // With three entries, 2 becomes 0; an empty list counts as one entry, giving 0.
        setSelection(context, (getSelectedIndex(context) + 1) % count);
    }

    /**
     * Previous entry of the list, to the last before the first; with two entries this switches
     * between them.
     */
    public void toggleValue(Context context) {
        int count = getEntryCount();
        // Adding count keeps the sum non-negative at index 0: with three entries, (0 + 3 - 1) % 3
        // = 2.
        setSelection(context, (getSelectedIndex(context) + count - 1) % count);
    }

    /**
     * Next entry of the list, staying on the last.
     */
    public void nextValue(Context context) {
        int count = getEntryCount();
        // With three entries, 2 stays 2, and an index already past the end drops back to 2.
        setSelection(context, Math.min(getSelectedIndex(context) + 1, count - 1));
    }

    /**
     * Back to the default value.
     */
    public void refreshValue(Context context) {
        setSelection(context, getDefaultNumber());
    }

    private int getDefaultNumber() {
        // An empty default reads as 0; other non-numeric text, such as a switch's "true", throws
        // NumberFormatException.
        return defaultValue.equals("") ? 0 : Integer.parseInt(defaultValue);
    }

    private int getEntryCount() {
        return values.split(";").length;
    }
}
