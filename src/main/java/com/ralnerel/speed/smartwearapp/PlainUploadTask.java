/*
 * On a background thread, strips one leading and one trailing slash from path, so "/notes/"
 * becomes "notes". It takes an h object from f.a() when f.b() is true, else from f.a(context),
 * then runs a(tmpPath, false) followed by a(tmpPath, remoteName, data), with data passed
 * unchanged.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.os.AsyncTask;

final class PlainUploadTask extends AsyncTask<Void, Void, Void> {

    final String path;
    final Context context;
    final String remoteName;
    final String data;

    PlainUploadTask(String path, Context context, String remoteName, String data) {
        this.path = path;
        this.context = context;
        this.remoteName = remoteName;
        this.data = data;
    }

    protected Void doInBackground(Void... params) {
        String tmpPath = path;
        if (tmpPath.startsWith("/")) {
            tmpPath = path.substring(1);
        }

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
        dropbox.a(tmpPath, remoteName, data);
        return null;
    }
}
