/*
 * Captures a snapshot of phone status (radios, flashlight, alarm, ring, brightness, missed calls,
 * signal and battery) as strings, either read live from the device or parsed from a settings
 * string. Every field is written and read through the same "::key::value" layout, so
 * toSettingsString, setValue and the parsing constructor must keep matching key names. getValue,
 * getValueOr, getIntValue and toggle first pass the key through mapKey and then re-parse the
 * freshly built settings string. diff compares two snapshots and emits only the changed pairs.
 */
package com.ralnerel.speed.link.actions;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.AppUtils;

/**
 * Each status field holds a string; for the radios "1" means on, "0" off and "-1" that the
 * hardware feature is absent.
 */
public class IconStatus {

    String iconUpdateTime;
    String wifi;
    String wifiHotspot;
    String flashlight;
    String data;
    String bluetooth;
    String alarm;
    String ring;
    String ringVolume;
    String brightness;
    String autoBrightness;
    String missedCalls;
    String wifiLevel;
    String cellularLevel;
    String batteryLevel;

    private String tag = "";

    /**
     * Reads the live device state; wifiLevel is never set here, so it stays null until
     * toSettingsString replaces it with "".
     */
    public IconStatus(Context context){

        iconUpdateTime = AppUtils.getPref(context, "NewIconListDataupdatetime", "-1");

        // WiFi

        Boolean wifiAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);

        // Both WiFi fields fall back to "-1" only when the device lacks the WiFi feature, unlike
        // flashlight, data and bluetooth, which fall back to "0".
        if (wifiAvailable) {
            wifi = "0";
            if (AppUtils.isWifiOn(context)) wifi = "1";
            wifiHotspot = "0";
            if (AppUtils.isHotspotOn(context)) wifiHotspot = "1";
        }
        else {
            wifi = "-1";
            wifiHotspot = "-1";
        }

        // Flashlight

        Boolean flashlightAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        flashlight = "0";

        if (flashlightAvailable) {
            // Flashlight state comes from a stored preference rather than the hardware, so it is
            // only as current as whatever last saved it.
            flashlight = AppUtils.getPref(context, "flashlight", "0");
        }

        // 3G

        Boolean dataAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        data = "0";

        if (dataAvailable) {
            data = "0";
            if (AppUtils.isCellularOn(context)) data = "1";
        }

        // Bluetooth

        Boolean btAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
        bluetooth = "0";

        if (btAvailable) {
            bluetooth = "0";
            if (AppUtils.isBluetoothOn(context)) bluetooth = "1";
        }

        // Alarm

        String nextAlarm = Settings.System.getString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
        // A null system value leaves alarm null; an empty one is shown as the localized "none"
        // text.
        if (nextAlarm != null ){
            alarm = nextAlarm;
            if (nextAlarm.equals(""))
                alarm = context.getString(R.string.none);
        }

        // ring

        ring = AppUtils.getRingMode(context);
        ringVolume = AppUtils.getRingVolume(context);

        // brightness

        ContentResolver cResolver = context.getContentResolver();
        // If the brightness lookup throws, the 255 default is never scaled and the result is
        // "255"; if only the mode lookup throws, brightness is already a percentage and
        // autoBrightness stays "0".
        float currentBrightness = 255;
        int autoMode = 0;

        try {
            currentBrightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
            // Converts the 0 to 255 system value to a percentage, e.g. 128 / 255 * 100 = 50.19,
            // stored as "50".
            currentBrightness/=255f;
            currentBrightness*=100;
            autoMode = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        brightness = String.valueOf((int)currentBrightness);
        autoBrightness = String.valueOf(autoMode);

        // missed calls

        String missedCallList = AppUtils.getMissedCallsList(context);
        String[] missedCallArray = missedCallList.split(",");
        int missedCallLength = 0;
        // Splitting "" yields one empty element, so the empty list is checked separately to report
        // 0; "a,b" gives 2.
        if (!missedCallList.equals("")) missedCallLength = missedCallArray.length;
        AppUtils.logValue(context, tag, "nbmissedcalls", missedCallLength);

        // update local save of call list and send update
        if (!missedCallList.equals(AppUtils.getPref(context, "localsavedcalllist", ""))){
            AppUtils.saveSetting(context, "localsavedcalllist", missedCallList);

            AppUtils.sendCommand(context, "missedcallsupdateSimple/" + missedCallList);
        }

        missedCalls = String.valueOf(missedCallLength);

        // signal level

        cellularLevel = String.valueOf(AppUtils.getPrefInt(context, "SignalStrength", -1));

        // battery charge

        batteryLevel = AppUtils.getBatteryText(context);
    }

