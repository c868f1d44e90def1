/*
 * Shows a title and a message with one OK button. One newInstance takes an OkListener and the
 * other takes none. When no listener is given, the field stays null and OK only dismisses. The
 * texts are resolved from resource ids in newInstance, held in fields, and placed into the layout
 * in onCreateView.
 */
package com.ralnerel.speed.link.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.AppUtils;

public class MessageDialog extends DialogFragment {
	public interface OkListener
	{
		void onOk();
	}

	/**
	 * Called by MessageOkListener on OK; it is null when the dialog was built without a listener.
	 */
	OkListener listener;
	private String title;
	private String message;



	public static MessageDialog newInstance(OkListener listener, final int title, final int message) {
		MessageDialog f = new MessageDialog();
		f.configure(listener, AppUtils.getString(title),
				AppUtils.getString(message));
		return f;
	}


	/**
	 * Variant without a callback: OK just closes the dialog.
	 */
	public static MessageDialog newInstance( final int title, final int message) {
		MessageDialog f = new MessageDialog();
		f.configure(AppUtils.getString(title),
				AppUtils.getString(message));
		return f;
	}




    public void configure(OkListener listener, final String title, final String message) {
        this.listener = listener;
		this.title = title;
		this.message = message;
    }

    /**
     * Leaves listener untouched, so on a new instance it stays null.
     */
    public void configure(final String title, final String message) {
			this.title = title;
			this.message = message;
    }



	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.dialog_message, null);
		float screenWidth = AppUtils.getScreenWidth();

		LinearLayout material= (LinearLayout)v.findViewById(R.id.material_background);
		ViewGroup.LayoutParams lp = material.getLayoutParams();
		// 85% of the screen width, truncated; for example, 1000 px gives 850.
		lp.width = (int)(0.85*screenWidth);

		((TextView) v.findViewById(R.id.title)).setText(title);
		((TextView) v.findViewById(R.id.message)).setText(message);


		TextView tv= (TextView) v.findViewById(R.id.ok);
		// MessageOkListener notifies the listener, if any, and then dismisses.
		tv.setOnClickListener(new MessageOkListener(this));
		
		return v;
    }



}
