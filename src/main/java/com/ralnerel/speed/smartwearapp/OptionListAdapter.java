/*
 * Builds the rows of a settings list from ConfigItem entries, picking a row layout by each entry's
 * title tag and wiring every control to a stored preference through AppUtils. For an "Options" row
 * it inflates one sub-row per MenuItem2, chosen by the item's type string, and adds each sub-row
 * to the row's linetargets container. Click and change handling is given to separate listener
 * objects that receive this adapter. handleAction, updateSavedState and updateSavedStateDelayed
 * are package-visible entry points outside getView. Icon bitmaps are loaded lazily and cached per
 * instance, while the static messageShown flag is shared by every instance.
 */
package com.ralnerel.speed.smartwearapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.ralnerel.speed.link.actions.ItemAction;
import com.ralnerel.speed.link.actions.ItemIcon;
import com.ralnerel.speed.link.dialog.QuestionDialog;
import com.ralnerel.speed.link.wizardpager.WizardPager;

import java.util.ArrayList;
import java.util.Calendar;

public class OptionListAdapter extends ArrayAdapter<ConfigItem> {
	/**
	 * Tag passed to AppUtils.log and AppUtils.logBoolean in bindSwitch, bindRadio and the two
	 * updateSaved methods.
	 */
	private String logTag = "CustomListViewAdapter";
	private String className= getClass().getSimpleName();
    /**
     * The constructor replaces this with the same list it hands to super, so getView and
     * ArrayAdapter work on one shared list reference.
     */
    ArrayList<ConfigItem> items = new ArrayList<>();
    /**
     * Static, so it is shared by all adapter instances. It records whether "showmess" was sent, so
     * that "showmess" and "hidemess" each go out once per change of the "savedBackgrounds"
     * setting.
     */
    static Boolean messageShown= false;
    /**
     * Each icon field stays null until the first row that needs it. It is then loaded once with
     * AppUtils.loadIcon and reused for later rows of this adapter.
     */
    Bitmap moinsIcon;
    Bitmap plusIcon;
    Bitmap moins2Icon;
    Bitmap plus2Icon;
    Bitmap moreIcon;
    Bitmap helpIcon;
    /**
     * Set to false just before spinner.setSelection and to true right after the listener is
     * attached. Once any spinner has been bound it stays true.
     */
    Boolean suppressSelection= false;


    int layoutResId;
    /**
     * Must be an Activity, because every row builder casts it to Activity to get a LayoutInflater.
     * Any other Context type throws ClassCastException on the first getView.
     */
    Context context;

    public OptionListAdapter(Context context, int layoutResourceId,
                             ArrayList<ConfigItem> data) {
        super(context, layoutResourceId, data);
        layoutResId = layoutResourceId;
        this.context = context;
        items = data;
    }


    /**
     * Picks the row builder by the entry's title tag, so getTitle() must not return null. A
     * recycled convertView is never reused: each builder inflates a fresh row. Any other title
     * returns convertView exactly as it was passed in.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ConfigItem entry = items.get(position);
        String option = entry.getTitle();

        if (option.equals("Options")) {
            convertView = createOptionView(position, convertView, parent, entry);

        }

        else if (option.equals("SetBackground")) {
            convertView = createBackgroundView(position, convertView, parent, entry);

        }

        else if (option.equals("Icone")) {
            convertView = createIconView(position, convertView, parent, entry);

        }
        else if (option.equals("OptionsIcone")) {
            convertView = createIconOptionView(position, convertView, parent, entry);

        }

        return convertView;

    }


	
	/**
	 * Icon-only row. The subtitle names the icon for AppUtils.loadIcon, and the key goes to the
	 * click listener.
	 */
	private View createIconView(int position, View convertView, ViewGroup parent,
			ConfigItem entry) {
	    String  subtitle = entry.getSubtitle();
	    String key=entry.getKey();
	    

	    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
    	View row;
	    
	    row = inflater.inflate(R.layout.option_icon, parent, false);
	    
	    final ImageView infoLine = (ImageView) row.findViewById(R.id.lineicon);
	    infoLine.setImageBitmap(AppUtils.loadIcon(context,subtitle));
	    infoLine.setOnClickListener(new StringClickListener(this, key));
	    
	    TextView titre = (TextView) row.findViewById(R.id.titre);
	    // The visible text comes from entry.getPosition(), because getTitle() holds the row type
	    // tag that getView switches on.
	    titre.setText(entry.getPosition());
		
		return row;
	}

