/*
 * Reacts to a failed Google API client connection. If the text of the result contains
 * SERVICE_VERSION_UPDATE_REQUIRED, it shows the update message and stores the playserviceoutofdate
 * flag as true. Any other failure is ignored.
 */
package com.ralnerel.speed.link.Receivers;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.AppUtils;

final class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (result.toString().contains("SERVICE_VERSION_UPDATE_REQUIRED")) {
            // Uses the application context that SendMessageService.onCreate stores in its static
            // field.
            AppUtils.showMessage(SendMessageService.appContext, R.string.servicetoupdate);
            AppUtils.putBoolean(SendMessageService.appContext,"playserviceoutofdate",true);
        }
    }

}
