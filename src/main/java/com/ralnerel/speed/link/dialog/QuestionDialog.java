/*
 * Asks a question with two labelled buttons and reports which one was pressed. newInstance
 * resolves the strings, configure stores them, and onCreateView fills the layout. The first button
 * gets a YesListener, which reports 1, and the second gets a NoListener, which reports 2. Both
 * listeners dismiss the dialog afterwards, even when no ChoiceListener was given.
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

public class QuestionDialog extends DialogFragment {
	public interface ChoiceListener
	{
		/**
		 * Receives 1 for the first button and 2 for the second.
		 */
		void onChoice(int which);
	}

	/**
	 * Package-private so YesListener and NoListener can call it; they check it for null first.
	 */
	ChoiceListener listener;
	private String title;
	private String message;
	private String button1Label;
	private String button2Label;

	public static QuestionDialog newInstance(ChoiceListener listener, final int title, final int message, final int button1Label, final int button2Label) {
		QuestionDialog f = new QuestionDialog();
		f.configure(listener, AppUtils.getString(title),
				AppUtils.getString(message),
				AppUtils.getString(button1Label),
				AppUtils.getString(button2Label));
		return f;
	}


    public void configure(ChoiceListener listener, final String title, final String message, final String button1Label, final String button2Label) {
        this.listener = listener;
		this.title = title;
		this.message = message;
		this.button1Label = button1Label;
		this.button2Label = button2Label;
	}


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.dialog_question, null);
		float screenWidth = AppUtils.getScreenWidth();

		LinearLayout material= (LinearLayout)v.findViewById(R.id.material_background);
		ViewGroup.LayoutParams lp = material.getLayoutParams();
		// 85% of the screen width, truncated by the cast; for example, 1000 px gives 850.
		lp.width = (int)(0.85*screenWidth);

		((TextView) v.findViewById(R.id.title)).setText(title);
		((TextView) v.findViewById(R.id.message)).setText(message);


		TextView tv= (TextView) v.findViewById(R.id.bouton1);
		tv.setText(button1Label);
		// First button reports 1.
		tv.setOnClickListener(new YesListener(this));
		tv= (TextView) v.findViewById(R.id.bouton2);
		tv.setText(button2Label);
		// Second button reports 2.
		tv.setOnClickListener(new NoListener(this));
		
		return v;
    }



}