    /**
     * Same as createIconView, plus a platform Switch. Its checked state is read from the
     * preference key + "enabled" and falls back to entry.getChecked() when nothing is stored yet.
     */
    private View createIconOptionView(int position, View convertView, ViewGroup parent,
                                      ConfigItem entry) {
        String subtitle = entry.getSubtitle();
        String key = entry.getKey();

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row;

        row = inflater.inflate(R.layout.option_iconoption, parent, false);

        final ImageView infoLine = (ImageView) row.findViewById(R.id.lineicon);
        infoLine.setImageBitmap(AppUtils.loadIcon(context, subtitle));
        infoLine.setOnClickListener(new SelectKeyListener(this, key));

        Switch enabled = (Switch) row.findViewById(R.id.enabled);
        enabled.setChecked(AppUtils.readBoolean(context, key + "enabled", entry.getChecked()));
        enabled.setOnClickListener(new PreferenceSwitchListener(this, key, enabled));

        TextView titre = (TextView) row.findViewById(R.id.titre);
        titre.setText(entry.getPosition());

        return row;
    }
	

	
	/**
	 * Maps an action string to one side effect. The comparisons use action.equals, so action must
	 * not be null. A string that no branch matches returns without doing anything.
	 */
	final void handleAction(String action){
		if (action.equals("showwizard")){
			AppUtils.openActivity(context,WizardPager.class);
		}
		else if (action.equals("contactdev")){
			   // ACTION_SENDTO with a mailto URI limits the handlers to email apps. createChooser
			   // makes the user pick one each time instead of using a saved default.
			   Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
		        		"mailto","support@mail.example", null));
		        intent.putExtra(Intent.EXTRA_SUBJECT,
		        		AppUtils.getString(R.string.app_name));
		        
