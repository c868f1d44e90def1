package com.ralnerel.speed.smartwearapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog with a title, a message and one positive button. The button only runs its listener; the
 * listener closes the dialog when it should.
 */
public class MaterialDialog {
    private final AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private View.OnClickListener positiveListener;

    public MaterialDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public MaterialDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public MaterialDialog setTitle(int titleRes) {
        builder.setTitle(titleRes);
        return this;
    }

    public MaterialDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public MaterialDialog setMessage(int messageRes) {
        builder.setMessage(messageRes);
        return this;
    }

    public MaterialDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        // The builder gets no listener; show() puts the real one on the button, since a builder
        // listener always closes the dialog.
        builder.setPositiveButton(textRes, null);
        positiveListener = listener;
        return this;
    }

    public void show() {
        // getButton returns null until the dialog is shown, so the listener can only be set after
        // this.
        alertDialog = builder.show();
        // Set on the button itself, so a click does not close the dialog on its own.
        if (positiveListener != null) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        }
    }

    public void dismiss() {
        // A dismiss() before show() does nothing.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
