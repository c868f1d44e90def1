/*
 * Asks the user for a speed as an integer and passes it to a SpeedListener. newInstance resolves
 * the title, message and button label resource ids to strings, and configure keeps them in fields.
 * onCreateView builds the layout and seeds the text field with the initial value. It wires five
 * preset buttons that only rewrite the field, plus cancel and OK buttons whose listeners call
 * onSpeed and then dismiss. The listener field is package-private so those button listeners can
 * reach it.
 */
package com.ralnerel.speed.link.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.AppUtils;

public class GetSpeedDialog extends DialogFragment {
	public interface  SpeedListener
	{
		/**
		 * Receives -1 on cancel or on text that is no integer, otherwise the integer parsed from the
		 * text field.
		 */
		void onSpeed(int value);
	}

	
	/**
	 * Read directly by CancelListener and OkSpeedListener, which each check it for null before
	 * calling it.
	 */
	SpeedListener listener;
	private String title;
	private String message;
	private String button1Label;
	private String button2Label;
	private int initialValue;

	public static GetSpeedDialog newInstance(SpeedListener listener, final int title, final int message, final int button1Label, final int button2Label, final int iniValue) {
		GetSpeedDialog f = new GetSpeedDialog();
		f.configure(listener, AppUtils.getString(title),
				AppUtils.getString(message),
				AppUtils.getString(button1Label),
				AppUtils.getString(button2Label), iniValue);
		return f;
	}


    /**
     * Keeps the values in fields only, not in the arguments bundle.
     */
    public void configure(SpeedListener listener, final String title, final String message, final String button1Label, final String button2Label, final int iniValue) {
        this.listener = listener;
		this.title = title;
		this.message = message;
		this.button1Label = button1Label;
		this.button2Label = button2Label;
		this.initialValue = iniValue;
    }


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.dialog_getspeed, null);
		float screenWidth = AppUtils.getScreenWidth();

		LinearLayout material= (LinearLayout)v.findViewById(R.id.material_background);
		ViewGroup.LayoutParams lp = material.getLayoutParams();
		lp.width = (int)(0.85*screenWidth);

		((TextView) v.findViewById(R.id.title)).setText(title);
		((TextView) v.findViewById(R.id.message)).setText(message);
		final EditText et= (EditText) v.findViewById(R.id.edittext);
		// Shows the initial value as text; for example, 90 shows "90" and -1 shows "-1".
		et.setText(String.valueOf(initialValue));

		// The preset buttons only replace the field's text. Nothing is reported until OK is
		// pressed.
		TextView sp50= (TextView) v.findViewById(R.id.sp50);
		sp50.setOnClickListener(new SetSpeed50Listener(this, et));
		TextView sp70= (TextView) v.findViewById(R.id.sp70);
		sp70.setOnClickListener(new SetSpeed70Listener(this, et));
		TextView sp90= (TextView) v.findViewById(R.id.sp90);
		sp90.setOnClickListener(new SetSpeed90Listener(this, et));
		TextView sp110= (TextView) v.findViewById(R.id.sp110);
		sp110.setOnClickListener(new SetSpeed110Listener(this, et));
		TextView sp130= (TextView) v.findViewById(R.id.sp130);
		sp130.setOnClickListener(new SetSpeed130Listener(this, et));

		TextView tv= (TextView) v.findViewById(R.id.bouton1);
		tv.setText(button1Label);
		// The first button cancels, which reports -1.
		tv.setOnClickListener(new CancelListener(this));
		tv= (TextView) v.findViewById(R.id.bouton2);
		tv.setText(button2Label);
		// The second button parses the field's text and reports that value.
		tv.setOnClickListener(new OkSpeedListener(this, et));
		
		return v;
    }



}
