// Stand-in for Google Play Services' com.google.android.gms.wearable.Wearable: the API token and the data layer APIs
// as the project calls them. The peer device they talk to is PeerDevice.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {
    public static final Api API = new Api("Wearable.API");
    public static final MessageApi MessageApi = new MessageApi();
    public static final DataApi DataApi = new DataApi();
    public static final NodeApi NodeApi = new NodeApi();
    public static final ChannelApi ChannelApi = new ChannelApi();

    private Wearable() {
    }
}