		        context.startActivity(Intent.createChooser(intent, "Send email..."));
		}
		else if (action.equals("senddebugdata")){
			   Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
		        		"mailto","support@mail.example", null));
		        intent.putExtra(Intent.EXTRA_SUBJECT,
		        		AppUtils.getString(R.string.app_name) + " Debug Log");
		        // The body is the text returned by AppUtils.getDebugLog() at the moment of the
		        // click.
		        intent.putExtra(Intent.EXTRA_TEXT, AppUtils.getDebugLog());		        
		        context.startActivity(Intent.createChooser(intent, "Send email..."));
		}
		else if (action.equals("senddebugloggooglemap")){
			// An empty "registerMap" setting means nothing has been recorded yet, so a toast is
			// shown instead of an email with an empty body.
			if (AppUtils.readSetting( "registerMap", "").equals("")){
				AppUtils.showToast(context, "No Google map notifications to send yet");
			}
			else{
			   Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
		        		"mailto","support@mail.example", null));
		        intent.putExtra(Intent.EXTRA_SUBJECT,
		        		AppUtils.getString(R.string.app_name) + " Google Map Log");
		        intent.putExtra(Intent.EXTRA_TEXT, AppUtils.readSetting( "registerMap", ""));		        
		        context.startActivity(Intent.createChooser(intent, "Send email..."));
			}
		}
		
		
		else if (action.equals("sos") ||action.equals("stealth")  ){
		}
		
		else if (action.equals("ismediaplayeroffenabled") ){
			
			// Both media player actions only post a message to "PhoneActivity". This branch sends
			// "editplayeroff" and the next one sends "editplayeron".
			AppUtils.sendMessage(context, "PhoneActivity", "Message", "editplayeroff");
						
		}
		else if (action.equals("editmediaplayer")  ){
			
			AppUtils.sendMessage(context, "PhoneActivity", "Message", "editplayeron");
						
		}
		
		else if (action.equals("clockface")  ){
		}
		
		
		
		
		else if (action.equals("showhistory")  ){
		}
		
		else if (action.equals("callnotification")  ){
	}
		else if (action.equals("stopringtonescreenof")  ){
		// Shows a tip from two string resources, title first and tip text second. The false flag
		// is passed the same way in every showTip call here.
		AppUtils.showTip(false,R.string.stopringtonescreenof, R.string.stopringtonescreenoftip);
	}
		else if (action.equals("alternativecall")  ){
			AppUtils.showTip(false,R.string.alternativecallmonitor, R.string.alternativecallmonitortip );
		}
		else if (action.equals("resetnotificationaccess")  ){
			QuestionDialog dialog;
			// The QuestionDialog takes a callback that holds this adapter, then title and body
			// resources, then the cancel and ok button labels.
			dialog = QuestionDialog.newInstance(new NotificationAccessCallback(this), R.string.resetnotificationaccess, R.string.resetnotificationaccesstip, R.string.cancel, R.string.ok );	
			// This dialog is shown through PhoneActivity's saved activity context, not through
			// this adapter's context.
			dialog.show(((Activity) PhoneActivity.activityContext).getFragmentManager(), "");
					
	}
		else if (action.equals("forcewakewatch")  ){
			AppUtils.showTip(false,R.string.forcewakewatch, R.string.forcewakewatchtip );
		}
		

		
	}


    /**
     * Main settings row. It sets up the optional help icon, the optional row-level switch and the
     * expandable linetargets container. When the entry is active or selected, it fills that
     * container with one sub-row per MenuItem2.
     */
    private View createOptionView(int position, View convertView, ViewGroup parent, ConfigItem entry) {
        String subtitle = entry.getSubtitle();
        String key = entry.getKey();
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row;


        row = inflater.inflate(R.layout.option_layout, parent, false);


        if (entry.isVisible()) {
            RelativeLayout main = (RelativeLayout) row.findViewById(R.id.main);
            // "#00000000" has zero alpha, so visible entries get a fully transparent row
            // background.
            main.setBackgroundColor(Color.parseColor("#00000000"));
        }

        final ImageView info = (ImageView) row.findViewById(R.id.info);
        // The help bitmap is cached even when this entry hides the help icon, so later rows reuse
        // it.
        if (helpIcon == null){
            helpIcon= AppUtils.loadIcon(context, "help");
           }
        // The help icon, with its HelpClickListener, is shown only when entry.hidden is true.
        // Otherwise it is GONE and takes no space.
        if (entry.hidden) {

            info.setImageBitmap(helpIcon);
            info.setVisibility(View.VISIBLE);
            info.setOnClickListener(new HelpClickListener(this, entry));
        } else {
            info.setVisibility(View.GONE);
        }

        final ImageView infoLine = (ImageView) row.findViewById(R.id.lineicon);


        TextView titre = (TextView) row.findViewById(R.id.titre);
        titre.setText(entry.getPosition());

        final Switch enabled = (Switch) row.findViewById(R.id.lineenabled);
        // Only pinned entries show the row-level switch, stored under key + "enabled" with
        // entry.getChecked() as the default.
        if (entry.getPinned()) {
            enabled.setChecked(AppUtils.readBoolean(context, key + "enabled", entry.getChecked()));
            enabled.setOnClickListener(new EnabledSwitchListener(this, key, enabled));

        } else enabled.setVisibility(View.GONE);

        LinearLayout targetLayouts = (LinearLayout) row.findViewById(R.id.linetargets);

        // Active entries always show their sub-rows and record key + "linesenabledvisible" as
        // true. A selected entry read later under the same key then starts expanded.
        if (entry.getActive()) {
            targetLayouts.setVisibility(View.VISIBLE);
            AppUtils.writeBoolean(context, key + "linesenabledvisible", true);
        }


        else if (entry.getSelected()) {
            if (AppUtils.readBoolean(context, key + "linesenabledvisible", false)) {
                targetLayouts.setVisibility(View.VISIBLE);
            }

            ImageView more = (ImageView) row.findViewById(R.id.more);
            if (moreIcon==null){
                moreIcon= AppUtils.loadIcon(context,"more");
            }
            more.setImageBitmap(moreIcon);
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(new LinesToggleListener(this, key, targetLayouts));


        }
        // The single | evaluates both getters. Sub-rows are built only for active or selected
        // entries, so other entries leave linetargets empty.
        if (entry.getActive() | entry.getSelected()) {
            RelativeLayout v = null;
            ArrayList<MenuItem2> menuItems = entry.getItems();

            // Each MenuItem2 is turned into one sub-row by matching getType() against fixed
            // strings. Most branches also set the title text from getTitle() before binding.
            for (MenuItem2 i : menuItems) {

                String name = i.getName();

                if (i.getType().equals("switch")) {

                    // Inflated with no parent because the view is attached by
                    // targetLayouts.addView below. The root's layout_ attributes are therefore not
                    // applied, and addView supplies default parameters.
                    v = (RelativeLayout) inflater.inflate(R.layout.option_switch, null, false);
                    TextView text = (TextView) v.findViewById(R.id.title);
                    text.setText(i.getTitle());
                    // Plain switches keep their preference under the item name + "switch". switch2
                    // uses the bare name, and switchbutton uses getName() inside its binder.
                    bindSwitch(v, i, name + "switch");
                } else if (i.getType().equals("switch2")) {

                    v = (RelativeLayout) inflater.inflate(R.layout.option_switch2, null, false);
                    TextView text = (TextView) v.findViewById(R.id.title);
                    text.setText(i.getTitle());
                    bindSwitch2(v, i, name);

                } else if (i.getType().equals("switchbutton")) {

                    v = (RelativeLayout) inflater.inflate(R.layout.option_switch_button, null, false);
                    TextView text = (TextView) v.findViewById(R.id.title);
                    text.setText(i.getTitle());
                    bindSwitchButton(v, i);

                } else if (i.getType().equals("radio")) {

                    v = (RelativeLayout) inflater.inflate(R.layout.option_radio, null, false);
                    TextView text = (TextView) v.findViewById(R.id.title);
                    text.setText(i.getTitle());
                    // Radio state is stored under name + "radio".
                    bindRadio(v, i, name + "radio");


                } else if (i.getType().equals("inputnum")) {
                    v = (RelativeLayout) inflater.inflate(R.layout.option_inputnum, null, false);
                    TextView text = (TextView) v.findViewById(R.id.title);
                    text.setText(i.getTitle());
                    // The inputnum layout holds both a text field and a switch. The number is
                    // stored under name + "inputnum" and its on/off state under name + "enabled".
                    bindInputNum(v, i, name + "inputnum");
                    bindSwitch(v, i, name + "enabled");


                } else if (i.getType().equals("fromto")) {
                    v = (RelativeLayout) inflater.inflate(R.layout.option_fromto, null, false);
                    // A fromto sub-row has no title line. bindFromTo writes its own "from" and
                    // "to" labels, and the switch uses name + "enabled".
                    bindFromTo(v, i, name);
                    bindSwitch(v, i, name + "enabled");


                } else if (i.getType().equals("button")) {
                    v = (RelativeLayout) inflater.inflate(R.layout.option_button, null, false);
                    TextView text = (TextView) v.findViewById(R.id.title);
                    text.setText(i.getTitle());
                    bindButton(v, i, name);

                } else if (i.getType().equals("button2")) {
                    // button2 reuses the option_button layout, but its icon comes from getIcon()
                    // rather than the item name, and it gets a different click listener.
                    v = (RelativeLayout) inflater.inflate(R.layout.option_button, null, false);
                    TextView text = (TextView) v.findViewById(R.id.title);
                    text.setText(i.getTitle());
                    bindImageButton(v, i);

                } else if (i.getType().equals("selectapp")) {
                    v = (RelativeLayout) inflater.inflate(R.layout.option_button, null, false);
                    TextView text = (TextView) v.findViewById(R.id.title);
                    text.setText(i.getTitle());
                    // selectapp reuses the button layout, but bindSelectApp sets no image and no
                    // listener.
                    bindSelectApp(v, i);

                } else if (i.getType().equals("selectwidget")) {
                    v = (RelativeLayout) inflater.inflate(R.layout.option_button, null, false);
                    TextView text = (TextView) v.findViewById(R.id.title);
                    text.setText(i.getTitle());
                    bindWidgetSelector(v, i);

                } else if (i.getType().equals("moinsplus")) {
                    v = (RelativeLayout) inflater.inflate(R.layout.option_moins_plus, null, false);
                    TextView text = (TextView) v.findViewById(R.id.title);

                    // specific naming of the text
                    if (i.getName().equals("swipedist_distance")) {

                        // The label shows the stored percentage with a suffix resource. With
                        // nothing stored, "30" is used, giving "30" followed by
                        // R.string.distancepourc.
                        String perc = AppUtils.readString(context, name, "30");
                        text.setText(perc + context.getString(R.string.distancepourc));

                    }
                    else if (i.getName().equals("addvibrate_strengh")) {
                        // The stored step count is shown as 50 ms per step. For example, a stored
                        // "4" displays the strength label followed by ": 200 ms". A non-numeric
                        // stored value makes parseInt throw NumberFormatException.
                        int timeint= Integer.parseInt(AppUtils.readString(context, name, i.getDefaultValue()));
                        text.setText(context.getString(R.string.strength)+ ": "+ String.valueOf(timeint*50)  + " ms");

                    }
                    else {
                        text.setText(i.getTitle());
                    }
                    bindMoinsPlus(v, i, name);

                } else if (i.getType().equals("moinsplus2")) {
                    v = (RelativeLayout) inflater.inflate(R.layout.option_moins_plus2, null, false);
                    bindMoinsPlus2(v, i);
                } else if (i.getType().equals("moinsplus1")) {
                    // moinsplus1 reuses the moinsplus2 layout, and bindMoinsPlus1 hides its second
                    // button pair.
                    v = (RelativeLayout) inflater.inflate(R.layout.option_moins_plus2, null, false);
                    bindMoinsPlus1(v, i);
                } else if (i.getType().equals("progress")) {
                    v = (RelativeLayout) inflater.inflate(R.layout.option_progress, null, false);
                    // progress and progress2 share a layout and a binder. They differ only in the
                    // queryValue flag passed to SeekBarListener.
                    bindProgress(v, i, true);
                } else if (i.getType().equals("progress2")) {
                    v = (RelativeLayout) inflater.inflate(R.layout.option_progress, null, false);
                    bindProgress(v, i, false);
                } else if (i.getType().equals("spinner")) {
                    v = (RelativeLayout) inflater.inflate(R.layout.option_spinner, null, false);
                    bindSpinner(v, i);
                } else if (i.getType().equals("spinner2")) {
                    v = (RelativeLayout) inflater.inflate(R.layout.option_spinner, null, false);
                    bindSpinner2(v, i);
                } else if (i.getType().equals("spinnerInt")) {
                    v = (RelativeLayout) inflater.inflate(R.layout.option_spinner, null, false);
                    bindSpinnerInt(v, i);
                } else if (i.getType().equals("separation")) {
                    v = (RelativeLayout) inflater.inflate(R.layout.option_separatoin, null, false);

                }

                // Each built sub-row is appended in list order, so the MenuItem2 order is the
                // on-screen order.
                targetLayouts.addView(v);

            }
        }

        // set left render

        if (!subtitle.equals("")) {
            infoLine.setVisibility(View.VISIBLE);
            infoLine.setImageBitmap(AppUtils.loadBitmap(subtitle));
        } else infoLine.setVisibility(View.GONE);

        return row;

    }

    /**
     * The button's icon is looked up by the item name built in createOptionView, not by the item's
     * getIcon().
     */
    private void bindButton(View v, MenuItem2 i, String name) {
        final ImageView image = (ImageView) v.findViewById(R.id.button);
        image.setImageBitmap(AppUtils.loadIcon(context, name));

        image.setOnClickListener(new ActionClickListener(this, i));

    }

    private void bindImageButton(View v, MenuItem2 i) {
        final ImageView image = (ImageView) v.findViewById(R.id.button);
        image.setImageBitmap(AppUtils.loadIcon(context, i.getIcon()));

        image.setOnClickListener(new ActionClickListener2(this, i));

    }

    /**
     * The preference under the item name holds a widget name. When it is empty, a default ItemIcon
     * named "onetap" is built around a fixed ItemAction. Either way the icon is tinted "#000000"
     * before rendering, and clicks go to OneTapListener.
     */
    private void bindWidgetSelector(View v, MenuItem2 i) {

        //widget selector
        String widgetname = AppUtils.readString(context, i.getName(), "");
        // no widget is selected, create One Tap
        ItemIcon widget;
        final ImageView image = (ImageView) v.findViewById(R.id.button);
        if (widgetname.equals("")) {
            ItemAction oneTapAction = new ItemAction("dark0100", context);
            widget = new ItemIcon("onetap", oneTapAction);
        } else {
            widget = new ItemIcon(widgetname, false);
        }
        widget.setColor("#000000");
        image.setImageBitmap(widget.getIconBitmap(context));
        image.setOnClickListener(new OneTapListener(this));

    }

    private void bindSelectApp(View v, MenuItem2 i) {
        AppUtils.readString(context, i.getName(), "");

    }

    /**
     * When the item has no switch, the control is hidden and true is written under the key, so the
     * stored preference reads as enabled. Otherwise the switch shows the stored value, defaulting
     * to i.getDefault(), and it is logged first.
     */
    private void bindSwitch(View v, MenuItem2 i, String name) {
        Boolean enabled = i.hasSwitch();

        SwitchButton switchb = (SwitchButton) v.findViewById(R.id.enabled);
        if (!enabled) {
            switchb.setVisibility(View.GONE);
            AppUtils.saveBoolean(context, name, true);
        } else {
            AppUtils.log(context,logTag,"setSwitch name",name);
            AppUtils.logBoolean(context,logTag,"setSwitch H.ReadBoolean(context, name , item.getDefault())",AppUtils.readBoolean(context, name, i.getDefault()));
            switchb.setChecked(AppUtils.readBoolean(context, name, i.getDefault()));

            switchb.setOnClickListener(new SwitchButtonListener(this, name, switchb));
        }
    }

    /**
     * The stored value is a string. Only "0" checks the first option; any other value, including a
     * missing or odd one, checks the second. Each radio gets its own listener bound to the same
     * key.
     */
    private void bindRadio(View v, MenuItem2 i, String name) {

        RadioButton rad1 = (RadioButton) v.findViewById(R.id.rad1);
        rad1.setText(i.getFirstOption());
        RadioButton rad2 = (RadioButton) v.findViewById(R.id.rad2);
        rad2.setText(i.getSecondOption());
        String myvalue = AppUtils.readString(context, name, i.getDefaultValue());
        AppUtils.log(context,logTag,"setRadio name",name);

        if (myvalue.equals("0")) {
            rad1.setChecked(true);
        } else {
            rad2.setChecked(true);
        }

        rad1.setOnClickListener(new ZeroValueListener(this, name));
        rad2.setOnClickListener(new OneValueListener(this, name));




    }

    /**
     * getValues() is parsed once here, and that int is handed to both listeners together with the
     * row view. A non-numeric values string throws NumberFormatException at bind time.
     */
    private void bindMoinsPlus(View v, MenuItem2 i, String name) {

        final ImageView moins = (ImageView) v.findViewById(R.id.moins);
        final ImageView plus = (ImageView) v.findViewById(R.id.plus);

        int value = Integer.parseInt(i.getValues());
        // decrement value
        moins.setOnClickListener(new DecrementListener(this, name, i, value,v));
        // increment value
        plus.setOnClickListener(new IncrementListener(this, name, i, value,v));


    }

    /**
     * Unlike bindSwitch, this uses a platform Switch and writes nothing when the item has no
     * switch. The hidden case leaves the stored preference untouched.
     */
    private void bindSwitch2(View v, MenuItem2 i, String name) {

        Boolean enabled = i.hasSwitch();

        Switch switchb = (Switch) v.findViewById(R.id.enabled);

        if (!enabled) {
            switchb.setVisibility(View.GONE);

        } else {
            switchb.setChecked(AppUtils.readBoolean(context, name, i.getDefault()));

            switchb.setOnClickListener(new SwitchBoolListener(this, name, switchb));

        }
    }

    /**
     * The switch preference key is the item name with no suffix. The side image is the item's
     * getIcon() tinted black and has its own click listener.
     */
    private void bindSwitchButton(View v, MenuItem2 i) {

        Boolean enabled = i.hasSwitch();

        Switch switchb = (Switch) v.findViewById(R.id.enabled);
        if (!enabled) {
            switchb.setVisibility(View.GONE);
        } else {
            switchb.setChecked(AppUtils.readBoolean(this.context, i.getName(), i.getDefault()));

            switchb.setOnClickListener(new SwitchSettingListener(this, i, switchb));

        }

        final ImageView image = (ImageView) v.findViewById(R.id.button);
        image.setImageBitmap(AppUtils.loadTintedIcon(i.getIcon(), Color.BLACK));
        image.setOnClickListener(new ItemImageClickListener(this, i));

    }

    /**
     * All four buttons use the shared lazily cached bitmaps. Each button gets a different listener
     * that receives the same title view, so the label can be updated in place.
     */
    private void bindMoinsPlus2(View v, MenuItem2 i) {

        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(i.getLabel(context));

        final ImageView moins = (ImageView) v.findViewById(R.id.moins);
        final ImageView plus = (ImageView) v.findViewById(R.id.plus);
        final ImageView moins2 = (ImageView) v.findViewById(R.id.moins2);
        final ImageView plus2 = (ImageView) v.findViewById(R.id.plus2);

        if (moinsIcon== null){
            moinsIcon= AppUtils.loadIcon(context,"moins");
        }
        if (plusIcon== null){
            plusIcon= AppUtils.loadIcon(context,"plus");
        }
        if (moins2Icon== null){
            moins2Icon= AppUtils.loadIcon(context,"moins2");
        }
        if (plus2Icon== null){
            plus2Icon= AppUtils.loadIcon(context,"plus2");
        }

        moins.setImageBitmap(moinsIcon);

        plus.setImageBitmap(plusIcon);
        moins2.setImageBitmap(moins2Icon);
        plus2.setImageBitmap(plus2Icon);

        moins.setOnClickListener(new ToggleLabelListener2(this, i, title));
        // increment value
        plus.setOnClickListener(new CycleLabelListener2(this, i, title));
        moins2.setOnClickListener(new NextLabelListener(this, i, title));
        plus2.setOnClickListener(new RefreshLabelListener(this, i, title));
    }

    /**
     * Uses the same layout as bindMoinsPlus2, but the second pair is made INVISIBLE rather than
     * GONE, so it still takes up space and keeps the layout aligned. Only the first two bitmaps
     * are loaded.
     */
    private void bindMoinsPlus1(View v, MenuItem2 i) {

        final TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(i.getLabel(context));

        final ImageView moins = (ImageView) v.findViewById(R.id.moins);
        final ImageView plus = (ImageView) v.findViewById(R.id.plus);
        final ImageView moins2 = (ImageView) v.findViewById(R.id.moins2);
        final ImageView plus2 = (ImageView) v.findViewById(R.id.plus2);

        // invisible the 2 images
        moins2.setVisibility(View.INVISIBLE);
        plus2.setVisibility(View.INVISIBLE);
        if (moinsIcon== null){
            moinsIcon= AppUtils.loadIcon(context,"moins");
        }
        if (plusIcon== null){
            plusIcon= AppUtils.loadIcon(context,"plus");
        }


        moins.setImageBitmap(moinsIcon);
        plus.setImageBitmap(plusIcon);

        moins.setOnClickListener(new ToggleLabelListener(this, i, title));
        plus.setOnClickListener(new CycleLabelListener(this, i, title));

    }
    /**
     * The seek bar starts at i.getProgress(context). queryValue only selects how SeekBarListener
     * is configured.
     */
    private void bindProgress(View v, MenuItem2 i, Boolean queryValue) {

        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(i.getLabel(context));
        SeekBar seekBar = (SeekBar) v.findViewById(R.id.seekBar);
        seekBar.setProgress(i.getProgress(context));

        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, i, queryValue));

    }
    /**
     * The item's values string is a ";"-separated list. For example, "Low;Medium;High" gives three
     * entries. String.split drops trailing empty entries, so "A;B;" gives two. The start position
     * comes from i.getSelection(context).
     */
    private void bindSpinner(View v, MenuItem2 i) {

        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(i.getLabel(context));

        Spinner spinner = (Spinner) v.findViewById(R.id.spinner);
        String values =i.getValues();
        String[] spinnerArray;
        spinnerArray=values.split(";");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_layout, spinnerArray);
        spinner.setAdapter(adapter);
        // to avoid first callback when checked
        suppressSelection= false;
        spinner.setSelection(i.getSelection(context));
        spinner.setOnItemSelectedListener(new SpinnerSplitListener(this, i));
        suppressSelection= true;

        }
        /**
         * Differs from bindSpinner only in using getSelectedIndex(context) for the start position
         * and SpinnerIndexListener for changes.
         */
        private void bindSpinner2(View v, MenuItem2 i) {

        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(i.getLabel(context));
        Spinner spinner = (Spinner) v.findViewById(R.id.spinner);
        String values =i.getValues();
        String[] spinnerArray;
        spinnerArray=values.split(";");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,  R.layout.spinner_layout, spinnerArray);
        spinner.setAdapter(adapter);
            // to avoid first callback when checked
            suppressSelection= false;
        spinner.setSelection(i.getSelectedIndex(context));
        spinner.setOnItemSelectedListener(new SpinnerIndexListener(this, i));
            suppressSelection= true;

    }

    /**
     * The split array is also given to SpinnerValueListener, so that listener can see the entry
     * text for a position.
     */
    private void bindSpinnerInt(View v, MenuItem2 i) {

        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(i.getLabel(context));

        Spinner spinner = (Spinner) v.findViewById(R.id.spinner);
        String values =i.getValues();
        String[] spinnerArray;
        spinnerArray=values.split(";");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,  R.layout.spinner_layout, spinnerArray);
        spinner.setAdapter(adapter);
        // to avoid first callback when checked
        suppressSelection= false;
        spinner.setSelection(i.getSelectedIndex(context));
        spinner.setOnItemSelectedListener(new SpinnerValueListener(this, i, spinnerArray));
        suppressSelection= true;

    }
    /**
     * An empty stored value is replaced by the item default and written back at once, so the field
     * and the preference agree from the first bind.
     */
    private void bindInputNum(View v, MenuItem2 i, String name) {

        EditText text = (EditText) v.findViewById(R.id.input);

        String value = AppUtils.readString(context, name, "");
        if (value.equals(""))
        {
            value= i.getDefaultValue();
            AppUtils.writeString(context,name, value);
        }
        text.setText(value);

        text.addTextChangedListener(new PreferenceTextWatcher(this, name, text));


    }

    /**
     * Start and end times are read under name + "from" and name + "to" and shown as zero-padded
     * "HH:MM" after the from/to labels. Both pickers use the "timeas24" setting (default true) and
     * the braun colour.
     */
    private void bindFromTo(View v, MenuItem2 i, String name) {

        Calendar calendar = Calendar.getInstance();

        TextView titleFrom = (TextView) v.findViewById(R.id.from);
        TextView titleTo = (TextView) v.findViewById(R.id.to);

        int from_hour = AppUtils.readHour(context, name + "from");
        int from_min = AppUtils.readMinute(context, name + "from");

        String from = context.getString(R.string.from);

        titleFrom.setText(from
                + padTwoDigits(from_hour) + ":"
                + padTwoDigits(from_min));

        // The start picker opens at the stored start time.
        final mirko.android.datetimepicker.time.TimePickerDialog fromPopup =
                mirko.android.datetimepicker.time.TimePickerDialog.newInstance(new TimePickerSetListener(this, titleFrom , name ),
                        from_hour,
                        from_min,
                        AppUtils.readBoolean(context, "timeas24", true),context.getResources().getColor(R.color.braun));

        int to_hour = AppUtils.readHour(context, name + "to");
        int to_min = AppUtils.readMinute(context, name + "to");
        final String to = context.getString(R.string.to);

        titleTo.setText(to
                + padTwoDigits(to_hour) + ":"
                + padTwoDigits(to_min));
        // The end picker opens at the current clock time from Calendar, not at the stored end time
        // shown in the label.
        final mirko.android.datetimepicker.time.TimePickerDialog toPopup =
                mirko.android.datetimepicker.time.TimePickerDialog.newInstance(new TimeSetListener(this, titleTo , name ),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        AppUtils.readBoolean(context, "timeas24", true),context.getResources().getColor(R.color.braun));


        titleFrom.setOnClickListener(new StartTimeClickListener(this,fromPopup));

        titleTo.setOnClickListener(new StartTimeClickHandler(this,toPopup));


    }



    /**
     * Background row. The subtitle is a drawable resource name, the linetargets container expands
     * from key + "linesenabledvisible", and three image buttons carry their own listeners.
     */
    private View createBackgroundView(int position, View convertView,
                                      ViewGroup parent, ConfigItem entry) {
        String subtitle = entry.getSubtitle();
        String key=entry.getKey();
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row;
        
        row = inflater.inflate(R.layout.option_setbackground, parent, false);
        
        
        final TextView titre = (TextView) row.findViewById(R.id.titre);
        titre.setText(entry.getPosition());
        
        final ImageView infoLine = (ImageView) row.findViewById(R.id.lineicon);
   
        // getIdentifier returns 0 when no drawable of that name exists in the app package.
        int resID = context.getResources().getIdentifier(subtitle, "drawable", context.getPackageName());
        infoLine.setImageDrawable(context.getResources().getDrawable(resID));
        
        LinearLayout targetLayouts = (LinearLayout) row.findViewById(R.id.linetargets);
        if(AppUtils.readBoolean(context,key + "linesenabledvisible", false))targetLayouts.setVisibility(View.VISIBLE);
        ImageView more = (ImageView) row.findViewById(R.id.more);
        more.setOnClickListener(new ShowLinesClickListener(this, targetLayouts, key));
        
        
        RelativeLayout backgroundLayout = (RelativeLayout) row.findViewById(R.id.backgroundrel);
        ImageView background = (ImageView) row.findViewById(R.id.backgroundimage);
        background.setImageBitmap(AppUtils.loadBackground(context));
        // "#00FFFFFF" has zero alpha, so the layout behind the background preview is transparent.
        backgroundLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        background.setOnClickListener(new ResetClickListener(this));
        
        final ImageView image = (ImageView) row.findViewById(R.id.swapppng);
        image.setImageBitmap(AppUtils.loadIcon(context, "swapppng"));
        image.setOnClickListener(new CancelClickListener(this));
        
        final ImageView image2 = (ImageView) row.findViewById(R.id.colorpng);
        image2.setImageBitmap(AppUtils.loadIcon(context,"colorpng"));
        image2.setOnClickListener(new ConfirmClickListener(this));
                

        return row;
    }
    
    
    /**
     * While "savedBackgrounds" reads false (default true), this sends "showmess" once and posts
     * ReloadRunnable after 500 ms on a Handler bound to the calling thread's Looper, so it must be
     * called on a thread that has a Looper. When the setting reads true, it sends "hidemess" only
     * if "showmess" was sent before.
     */
    final void updateSavedState() {
        AppUtils.logBoolean(context,logTag,"startSwappBackgroundColor",AppUtils.readBoolean(context,"savedBackgrounds",true));
        if (!AppUtils.readBoolean(context,"savedBackgrounds",true)){
        	if (!messageShown) {
			AppUtils.sendMessage(context,"SetPieFragment", "Message","showmess");
			messageShown=true; 
        	}
			Handler handler = new Handler();
			Runnable runnable = new ReloadRunnable(this);
			handler.postDelayed(runnable, 500);
            
        }
        else {
        	if (messageShown){
        		messageShown=false;
        		AppUtils.sendMessage(context,"SetPieFragment", "Message","hidemess");
        	}
        }
    }
    
    /**
     * Same flow as updateSavedState, but the delayed task is a RefreshRunnable. messageShown is
     * shared, so a message shown by either method is hidden by either.
     */
    final void updateSavedStateDelayed() {
        AppUtils.logBoolean(context,logTag,"startSwappBackgroundColor",AppUtils.readBoolean(context,"savedBackgrounds",true));
        if (!AppUtils.readBoolean(context,"savedBackgrounds",true)){
        	if (!messageShown) {
			AppUtils.sendMessage(context,"SetPieFragment", "Message","showmess");
			messageShown=true; 
        	}
			Handler handler = new Handler();
			Runnable runnable = new RefreshRunnable(this);
			handler.postDelayed(runnable, 500);
            
        }
        else {
        	if (messageShown){
        		messageShown=false;
        		AppUtils.sendMessage(context,"SetPieFragment", "Message","hidemess");
        	}
        }
    }

    /**
     * Pads only values below 10. For example, 7 gives "07" and 12 gives "12". A negative value
     * also gets the "0" prefix, so -3 gives "0-3".
     */
    static String padTwoDigits(int n) {
        return (n < 10) ? "0" + String.valueOf(n) : String.valueOf(n);
    }

    /**
     * Hours 0 and 12 both map to "12", 13 to 23 map to 1 to 11, and 1 to 11 stay unchanged. For
     * example, 0 gives "12" and 15 gives "3".
     */
    static String to12Hour(int hour) {
        return ((hour == 12) ? String.valueOf(hour) : (hour==0) ? String.valueOf(hour+12): ((hour>12)) ? String.valueOf(hour - 12) : String.valueOf(hour));
    }

    /**
     * The suffix starts with a space. Hours 0 to 11 give " AM" and 12 or more give " PM", so 12
     * gives " PM" and 0 gives " AM".
     */
    static String amPmSuffix(int hour) {
        return ((hour == 12) ? " PM" : (hour==0) ? " AM": ((hour>12)) ? " PM" :" AM" );
    }



}
