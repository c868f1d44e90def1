// Stand-in for Google Play Services' com.google.android.gms.wearable.ChannelApi (Wearable.ChannelApi): opens a
// Channel on a path to a node; OpenChannelResult getChannel().
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class ChannelApi {

    public static class OpenChannelResult {
        private final Channel channel;

        OpenChannelResult(Channel channel) {
            this.channel = channel;
        }

        public Channel getChannel() {
            return channel;
        }
    }

    ChannelApi() {
    }

    public PendingResult<OpenChannelResult> openChannel(GoogleApiClient client, String nodeId, String path) {
        return new PendingResult<OpenChannelResult>(new OpenChannelResult(new Channel(nodeId, path, null)));
    }
}
