// Stand-in for Google Play Services' com.google.android.gms.wearable.DataApi (Wearable.DataApi): a data item put goes
// to PeerDevice.outbox (path and DataMap) and its result says success.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class DataApi {

    public static class DataItemResult {
        private final Status status;

        DataItemResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    DataApi() {
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        PeerDevice.outbox.add(new PeerDevice.Sent(PeerDevice.DATA, null, request.path, null, request.dataMap));
        return new PendingResult<DataItemResult>(new DataItemResult(new Status(WearableStatusCodes.SUCCESS)));
    }
}