    /**
     * Rebuilds a snapshot from a string in the toSettingsString layout; each field takes whatever
     * AppUtils.parseSetting returns for its key.
     */
    public IconStatus(Context context, String statusSettings){

        tag = "";
        iconUpdateTime = AppUtils.parseSetting(statusSettings, "iconupdatetime");
        wifi = AppUtils.parseSetting(statusSettings, "wifi");
        wifiHotspot = AppUtils.parseSetting(statusSettings, "wifihotspot");
        flashlight = AppUtils.parseSetting(statusSettings, "flashlight");
        data = AppUtils.parseSetting(statusSettings, "data");
        bluetooth = AppUtils.parseSetting(statusSettings, "bt");
        alarm = AppUtils.parseSetting(statusSettings, "alarm");
        ring = AppUtils.parseSetting(statusSettings, "ring");
        ringVolume = AppUtils.parseSetting(statusSettings, "ringvol");
        brightness = AppUtils.parseSetting(statusSettings, "brightness");
        autoBrightness = AppUtils.parseSetting(statusSettings, "autobrightness");
        missedCalls = AppUtils.parseSetting(statusSettings, "nbmissedcalls");
        wifiLevel = AppUtils.parseSetting(statusSettings, "wifilevel");
        cellularLevel = AppUtils.parseSetting(statusSettings, "cellularlevel");
        batteryLevel = AppUtils.parseSetting(statusSettings, "batlevel");
    }

    /**
     * Replaces null fields with "" in place, so after this call every field is non-null; output is
     * "::key::value" pairs with no closing marker, e.g. "::wifi::1::wifihotspot::0".
     */
    public String toSettingsString(){

        if (iconUpdateTime == null) iconUpdateTime = "";
        if (wifi == null) wifi = "";
        if (wifiHotspot == null) wifiHotspot = "";
        if (flashlight == null) flashlight = "";
        if (data == null) data = "";
        if (bluetooth == null) bluetooth = "";
        if (alarm == null) alarm = "";
        if (ring == null) ring = "";
        if (ringVolume == null) ringVolume = "";
        if (brightness == null) brightness = "";
        if (autoBrightness == null) autoBrightness = "";
        if (missedCalls == null) missedCalls = "";
        if (wifiLevel == null) wifiLevel = "";
        if (cellularLevel == null) cellularLevel = "";
        if (batteryLevel == null) batteryLevel = "";

        String result = "";
        result += "::wifilevel::" + wifiLevel;
        result += "::cellularlevel::" + cellularLevel;
        result += "::batlevel::" + batteryLevel;
        result += "::iconupdatetime::" + iconUpdateTime;
        result += "::wifi::" + wifi;
        result += "::wifihotspot::" + wifiHotspot;
        result += "::flashlight::" + flashlight;
        result += "::data::" + data;
        result += "::bt::" + bluetooth;
        result += "::alarm::" + alarm;
        result += "::ring::" + ring;
        result += "::ringvol::" + ringVolume;
        result += "::brightness::" + brightness;
        result += "::autobrightness::" + autoBrightness;
        result += "::nbmissedcalls::" + missedCalls;

        return result;
    }

    /**
     * Calls equals on each of item's fields, so item must have no null field, e.g. after
     * toSettingsString. iconUpdateTime is not compared, so a change in it alone yields "". Changed
     * pairs carry this object's value, not item's.
     */
    public String diff(Context context, IconStatus item){
        String diff = "";

        AppUtils.logDebug(context, tag, "item.alarm", item.alarm);
        AppUtils.logDebug(context, tag, "alarm", alarm);
        AppUtils.logValue(context, tag, "item.alarm.equals(alarm)", item.alarm.equals(alarm));

        if (!item.wifi.equals(wifi)) { diff += "::wifi::" + wifi; }
        if (!item.wifiHotspot.equals(wifiHotspot)) { diff += "::wifihotspot::" + wifiHotspot; }
        if (!item.flashlight.equals(flashlight)) { diff += "::flashlight::" + flashlight; }
        if (!item.data.equals(data)) { diff += "::data::" + data; }
        if (!item.bluetooth.equals(bluetooth)) { diff += "::bt::" + bluetooth; }
        if (!item.alarm.equals(alarm)) { diff += "::alarm::" + alarm; }
        if (!item.ring.equals(ring)) { diff += "::ring::" + ring; }
        if (!item.ringVolume.equals(ringVolume)) { diff += "::ringvol::" + ringVolume; }
        if (!item.brightness.equals(brightness)) { diff += "::brightness::" + brightness; }
        if (!item.autoBrightness.equals(autoBrightness)) { diff += "::autobrightness::" + autoBrightness; }
        if (!item.missedCalls.equals(missedCalls)) { diff += "::nbmissedcalls::" + missedCalls; }
        if (!item.wifiLevel.equals(wifiLevel)) { diff += "::wifilevel::" + wifiLevel; }
        if (!item.cellularLevel.equals(cellularLevel)) { diff += "::cellularlevel::" + cellularLevel; }
        if (!item.batteryLevel.equals(batteryLevel)) { diff += "::batlevel::" + batteryLevel; }

        return diff;
    }

