// Stand-in for Google Play Services' com.google.android.gms.wearable.PutDataRequest: a data item to publish, made by
// PutDataMapRequest.asPutDataRequest() and handed to DataApi.putDataItem.
package com.google.android.gms.wearable;

public class PutDataRequest {
    final String path;
    final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }
}
