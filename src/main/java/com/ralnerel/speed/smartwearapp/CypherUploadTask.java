/*
 * On a background thread, strips one leading and one trailing slash from path and takes an h
 * object from f.a() when f.b() is true, else from f.a(context). It then calls a(tmpPath, false),
 * followed by a(tmpPath, remoteName, ...) with "cypher" prepended to AppUtils.encrypt(secret).
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.os.AsyncTask;

final class CypherUploadTask extends AsyncTask<Void, Void, Void> {

    final String path;
    final Context context;
    final String remoteName;
    final String secret;

    CypherUploadTask(String path, Context context, String remoteName, String secret) {
        this.path = path;
        this.context = context;
        this.remoteName = remoteName;
        this.secret = secret;
    }

    protected Void doInBackground(Void... params) {
        String tmpPath = path;
        if (tmpPath.startsWith("/")) {
            tmpPath = path.substring(1);
        }

        // Only one slash is removed at each end: "/notes/" becomes "notes", and "/" becomes ""
        // because the first strip already emptied it.
        if (tmpPath.endsWith("/")) {
            tmpPath = tmpPath.substring(0, tmpPath.length() - 1);
        }
        com.b.a.a.h dropbox;
        if (com.b.a.a.f.b()) {
            dropbox = com.b.a.a.f.a();
        }
        else {
            dropbox = com.b.a.a.f.a(context);
        }
        dropbox.a(tmpPath, false);
        dropbox.a(tmpPath, remoteName, "cypher" + AppUtils.encrypt(secret));
        return null;
    }
}
