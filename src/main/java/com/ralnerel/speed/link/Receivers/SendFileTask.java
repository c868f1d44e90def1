package com.ralnerel.speed.link.Receivers;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

final class SendFileTask extends AsyncTask<Void, Void, Void> {

    final String path;

    final Uri uri;

    SendFileTask(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on a pool thread, so the blocking await calls below are allowed here.
        if (SendMessageService.mGoogleApiClient == null) {
            SendMessageService.connectApiClient();
        }

        // Send the file over a channel to the first connected node
        if (SendMessageService.mGoogleApiClient.isConnected()) {

            NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(SendMessageService.mGoogleApiClient).await();
            List<Node> nodes = result.getNodes();
            // With no connected node, nodeId keeps the value from an earlier call, so the file can
            // still go to that node.
            if (nodes.size() > 0) {
                SendMessageService.nodeId = nodes.get(0).getId();
            }
            if (SendMessageService.nodeId != null) {
                // Opens a channel on path to the chosen node and streams the file at uri over it; a
                // failed open gives no channel, and the file is not sent.
                Channel channel = Wearable.ChannelApi.openChannel(SendMessageService.mGoogleApiClient, SendMessageService.nodeId, path).await().getChannel();
                if (channel != null)
                    channel.sendFile(SendMessageService.mGoogleApiClient, uri);
            }
        }
        return null;
    }


}