    /**
     * Assigns value to the single field whose key matches (unknown keys change nothing) and
     * returns the same layout as toSettingsString, except that null fields print as "null" because
     * they are not replaced first.
     */
    public String setValue(String key, String value){

        iconUpdateTime = (key.equals("iconupdatetime") ? value : iconUpdateTime);
        wifi = (key.equals("wifi") ? value : wifi);
        wifiHotspot = (key.equals("wifihotspot") ? value : wifiHotspot);
        flashlight = (key.equals("flashlight") ? value : flashlight);
        data = (key.equals("data") ? value : data);
        bluetooth = (key.equals("bt") ? value : bluetooth);
        alarm = (key.equals("alarm") ? value : alarm);
        ring = (key.equals("ring") ? value : ring);
        ringVolume = (key.equals("ringvol") ? value : ringVolume);
        brightness = (key.equals("brightness") ? value : brightness);
        autoBrightness = (key.equals("autobrightness") ? value : autoBrightness);
        missedCalls = (key.equals("nbmissedcalls") ? value : missedCalls);
        wifiLevel = (key.equals("wifilevel") ? value : wifiLevel);
        cellularLevel = (key.equals("cellularlevel") ? value : cellularLevel);
        batteryLevel = (key.equals("batlevel") ? value : batteryLevel);

        String result = "";
        result += "::wifilevel::" + wifiLevel;
        result += "::cellularlevel::" + cellularLevel;
        result += "::batlevel::" + batteryLevel;
        result += "::iconupdatetime::" + iconUpdateTime;
        result += "::wifi::" + wifi;
        result += "::wifihotspot::" + wifiHotspot;
        result += "::flashlight::" + flashlight;
        result += "::data::" + data;
        result += "::bt::" + bluetooth;
        result += "::alarm::" + alarm;
        result += "::ring::" + ring;
        result += "::ringvol::" + ringVolume;
        result += "::brightness::" + brightness;
        result += "::autobrightness::" + autoBrightness;
        result += "::nbmissedcalls::" + missedCalls;

        return result;
    }

    public String getValue(String key){

        key = mapKey(key);
        return AppUtils.parseSetting(toSettingsString(), key);
    }

    /**
     * Returns fallback when the parsed value is empty, otherwise the parsed value.
     */
    public String getValueOr(String key, String fallback){

        key = mapKey(key);
        return AppUtils.parseSetting(toSettingsString(), key).equals("") ?
                fallback : AppUtils.parseSetting(toSettingsString(), key);
    }

    /**
     * A non-numeric value such as an alarm text makes Integer.parseInt throw
     * NumberFormatException; an empty value returns defaultValue.
     */
    public int getIntValue(String key, int defaultValue){

        key = mapKey(key);

        return AppUtils.parseSetting(toSettingsString(), key).equals("") ?
                defaultValue : Integer.parseInt(AppUtils.parseSetting(toSettingsString(), key));
    }

    /**
     * Maps "1" to "0" and anything else, including "-1" or "", to "1".
     */
    private String invert(String value){

        String result = "";
        if (value.equals("1")) result = "0"; else result = "1";

        return result;
    }

    /**
     * Turns quick-action names such as "quick_3g" into settings keys such as "data"; any other key
     * is returned unchanged.
     */
    public String mapKey(String key){

        if (key.equals("quick_3g")) key = "data";
        else if (key.equals("quick_wifi")) key = "wifi";
        else if (key.equals("quick_wifi_hotspot")) key = "wifihotspot";
        else if (key.equals("quick_flashlightphone")) key = "flashlight";

        if (key.equals("quick_wifi_hotspot")) key = "wifihotspot";
        else if (key.equals("quick_flashlightphone")) key = "flashlight";
        else if (key.equals("quick_ring")) key = "ring";

        return key;
    }

    /**
     * Flips the stored value and returns it, e.g. wifi "1" becomes "0"; an absent feature's "-1"
     * becomes "1".
     */
    public String toggle(Context context, String key){

        key = mapKey(key);

        String keyValue = AppUtils.parseSetting(toSettingsString(), key);
        String invertedValue = invert(keyValue);

        setValue(key, invertedValue);
        return invertedValue;
    }
}
