/*
 * Shows a full-screen dialog overlay whose content comes from a StringBox: "dialogtype" picks the
 * noicondialog or lefticon layout, "text" fills the help text and "icon" names the icon bitmap.
 * The constructor inflates the shared overlaysetup layout, adds the view to the window hidden and
 * makes it visible. It then registers a receiver on the "OverlayActivityView" local action, the
 * same one OverlayActivityView listens on, so one "stop" broadcast closes both. Any touch on the
 * view, a click on the no-icon help text or that broadcast removes the window.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.R;

public class OverlayDialogView extends RelativeLayout implements View.OnTouchListener {

    protected WindowManager.LayoutParams layoutParams;
    private String logTag="OverlayDialogView";
    private int layoutId;
    RelativeLayout rootLayout;
    float size;
    String dialogType;
    StringBox data;
    private BroadcastReceiver receiver =  new DialogViewReceiver(this);
    Context context;
    OverlayService service;

    public OverlayDialogView(Context context, OverlayService service, StringBox sbox) {
        super(context);
        this.context=context;
        this.service=service;
        // dialogType is read before setup() because inflateView switches on it.
        dialogType = sbox.getValue("dialogtype");
        data=sbox;
        AppUtils.log(logTag, "OverlayDialogView sbox", sbox.toJsonString());
        setup();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("OverlayActivityView"));
    }

    protected void inflateView() {
        AppUtils.log(logTag, "onInflateView dialogtype", dialogType);
        // From here on the service serves as context, so the overlay size is computed from it.
        context = service;
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        size = AppUtils.getOverlaySize(context);
        rootLayout.getLayoutParams().width = (int) size;
        rootLayout.getLayoutParams().height = (int) size;
        // Other dialogtype values leave the sized root empty.
        switch (dialogType) {
            case "noicondialog":
                showNoIconDialog();
                break;
            case "lefticon":
                showLeftIconDialog();
                break;
        }
    }

    public void showNoIconDialog() {

        AppUtils.log(logTag, "setNoIconDialog", data.getValue("text"));

        // Inflated without a parent and then added, so the dialog layout takes rootLayout's
        // default layout params; helptext is then looked up inside rootLayout.
        RelativeLayout dialoglayout = (RelativeLayout) LayoutInflater.from(MyApp.appContext).inflate(R.layout.overlaydialog_noicondialog, null, false);
        rootLayout.addView(dialoglayout);
        TextView helpText = (TextView) rootLayout.findViewById(R.id.helptext);
        // Set as plain text, unlike the left-icon dialog, which renders its text as HTML.
        helpText.setText(data.getValue("text"));
        helpText.setOnClickListener(new DismissClickListener(this));
    }

    public void showLeftIconDialog() {

        AppUtils.log(logTag, "setNoIconDialog", data.getValue("text"));
        RelativeLayout dialoglayout = (RelativeLayout) LayoutInflater.from(MyApp.appContext).inflate(R.layout.overlaydialog_lefticon, null, false);
        rootLayout.addView(dialoglayout);
        ImageView helpImage=(ImageView)rootLayout.findViewById(R.id.helpimage);
        // The named icon is drawn in black.
        Bitmap imagebmp = AppUtils.getIconBitmap(data.getValue("icon"),Color.BLACK);
        helpImage.setImageBitmap(imagebmp);
        TextView helpText = (TextView) rootLayout.findViewById(R.id.helptext);

        // Html.fromHtml renders markup such as <b> in the text; this text gets no click listener.
        helpText.setText(Html.fromHtml(data.getValue("text")));

    }

    /**
     * Removes the window; the dismiss click listener, the touch handler and the receiver's "stop"
     * all end here.
     */
    public void dismiss() {
        removeFromWindow();
    }

    protected void setup() {
        inflateLayout();
        attachToWindow();
        refreshVisibility();
    }

    protected void attachToWindow() {
        createLayoutParams();
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.addView(this, layoutParams);
        // Starts GONE, and refreshVisibility right after makes it VISIBLE because shouldShow
        // returns true.
        super.setVisibility(GONE);
    }

    public void refreshVisibility() {
        if (!shouldShow()) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            onShown();
        }

    }

    private void inflateLayout() {
        layoutId=R.layout.overlaysetup_layout;
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutId, this);
        inflateView();
    }

    public boolean shouldShow() {
            return true;
    }

    protected void onShown() {
    }

    private void createLayoutParams() {
        // Covers the screen; FLAG_NOT_TOUCH_MODAL sends touches outside the window to the windows
        // behind it.
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
    }

    public void removeFromWindow() {
        try {
            WindowManager wm = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
            // IllegalArgumentException means the view was not attached, for example on a second
            // dismiss; it is only printed.
            wm.removeView(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppUtils.log(logTag, "onTouch", "onTouch");
        return false;
    }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

        AppUtils.logInt(logTag,"onTouchEvent", event.getActionMasked());

            // Every touch action, down included, dismisses the dialog before the standard handling
            // runs.
            dismiss();
            return super.onTouchEvent(event);
        }
}
