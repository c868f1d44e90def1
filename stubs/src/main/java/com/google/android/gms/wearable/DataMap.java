// Stand-in for Google Play Services' com.google.android.gms.wearable.DataMap: the key/value content of a data item,
// with the put/get members this project calls.
package com.google.android.gms.wearable;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataMap {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        values.put(key, value);
    }

    public String getString(String key) {
        // A value of another type throws here, where Play services returns null.
        return (String) values.get(key);
    }

    public byte[] getByteArray(String key) {
        return (byte[]) values.get(key);
    }

    @Override
    public String toString() {
        return "DataMap" + values.keySet();
    }
}
