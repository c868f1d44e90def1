/*
 * Keeps a list of preferences in the "thepreferences" string, where each entry is
 * "owner:part:key:part:value" and entries are joined by ":pref:". It updates the entry for one
 * owner and key. A changed or new value is sent to the wear side as "newpreference/" plus the
 * entry and is logged; an unchanged value sends nothing. The rebuilt list keeps only entries whose
 * key passes AppUtils.isStoredKey and is written back with a synchronous commit.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.regex.Pattern;

final class PreferenceUpdateTask extends AsyncTask<Void, Void, Void> {

    final String newValue;
    final String owner;
    final String key;
    final Context context;

    PreferenceUpdateTask(Context context, String newValue, String owner, String key) {
        this.context = context;
        this.newValue = newValue;
        this.owner = owner;
        this.key = key;
    }

    protected Void doInBackground(Void... params) {
        String storedPrefs = AppUtils.getStringPref(context, "thepreferences", "");
        String newPrefs = "";
        // Stays true until an entry with this owner, this key and exactly three parts is found; if
        // none is found, the value is treated as new.
        Boolean newFlag = true;

        // if not empty
        if (!storedPrefs.equals("")) {
            Log.i("val", newValue);
            Pattern prefPattern = Pattern.compile(":pref:");
            Pattern partPattern = Pattern.compile(":part:");
            String[] items = prefPattern.split(storedPrefs);
            String item;
            for (int i = 0; i < items.length; i++) {
                item = items[i];
                String[] parts = partPattern.split(item);
                // Each matching entry is handled on its own, so duplicates are each rewritten, and
                // each one sends a message when the value differs.
                if ((parts[0].equals(owner)) && (parts[1].equals(key)) && (parts.length == 3)) {
                    newFlag = false;
                    if (parts[2].equals(newValue)) {
                        if (AppUtils.isStoredKey(parts[1])) {
                            newPrefs = newPrefs + ":pref:" + item;
                        }
                    }
                    else {
                        if (AppUtils.isStoredKey(parts[1])) {
                            // Example: stored "a:part:k:part:1:pref:b:part:j:part:2" with owner a,
                            // key k and value 5 becomes "a:part:k:part:5:pref:b:part:j:part:2"
                            // when both keys pass isStoredKey.
                            newPrefs = newPrefs + ":pref:" + parts[0] + ":part:" + parts[1] + ":part:" + newValue;
                        }
                        AppUtils.sendToWear(context, "newpreference/" + parts[0] + ":part:" + parts[1] + ":part:" + newValue);
                        AppUtils.logEvent(context, AppUtils.TAG, "newpref", parts[0] + ":part:" + parts[1] + ":part:" + newValue);
                    }
                }
                else {
                    if (AppUtils.isStoredKey(parts[1])) {
                        newPrefs = newPrefs + ":pref:" + item;
                    }
                }
            }
        }

        if (newFlag) {
            if (AppUtils.isStoredKey(key)) {
                // The message below is sent even when the key fails isStoredKey, so the wear side
                // receives values that this list does not keep.
                newPrefs += ":pref:" + owner + ":part:" + key + ":part:" + newValue;
            }
            AppUtils.sendToWear(context, "newpreference/" + owner + ":part:" + key + ":part:" + newValue);
            AppUtils.logEvent(context, AppUtils.TAG, "newpref", owner + ":part:" + key + ":part:" + newValue);
        }
        if (newPrefs.length() > 0) {
            // Every kept entry was appended with a leading ":pref:", so only the first one is
            // removed here.
            newPrefs = newPrefs.substring(":pref:".length());
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("thepreferences", newPrefs);
        editor.commit();
        return null;
    }
}
