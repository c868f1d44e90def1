// Stand-in for Google Play Services' com.google.android.gms.wearable.Channel: a file stream to or from the peer.
// sendFile puts the file's bytes in PeerDevice.outbox; receiveFile writes what the peer sent
// (PeerDevice.deliverFile) to the given file uri.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class Channel {
    private final String nodeId;
    private final String path;
    private final byte[] incoming;

    Channel(String nodeId, String path, byte[] incoming) {
        this.nodeId = nodeId;
        this.path = path;
        this.incoming = incoming;
    }

    public String getPath() {
        return path;
    }

    public PendingResult<Status> sendFile(GoogleApiClient client, Uri uri) {
        try {
            byte[] bytes = Files.readAllBytes(new File(uri.getPath()).toPath());
            PeerDevice.outbox.add(new PeerDevice.Sent(PeerDevice.FILE, nodeId, path, bytes, null));
            return new PendingResult<Status>(new Status(WearableStatusCodes.SUCCESS));
        } catch (IOException e) {
            return new PendingResult<Status>(new Status(WearableStatusCodes.ERROR));
        }
    }

    public PendingResult<Status> receiveFile(GoogleApiClient client, Uri uri, boolean append) {
        try {
            OutputStream out = new FileOutputStream(new File(uri.getPath()), append);
            try {
                out.write(incoming);
            } finally {
                out.close();
            }
            return new PendingResult<Status>(new Status(WearableStatusCodes.SUCCESS));
        } catch (IOException e) {
            return new PendingResult<Status>(new Status(WearableStatusCodes.ERROR));
        }
    }
}
