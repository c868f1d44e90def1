/*
 * Shows a dialog with three font samples that records the chosen font index in the preferences of
 * one or both speed widgets. onCreateView loads the font names from resources and the typefaces
 * from assets. It wires each sample to a listener that holds this dialog and two preference keys.
 * The listeners read applyBoth at click time to decide whether to write the second key.
 * isSpeedLimit travels through the fragment arguments, so onCreateView reads it from there rather
 * than from the field.
 */
package com.ralnerel.speed.link.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.AppUtils;

public class FontDialog extends DialogFragment {

	Switch bothSwitch;
	/**
	 * Filled from the stored preference in onCreateView and read by the font click listeners when
	 * they fire.
	 */
	Boolean applyBoth;
	private  Boolean isSpeedLimit;
	float fontScale = AppUtils.getFontScale() ;

	public interface FontListener{
		void onFontSet();
	}


	/**
	 * Callback supplied through configure; it may be null.
	 */
	FontListener listener;



	/**
	 * Builds the dialog and stores the listener and widget flag through configure before the
	 * fragment is shown.
	 */
	public static FontDialog newInstance(FontListener listener, final Boolean isSpeedLimit) {
		FontDialog f = new FontDialog();
		f.configure(listener, isSpeedLimit);
		return f;
	}


	public void configure(FontListener listener, final Boolean isSpeedLimit) {
		this.listener = listener;
		this.isSpeedLimit = isSpeedLimit;
		// Also kept in the arguments, which a fragment recreated after a rotation gets back.
		Bundle args = new Bundle();
		args.putBoolean("isSpeedLimit", isSpeedLimit);
		setArguments(args);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A window feature must be requested before the window gets its content, which is why this
		// runs while the view is still being built.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.dialog_setwidgetfont, null);
		float screenWidth = AppUtils.getScreenWidth();

		LinearLayout material= (LinearLayout)v.findViewById(R.id.material_background);
		ViewGroup.LayoutParams lp = material.getLayoutParams();
		// The dialog takes 85% of the screen width, truncated by the int cast; for example, a 1000
		// px screen gives 850 px.
		lp.width = (int)(0.85*screenWidth);

		final Context context = MyApp.appContext;

		// Defaults to true when the preference has never been saved, so a fresh install writes
		// both widgets' keys.
		applyBoth = AppUtils.getBooleanPref("ApplyFonttoBoth", true);
		isSpeedLimit = getArguments().getBoolean("isSpeedLimit");
		// If isSpeedLimit is true, the primary key is SpeedWidgetfontIndex; otherwise it is
		// SpeedLimitWidgetfontIndex.
		final String whichPref = isSpeedLimit ? "SpeedWidgetfontIndex" : "SpeedLimitWidgetfontIndex";
		// the other widget's key, also set when the font applies to both
		final String whichPref2 = !isSpeedLimit ? "SpeedWidgetfontIndex" : "SpeedLimitWidgetfontIndex";

		// The array needs at least three entries, because indexes 0 to 2 are used. Each name is
		// loaded as a typeface from the assets' fonts folder.
		String[] fonts = context.getResources().getStringArray(R.array.speedfonts);

		Typeface tf0 = Typeface.createFromAsset(context.getAssets(),"fonts/" + fonts[0]);
		TextView tv = (TextView) v.findViewById(R.id.font0);
		tv.setTypeface(tf0);
		// Each sample gets both keys, so its listener can write the second one when applyBoth
		// holds.
		tv.setOnClickListener(new FirstFontListener(this,whichPref,whichPref2));

		Typeface tf1 = Typeface.createFromAsset(context.getAssets(),"fonts/" +  fonts[1]);
		tv = (TextView) v.findViewById(R.id.font1);
		tv.setTypeface(tf1);
		tv.setOnClickListener(new SecondFontListener(this,whichPref,whichPref2));

		Typeface tf2 = Typeface.createFromAsset(context.getAssets(),"fonts/" +  fonts[2]);
		tv = (TextView) v.findViewById(R.id.font2);
		tv.setTypeface(tf2);
		tv.setOnClickListener(new ThirdFontListener(this,whichPref,whichPref2));

		bothSwitch = (Switch) v.findViewById(R.id.both);
		// The switch starts from the stored preference. Its click handler receives this dialog.
		bothSwitch.setChecked(applyBoth);
		bothSwitch.setOnClickListener(new ApplyFontToBothListener(this));

		tv= (TextView) v.findViewById(R.id.bouton2);
		tv.setText(R.string.ok2);
		tv.setOnClickListener(new FontDismissClickListener(this));

		return v;
	}




}
