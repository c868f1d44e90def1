/*
 * Holds one panel or widget item's settings as strings read by key through AppUtils.extractValue,
 * and writes them back as '::key::value::key::' strings for saving. The type string ("Action",
 * "Shortcut", "Tasker", "Launcher" and others) chooses which helper object (ItemAction,
 * ShortcutItem or TaskerItem) answers the label, bitmap, close and launch questions. A build
 * method stores the size base and owner, computes sizes, inflates a layout and binds its views,
 * which draws the icon, label, badge, progress bar and child view, and then attaches click,
 * long-click or touch listeners. Taps, swipes and long presses lead back into performLaunch or
 * performLongLaunch. EventBus events for Action items trigger a redraw through the owning panel.
 */
package com.ralnerel.speed.link.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.kongnannan.circularavatar.CircularImageView;

import com.ralnerel.speed.link.Views.SizeAdjustingTextView;
import com.ralnerel.speed.link.actions.events.KeyValue;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.PhoneActivity;
import com.ralnerel.speed.smartwearapp.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ItemIcon {
	String logTag = "ItemIcon";
	/**
	 * Ref is split on ';': getRefPrefix takes the text before the second ';', and getRefIndex
	 * parses the text after the last one as a page index.
	 */
	String ref;
	String tag;
	String type;
	String extra;
	String enabled; //1=true=enabled
	String shown; //1=true=shown
	String mustClose; //"1" or "0" overrides the default close behaviour of the item type
	String data;
	/**
	 * Only "1" turns on the black background; isShowBackground normalises null or empty to "0".
	 */
	String showBackground = "0";
	String extra1;
	String extra2;
	String extra3;
	String showText; //"1" or "0"; if empty the item type decides
	String colorIcon;
	String colorLabel;
	String haptic;
	String location; // fields separated by ';': x, y, ..., scale

	/**
	 * The parsing constructor creates at most one of action, tasker and shortCut, matching type;
	 * the type-specific methods assume the helper for that type is present.
	 */
	ItemAction action;
	TaskerItem tasker;
	ShortcutItem shortCut;

	String text;
	/**
	 * When true, clicks in edit mode launch the item instead of opening the editor (see onClick).
	 */
	Boolean locked = false;
	/**
	 * Extra key/value settings such as ParentType, written as JSON into the key strings.
	 */
	StringBox iconsBox = new StringBox();
	
	/**
	 * Parses every setting from the encoded record, fills in a generated tag and a default
	 * location where needed, builds the helper for the item type and registers for EventBus
	 * events; of the four constructors, only this one registers.
	 */
	public ItemIcon(Context context, String data, Boolean smart)
	{
		ref = AppUtils.extractValue(data, "ref");
		tag = AppUtils.extractValue(data, "tag");

		type = AppUtils.extractValue(data, "type");
		enabled = AppUtils.extractValue(data, "enabled");
		shown = AppUtils.extractValue(data, "shown");
		text = AppUtils.extractValue(data, "text");
		mustClose = AppUtils.extractValue(data, "mustclose");
		this.data = AppUtils.extractValue(data, "data");
		showBackground = AppUtils.extractValue(data, "showbackground");
		showText = AppUtils.extractValue(data, "showtext");
		colorIcon = AppUtils.extractValue(data, "coloricon");
		colorLabel = AppUtils.extractValue(data, "colorlabel");
		haptic = AppUtils.extractValue(data, "haptic");
		location = AppUtils.extractValue(data, "location");
		
		// An empty iconsbox value keeps the empty StringBox from the field initialiser.
		String encodedIconsBox = AppUtils.extractValue(data, "iconsbox");
		if (!encodedIconsBox.equals(""))
			iconsBox = new StringBox(encodedIconsBox);
		// Every parsed item gets a tag, which sameTagAs and the identity key rely on.
		if (tag.equals(""))
			tag = AppUtils.generateId();

		
		
		// A default location is computed only for page-style refs: non-empty, not a Launcher item,
		// with no ':' and at least one ';'. The page passed is the number after the last ';', e.g.
		// ref "a;b;2" gives page 2.
		if ((!ref.equals("")) & !isLauncher() & !ref.contains(":") & ref.contains(";"))
		{
			if (location == null) 
				location = AppUtils.getDefaultLocation(context, getRefIndex());
			else if (location.equals("")) 
				location = AppUtils.getDefaultLocation(context, getRefIndex());
		}	
		
		// Each helper is built from a nested encoded value stored under its own key: itemAction,
		// itemShortCut or itemTasker.
		if (isAction())
			action = new ItemAction(AppUtils.extractValue(data, "itemAction"), context);
		else if (isShortcut())
		{
			shortCut = new ShortcutItem(AppUtils.extractValue(data, "itemShortCut"));
			if (AppUtils.isLowMemoryMode() && shortCut.isWidgetGroup())
			{
			}
		}
		else if (isTasker())
			tasker = new TaskerItem(AppUtils.extractValue(data, "itemTasker"));
		// After registration, onEvent receives KeyValue posts for as long as this object stays
		// registered.
		EventBus.getDefault().register(this);
	}	

	/**
	 * Builds a bare placeholder item with a location given by the caller; type is empty, so
	 * hasRefAndType is false and bindViews shows the empty icon.
	 */
	public ItemIcon(Context context, String ref, String location)
	{
		this.ref = ref;
		tag = "";
		type = "";
		extra = "";
		enabled = "1";
		shown = "";
		showBackground= "0";
		mustClose = "";
		data = "";
		extra1 = "";
		extra2 = "";
		extra3 = "";
		this.location = location;
	}
	/**
	 * Appends the location to the settings key, e.g. location "10;20;0;100" adds
	 * "::location::10;20;0;100::location::". A null location is stored back as empty.
	 */
	public String toLocationKey() 
	{
		String str = toSettingsKey();
		if (location==null) location="";
		str+= "::location::" + location + "::location::";
		return str;
	}

	/**
	 * Extends the identity key with display and state settings. Null fields are first replaced in
	 * place with defaults (enabled becomes "1", the others become empty), so calling this also
	 * normalises the object.
	 */
	public String toSettingsKey()
	{
		String str  = toIdentityKey();
		if (text==null) text ="";
		if (showText==null) showText ="";
		if (colorIcon==null) colorIcon ="";
		if (colorLabel==null) colorLabel ="";
		if (haptic==null) haptic ="";
		
		if (enabled==null) enabled ="1";
		if (shown==null) shown ="";
		if (mustClose==null) mustClose = "";
		if (data==null) data = "";
		
		str += "::enabled::" + enabled + "::enabled::";
		str += "::shown::" + shown + "::shown::";
		str += "::showtext::" + showText + "::showtext::";
		str += "::coloricon::" + colorIcon + "::coloricon::";
		str += "::colorlabel::" + colorLabel + "::colorlabel::";
		str += "::haptic::" + haptic + "::haptic::";

		str += "::text::" + text + "::text::";
		str += "::mustclose::" + mustClose + "::mustclose::";
		str += "::data::" + data + "::data::";
		str += "::showbackground::" + showBackground+ "::showbackground::";
		str += "::iconsbox::" + iconsBox.toJsonString() + "::iconsbox::";
		return str;
	}
	
	/**
	 * Builds the key that names the item and its helper payload. A null tag is replaced with a
	 * fresh id here, so the first call fixes it. The helper part uses action.getAction for Action
	 * items and serialize for Tasker and Shortcut items.
	 */
	public String toIdentityKey()
	{
		String str = "";
		if (type == null) type = "";
		if (tag == null) tag= AppUtils.generateId();
		str += "::ref::" + ref + "::ref::";
		str += "::tag::" + tag + "::tag::";
		str += "::type::" + type + "::type::";
		str += "::mustclose::" + mustClose + "::mustclose::";
		str += "::data::" + data + "::data::";
		str += "::iconsbox::" + iconsBox.toJsonString() + "::iconsbox::";
		if (isAction()) 
			str += "::itemAction::" + action.getAction() + "::itemAction::";
		else if (isTasker()) 
			str += "::itemTasker::" + tasker.serialize() + "::itemTasker::";
		else if (isShortcut()) 
			str += "::itemShortCut::" + shortCut.serialize() + "::itemShortCut::";

		return str;
	}

	private Long timestamp = (long) 0;
	/**
	 * setClickListeners reads this when a view is built; changing it later does not remove
	 * listeners already attached.
	 */
	Boolean listenersEnabled = true;

	/**
	 * Acts only when the item sits in a panel and the event key equals this item's type. Only
	 * "Action" is handled, and it refreshes when the event value matches the action's key.
	 */
	@Subscribe
	public void onEvent(KeyValue event)
	{
		AppUtils.logDebug(logTag, "onEvent type " + event.getValue(), getType());
		AppUtils.logFlag(logTag, "onEvent parentpanel == null " , (parentPanel == null));
		if (parentPanel != null && event.getKey().equals(getType()))
			switch (getType())
		{
			case ("Action"):
					if (event.getValue().equals(action.getActionKey()))
					{
						AppUtils.logDebug(logTag, "onEvent itemAction.getTag()",action.getActionKey());
						refreshIcon();
					}
				break;
		}
	}

	/**
	 * Redraws this item's bound views in place with the application context; bindViews must have
	 * run first, since updateIconView uses the bound views.
	 */
	public void refreshWidget()
	{
		AppUtils.logDebug(logTag, "updateWidget", "updateWidget");
		updateIconView(MyApp.appContext);
	}
	/**
	 * Asks the owner to redraw: a panel owner refreshes by ref, otherwise an overlay widget owner
	 * refreshes itself; with neither owner, nothing happens.
	 */
	public void refreshIcon()
	{
		AppUtils.logFlag("ItemIcon", "updateIcone parentpanel != null", parentPanel != null);
		if (parentPanel != null)
			parentPanel.onIconRefresh(MyApp.appContext, getRef());
		else if (overlayWidget != null)
			overlayWidget.refreshIcon();
	}

	/**
	 * Creates an enabled Launcher item with a new tag; the other string fields stay null until the
	 * key builders or getters fill in defaults.
	 */
	public ItemIcon(String ref, Boolean smart)
	{
		this.ref = ref;
		tag = AppUtils.generateId();
		type = "Launcher";
		enabled = "1";
	}

	/**
	 * Wraps an existing ItemAction as an Action item with a new tag.
	 */
	public ItemIcon(String ref, ItemAction action)
	{
		this.ref = ref;
		type = "Action";
		this.action = action;
		tag = AppUtils.generateId();
	}

	/**
	 * Creates the box if it is null, then stores the value under the key.
	 */
	public void putIconsBoxValue(String key, String value)
	{
		if (iconsBox == null) iconsBox = new StringBox();
		iconsBox.put(key, value);
	}
	public void setParentType(String parentType)
	{
		putIconsBoxValue("ParentType",parentType);
	}
	public String getParentType()
	{
		return iconsBox.getValue("ParentType");
	}

	/**
	 * Shortcuts report whether they are selectable and Actions whether they can show from a
	 * hotspot. Launcher items are never available, and every other type is available.
	 */
	public Boolean isAvailable()
	{
		Boolean result = true;
		if (isShortcut())
			result = shortCut.isSelectable();
		else if (isAction())
			result =  action.canShowFromHotspot();
		else if (isLauncher())
			result =  false;
		return result;
	}

	/**
	 * Time items get their own background colour; all other types use the default.
	 */
	public int getBackgroundColor()
	{
		int result = AppUtils.defaultBackgroundColor;
		if (isTime()) result = AppUtils.timeBackgroundColor;
		return result;
	}
	public Boolean sameRefAs(ItemIcon v)
	{
		return v.getRef().equals(ref);
	}
	public Boolean sameTagAs(ItemIcon v)
	{
		return v.getTag().equals(tag);
	}

	/**
	 * Copies only the shown and enabled flags, not the position or other settings.
	 */
	public void copyStateFrom(ItemIcon v)
	{
		setShown(v.isShown());
		setEnabled(v.isEnabled());
	}

	/**
	 * Writes "0" to both the shown and enabled flags.
	 */
	public void hide()
	{
		setShown(false);
		setEnabled(false);
	}
	public ItemAction getAction()
	{
		return action;
	}
	public TaskerItem getTasker()
	{
		return tasker;
	}
	public ShortcutItem getShortCut()
	{
		return shortCut;
	}
	public void setTag (String tag)
	{
		this.tag = tag;
	}
	public String getTag() {
		return tag;
	}

	/**
	 * Only the exact string "1" counts as enabled; null or any other value reads as false.
	 */
	public Boolean isEnabled()
	{
		Boolean result = false;
		if (enabled!=null) 
			result = enabled.equals("1");
		return result;
	}
	public void setEnabled(Boolean enable)
	{
		enabled = enable?"1":"0";
	}

	public Boolean isShown()
	{
		Boolean result = false;
		if (shown!=null) result = shown.equals("1");
		return result;
	}
	public void setShown(Boolean isshown)
	{
		shown = isshown?"1":"0";
	}

	/**
	 * Normalises a null or empty flag to "0" in the field, so later key strings store "0".
	 */
	public Boolean isShowBackground()
	{
		if (showBackground == null || showBackground.equals("")) showBackground = "0";
		return showBackground.equals("1");
	}

	/**
	 * An explicit showtext value wins: "1" shows the label, and any other non-empty value hides
	 * it. When the value is empty, Actions use the action's show flag, Shortcuts ask the shortcut,
	 * and other types hide the label.
	 */
	public Boolean shouldShowText()
	{
		Boolean result = false;
		if (showText==null) showText = "";
		if (!showText.equals(""))
		{
			AppUtils.logDebug(logTag, "isshowtext showtext", showText);
			result = showText.equals("1");
		}
		else if (isAction())
			result = action.isShowFlagOn();
		else if (isShortcut())
			result = shortCut.isShowTextOnResult(this);
		return result;
	}

	public String getRef()
	{
		return ref;
	}

	/**
	 * Empty for non-shortcut items; this name is the suffix of the auto-run preference keys.
	 */
	public String getShortCutName()
	{
		return isShortcut()?shortCut.getAutoRef():"";
	}

	/**
	 * White unless a label colour is set; the value must be a Color.parseColor string such as
	 * "#FF0000", because no numeric form is accepted here.
	 */
	public int getTextColor() 
	{ 
		int textcolor = Color.parseColor("#FFFFFF");
		if (colorLabel != null && !colorLabel.equals("")) textcolor = Color.parseColor(colorLabel); 
		return textcolor; 
	}

	/**
	 * Accepts either a '#' colour string or a decimal ARGB integer, e.g. "-1" parses to
	 * 0xFFFFFFFF, which is opaque white. An empty or null value stays white.
	 */
	public int getIconColor() 
	{ 
		int iconcolor = Color.parseColor("#FFFFFF");
		if (colorIcon != null)
		{
			if (colorIcon.contains("#")) 
				iconcolor = Color.parseColor(colorIcon);
			else if (!colorIcon.equals(""))
				iconcolor = Integer.parseInt(colorIcon);
		}
		return iconcolor; 
	}
	/**
	 * Returns the raw stored value, which may be in the decimal form rather than a '#' string.
	 */
	public String getIconColorString() 
	{ 
		String color = "#FFFFFF";
		if (colorIcon != null && !colorIcon.equals("")) 
		{	

			color = colorIcon;
		}
		return color;
	}

	/**
	 * Fills only a null location; an empty string is left as it is.
	 */
	public void initLocation(Context context, int page)
	{
		if (location==null) 
			location = AppUtils.getDefaultLocation(context, page);
	}
	/**
	 * The default format is x;y;third field;scale percent, with the scale at 100.
	 */
	public void initLocationDefault(Context context)
	{
		if (location==null) 
			location = "0;0;0;100";
	}
	/**
	 * Parses the first ';' field, e.g. "12;30;0;100" gives 12; a null or empty location gives 0.
	 */
	public int getLocationX()
	{
		return (location != null && !location.equals(""))?(Integer.parseInt(location.split(";")[0])):0;
	}
	public int getLocationY()
	{
		return (location != null && !location.equals(""))?(Integer.parseInt(location.split(";")[1])):0;
	}
	/**
	 * Reads the fourth field as a percent scale. A null or empty location yields 1, which, like a
	 * stored scale of 1, is rewritten to 100 through setLocationScale. That call also sets an
	 * empty location to "0;0;0;100" and recalculates sizes, and the getLocationSize call inside
	 * that recalculation then reads 100, so the rewrite happens only once.
	 */
	public float getLocationSize()
	{
		int result = (location != null && !location.equals(""))?(Integer.parseInt(location.split(";")[3])):1;
		if (result == 1)
		{
			setLocationScale(100);
			result = 100;
		}
		return result;
	}

	/**
	 * Keeps the third and fourth fields, e.g. "5;7;0;120" with (3, 4) becomes "3;4;0;120"; the
	 * location must have at least four fields.
	 */
	public void setLocationXY(int x, int y)
	{
		if (location==null) location = "0;0;0;100";
		if (location.equals("")) location = "0;0;0;100";
		String[] items = location.split(";");
		location = String.valueOf(x) + ";" + String.valueOf(y) + ";" + items[2] + ";" + items[3];
	}

	/**
	 * Replaces only the scale field, then recalculates the sizes that depend on it.
	 */
	public void setLocationScale(int scale)
	{
		if (location==null) location = "0;0;0;100";
		if (location.equals("")) location = "0;0;0;100";
		String[] items = location.split(";");
		location = items[0] + ";" + items[1] + ";" + items[2] + ";" + String.valueOf(scale);
		
		recalcSizes();
	}


	/**
	 * True only when both ref and type are non-empty; bindViews uses this to choose between the
	 * real icon and the empty placeholder.
	 */
	public boolean hasRefAndType() {
		Boolean result = false;
		if ((!ref.equals(""))&  (!type.equals("")))
			result = true;
		return result;
	}
	/**
	 * Smart-group and widget-group shortcuts become unusable while the preference
	 * "WidgetGroupDataIsOld" plus ref is set; all other items are usable.
	 */
	public Boolean isUsable()
	{
		Boolean result = true;
		if (isShortcut() && (shortCut.isSmartGroup() | shortCut.isWidgetGroup()))
			if (AppUtils.getBooleanPref(MyApp.appContext, "WidgetGroupDataIsOld"+ref, false))
				result = false;
		return result;
	}

	/**
	 * Parses the text after the last ';', e.g. "a;b;7" gives 7. With no ';' the whole ref is
	 * parsed, and non-numeric text leaves the result at -1.
	 */
	public int getRefIndex() 
	{ 
		int result = -1; 
		int pos = ref.lastIndexOf(";"); 
		String index = ref.substring(pos+1);
		try {
			result = Integer.parseInt(index);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean isWidgetGroup()
	{
		Boolean result = false;
		if (isShortcut())
			result = shortCut.isWidgetGroup();
		return result;
	}

	/**
	 * Each type test compares the type string exactly, so letter case matters.
	 */
	public boolean isLauncher() { return type.equals("Launcher")?true:false; }
	public boolean isSOS() { return type.equals("SOS")?true:false; }
	public boolean isApp() { return type.equals("App")?true:false; }
	public boolean isTime() { return type.equals("Time")?true:false; }
	public boolean isCompass() { return type.equals("Compass")?true:false; }
	public boolean isTasker() { return type.equals("Tasker")?true:false; }
	public boolean isNotif() { return type.equals("Notif")?true:false; }
	public boolean isShortcut() { return type.equals("Shortcut")?true:false; }
	public boolean isWeather() { return type.equals("Weather")?true:false; }
	public boolean isHFunction() { return type.equals("HFunction")?true:false; }
	public boolean isSubPanel() { return type.equals("SubPanel")?true:false; }

	public boolean isContact() {return type.equals("Contact")?true:false;}
	public boolean isContactType()
	{
		Boolean result = false;
		if (type.equals("Contact"))
		{

			result = true;
		}	
		return result;
	}
	public boolean isAction() { return type.equals("Action")?true:false; }
	/**
	 * Only Action items consult the action's category; every other type returns false.
	 */
	public boolean isOpenAppAction()
	{
		Boolean result = false;
		if (type.equals("Action")) 
		{
			result = action.isActionCategory();

		}
		return result;
	}
	public boolean isInformationAction()
	{
		Boolean result = false;
		if (type.equals("Action")) 
		{
			result = action.isInformationCategory();
		}
		return result;
	}
	public String getType() { return type; }

	/**
	 * Sets both the icon colour and the label colour to the same string.
	 */
	public void setColor(String color)
	{
		colorIcon = color;
		colorLabel = color;
	}
	/**
	 * Returns the ref up to its second ';', e.g. for "a;b;c" firstSplit is 1 and secondSplit is 1
	 * within "b;c", so substring(0, 3) gives "a;b". With fewer than two separators the result is
	 * empty.
	 */
	public String getRefPrefix()
	{
		String prefix = "";
		int firstSplit = ref.indexOf(";");
		if (firstSplit >-1)
		{
			String next = ref.substring(firstSplit+1);
			int secondSplit = next.indexOf(";");
			if (secondSplit > -1)
			{
				prefix = ref.substring(0, firstSplit + secondSplit + 1);
			}
		}
		return prefix;
	}
	/**
	 * Actions decide from the given content text and SOS items are always available; Notif items
	 * and all other types are not.
	 */
	public Boolean checkAvailable(Context context, String contentText)
	{
		Boolean result = false;
		if (isAction())
			result = action.isActiveWhenEnabled(context, contentText);
		else if (isNotif())
			result = false;
		else if (isSOS())
			result = true;
		return result;
	}
	public Boolean isBatteryLevel()
	{
		Boolean result = false;
		if (isAction())
			result = action.isBatteryLevel();
		return result;
	}

	/**
	 * An explicit mustclose value of "1" or "0" wins. Otherwise Actions use their enabled flag and
	 * Shortcuts ask the shortcut. SubPanel, Time and HFunction items stay open, while App and
	 * every other type close, which is the default of true.
	 */
	public Boolean isMustClose()
	{
		Boolean result = true;
		Boolean shouldBreak = false;
		if (mustClose != null)
		{
			if (mustClose.equals("1"))
			{
				result = true;
				shouldBreak = true;
			}	
			else if (mustClose.equals("0"))
			{
				result = false;
				shouldBreak = true;
			}
		}	
		if (!shouldBreak)
		{
			if (isAction())
				result = action.isEnabledFlagOn();
			else if (isApp())
			{
			}
			else if (this.isSubPanel())
				result = false;
			else if (this.isTime())
				result = false;
			else if (this.isShortcut())
				result = shortCut.mustClose();
			else if (this.isHFunction())
				result = false;
		}
		return result;
	}
	/**
	 * Long presses on Actions use the action's own close rule instead of the mustclose override;
	 * other types reuse isMustClose.
	 */
	public Boolean isMustCloseLong()
	{
		Boolean result = true;
		if (this.isAction())
			result = action.mustClose();
		else 
			result = isMustClose();
		return result;
	}

	/**
	 * A non-empty custom text wins. Otherwise the label comes from the action's text, the Tasker
	 * task name or the shortcut's auto-run text, and other types get an empty string.
	 */
	public String getLabel(Context context)
	{
		String result = "";
		if (text != null) result = text;
		if (result.equals(""))
		{
			if (this.isAction())
				result = action.getText(context);
			else if ((this.isTasker()))
				result = tasker.getTaskName(context);	
			else if ((this.isShortcut()))
				result = shortCut.getAutoRunText(this);	
		}
		return result;
	}

	/**
	 * Returns the shortcut's label for Shortcut items and an empty string otherwise.
	 */
	public String getShortCutLabel(Context context)
	{
		String label = "";
		if (label.equals("")) // no usable label found
		{
			if (isShortcut())
				label = shortCut.getLabel();	
		}
		return label;
	}

	public ArrayList<Bitmap> getShortCutBitmaps(Context context)
	{
		if (isShortcut())
			return shortCut.getPageBitmaps(context);
		else
			return null;

	}

	/**
	 * updateLabelView shows this bitmap only when isOverlayVisible returns true.
	 */
	public Bitmap getPreviewBitmap(Context context)
	{
		return null;
	}

	/**
	 * Chooses the bitmap source by type, passing getIconColor to the helpers that take a colour;
	 * App, Contact and other types return null. lastBitmap keeps the unscaled result. In
	 * low-memory mode, only the returned bitmap is scaled down to maxIconSize, and only when it is
	 * taller than that.
	 */
	public Bitmap getIconBitmap(Context context)
	{
		Bitmap result = null;
		if (isAction()) 
			result = action.getBitmap(context, getIconColor(), data, this);
		else if (isTasker())
			result = tasker.getBitmap(context, getIconColor());	
		else if (isLauncher())
			result = AppUtils.getWhiteBitmapFromResource(context, "sws");
		else if (isShortcut())
			result = shortCut.getBitmap(context, this, getIconColor());
		lastBitmap = result;
		if (result != null)
			if (AppUtils.isLowMemoryMode() && result.getHeight() > AppUtils.maxIconSize)
				result = AppUtils.scaleBitmap(context, result, AppUtils.maxIconSize, AppUtils.maxIconSize);		
		return result;
	}

	Bitmap lastBitmap;
	/**
	 * Long-press behaviour by type: Time items and stay-on-quick Actions open the context menu,
	 * and other Actions run their special action. Smart-group Shortcuts with a page set close the
	 * activity and open the menu, while other Shortcuts prepare. HFunction items close the
	 * activity and open the menu, and other types do nothing.
	 */
	public void performLongLaunch(Context context)
	{
		if (isTime())
		{
			MyApp.showContextMenu(this);
		}
		else if (isAction())
		{
			if (action.isStayOnQuick())
			{
				MyApp.showContextMenu(this);
			}
			else
			{
				AppUtils.logEvent(context, logTag, "LaunchLong", tag);
				action.handleSpecialAction(context, ref, tag, data);
			}
		}
		else if (isShortcut())
		{
			if (shortCut.isSmartGroup() && shortCut.hasPageSet())
			{	
				MyApp.closeCurrentActivity();
				MyApp.showContextMenu(this);
			}
			else
				shortCut.prepare(context);
		}
		else if (isHFunction())
		{
			MyApp.closeCurrentActivity();
			MyApp.showContextMenu(this);
		}
	}

	/**
	 * Auto-run state is kept in a preference keyed by the shortcut name; non-shortcut items all
	 * share one key with an empty suffix.
	 */
	public Boolean isAutoRunOn()
	{
		return AppUtils.getBoolean("ItemIconisAutoRunOn"+ getShortCutName(), false);
	}

	public Boolean isAutoRunShuffle()
	{
		return AppUtils.getBoolean("AutoRunStartShuffle"+ getShortCutName(), false);
	}

	public void setAutoRunOn(Boolean value)
	{
		AppUtils.setBoolean("ItemIconisAutoRunOn"+ getShortCutName(), value);
	}

	public String getShortCutSmartType()
	{
		String result = "";
		if (isShortcut())
			result = shortCut.getSmartType();
		return result;
	}


	/**
	 * Set by buildIconView; a non-null value means the item is shown in a panel, which onEvent and
	 * refreshIcon check.
	 */
	ItemPanel parentPanel;

	/**
	 * Set by the widget build methods; refreshIcon uses it when there is no panel.
	 */
	com.ralnerel.speed.link.Overlay.WidgetIconView overlayWidget;

	Boolean mustCloseFlag = false;

	/**
	 * Passed to shortCut.launch; a null value reads as false.
	 */
	private Boolean getMustCloseFlag() {
		if (mustCloseFlag == null) mustCloseFlag = false;
		return mustCloseFlag;
	}

	/**
	 * Flips the stored state, updates the auto-run registration in AppUtils through enableAutoRun
	 * or disableAutoRun, then sends the change notification.
	 */
	public void toggleAutoRun()
	{

		if (isAutoRunOn())
		{
			disableAutoRun();
		}
		else
		{
			enableAutoRun();	
		}
		AppUtils.notifyAutoRunChanged(MyApp.appContext);
	}

	public void resetAutoRunShuffle()
	{
		AppUtils.saveBoolean("AutoRunStartShuffle"+ getShortCutName(), false);
	}
	public void enableAutoRun()
	{
		setAutoRunOn(true);
		AppUtils.setAutoRun(this, true);
	}

	public void disableAutoRun()
	{
		setAutoRunOn(false);
		AppUtils.setAutoRun(this, false);
	}
	/**
	 * First closes the current activity when isMustClose says so, then runs the launch for the
	 * type: Launcher items open the all-apps grid, Actions perform, Tasker items run and Shortcuts
	 * launch. Launcher, Tasker and Shortcut items vibrate when haptic feedback is on, which is the
	 * default. Every path clears the AutoRunLaunched flag at the end.
	 */
	public void performLaunch(Context context)
	{
		AppUtils.logEvent(context, logTag, "Launch type", type);
		AppUtils.logFlag(logTag, "hapticiconfeedbackenabled", AppUtils.getBooleanPref(context, "hapticiconfeedbackenabled", true));

		if (isMustClose())
			MyApp.closeCurrentActivity();
		if (isLauncher())
		{
			AppUtils.logEvent(context, logTag, "isLauncher", "isLauncher");
			MyApp.openActivityStrings(new String[]{"gridview","all"});
			if (AppUtils.getBooleanPref(context, "hapticiconfeedbackenabled", true))
				AppUtils.vibrate(context, AppUtils.hapticDuration);
		}
		else if (isAction())
		{
			Boolean doOpenThrough = isLauncher();
			if (!doOpenThrough & isAction())
			{
				action.performAction(context, ref, tag, data, this);
			}
		}
		else if (isTasker()) 
		{
			if (AppUtils.getBooleanPref(context, "hapticiconfeedbackenabled", true))
			{
				AppUtils.vibrate(context, AppUtils.hapticDuration);
			}
			tasker.run(context);
		}
		else if (isShortcut()) 
		{
			if (AppUtils.getBooleanPref(context, "hapticiconfeedbackenabled", true))
			{
				AppUtils.vibrate(context, AppUtils.hapticDuration);
			}
			shortCut.launch(context, this, getMustCloseFlag());
		}
		AppUtils.setBoolean("AutoRunLaunched", false);
	}

	/**
	 * Busy items draw in the circular view: Contacts always do, Shortcuts do when they have a
	 * custom icon, and Tasker watch faces do while in watch mode or while a watch is available.
	 */
	public Boolean isBusy(Context context)
	{
		Boolean result = false;
		if (isContact())
			result = true;
		else if (isShortcut())
			result = shortCut.hasCustomIcon(context);
		else if (isTasker())
		{
			result = tasker.isWatchFace() && (AppUtils.isWatchMode() | AppUtils.isWatchAvailable(context));		
		}
		return result;
	}

	public Boolean isShortCutAnimated()
	{
		Boolean result = false;
		if (isShortcut()) 
			result = shortCut.isSmartGroupWithoutSbox();
		return result;
	}

	public Boolean isShortCutTimerShown()
	{
		Boolean result = false;
		if (isShortcut()) 
			result = shortCut.isTimerShown();
		return result;
	}
	public Boolean isOverlayVisible()
	{
		return false;
	}

	/**
	 * Time items never draw an icon; Shortcuts draw one only when their timer is hidden, and all
	 * other types draw one.
	 */
	public Boolean hasIcon()
	{
		Boolean result = true;
		if (isTime())
			result = false;	
		else if (isShortcut())
			result = shortCut.isTimerHidden();	
		return result;
	}

	public Boolean isNotifDismissible()
	{
		Boolean result = false;
		if (isNotif())
			result = true;
		return result;
	}

	/**
	 * Only Notif items are added to the context menu; other items are ignored.
	 */
	public void dismissNotif()
	{
		if (isNotifDismissible())
			MyApp.addContextMenuItem(this);
	}

	/**
	 * Root of the inflated layout; the build methods return it, and Notif items reuse it.
	 */
	RelativeLayout rootLayout;

	/**
	 * Forwards a tap to the item's onClick, using the context captured when the view was built.
	 */
	class  WidgetClickListener implements OnClickListener
	{

		Context context;
		public ItemIcon item;
		public WidgetClickListener(ItemIcon item, Context context)
		{
			this.item = item;
			this.context = context;
		}
		@Override
		public void onClick(View v) {
			item.onClick(context);
		}
	}

	/**
	 * Consumes the long press by returning true after forwarding it.
	 */
	class WidgetLongClickListener implements OnLongClickListener
	{
		Context context; 
		public ItemIcon item;
		public WidgetLongClickListener(ItemIcon item, Context context)
		{
			this.item = item;
			this.context = context;
		}
		@Override
		public boolean onLongClick(View v) {
			item.onLongClick(context);
			return true;
		}
	}

	/**
	 * Consumes every touch event and forwards it to handleTouch, which does its own click and
	 * swipe detection.
	 */
	class WidgetTouchListener implements OnTouchListener
	{
		public ItemIcon item;
		Context context;
		public WidgetTouchListener(ItemIcon item, Context context)
		{
			this.item = item;
			this.context = context;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			item.handleTouch(context, event);
			return true;
		}
	}


	float badgeSize;
	float sizeBase;
	/**
	 * Builds the panel view by storing the size base and panel owner, computing sizes, inflating
	 * and binding the layout, then attaching listeners. The order matters, because binding reads
	 * the sizes just computed.
	 */
	public RelativeLayout buildIconView(Context context, float sizeBase, ItemPanel parent)
	{
		this.sizeBase = sizeBase;
		if (parent != null)
			parentPanel = parent;
		recalcSizes();
		inflateLayout(context, R.layout.icon_layout);
		setClickListeners(context);
		return rootLayout;
	}
	/**
	 * Follows the same steps as buildIconView, but for an overlay widget owner and with the widget
	 * layout.
	 */
	public RelativeLayout buildWidgetView(Context context, float sizeBase, Boolean dummy, com.ralnerel.speed.link.Overlay.WidgetIconView parent)
	{
		this.sizeBase = sizeBase;
		if (parent != null)
			overlayWidget = parent;
		recalcSizes();
		inflateLayout(context, R.layout.widgeticon2_layout);
		setClickListeners(context);
		return rootLayout;
	}

	/**
	 * Sizes come directly from the sizeBase argument through setSize, which treats it as the icon
	 * size. The stored sizeBase is set to the default, so any later recalcSizes call uses the
	 * default instead.
	 */
	public RelativeLayout buildWidgetAutoSizeView(Context context, float sizeBase, com.ralnerel.speed.link.Overlay.WidgetIconView parent)
	{
		this.sizeBase = AppUtils.getDefaultSizeBase();
		AppUtils.logDebug(logTag, "GetWidgetIconSized coloricon", colorIcon);
		if (parent != null)
			overlayWidget = parent;
		setSize(sizeBase);
		inflateLayout(context, R.layout.widgeticon2_autosize_layout);
		setClickListeners(context);
		return rootLayout;
	}

	public void setListenersEnabled(Boolean enabled)
	{
		listenersEnabled = enabled;	
	}

	float iconSize;
	float textSize;
	int iconSizePx;
	/**
	 * Uses maxSize directly as the icon size, and the badge is about 0.6 of it, e.g. 100 gives
	 * about 60. Text size follows the location scale: scale 100 gives 10, and scale 130 gives
	 * (30*10/3/100)+10 = 11.
	 */
	public void setSize(float maxSize) 
	{
		iconSize = maxSize;
		iconSizePx = (int)iconSize;
		badgeSize = iconSize/ (float)1.6666666;
		textSize = (getLocationSize() - 100)*10/(float)3/100 + 10;
	}
	/**
	 * The icon is 18% and the badge 10.8% of the size base's magnitude, and a positive base is
	 * then scaled by the location percent. E.g. base 500 with scale 120: icon 90 becomes 108 and
	 * badge 54 becomes 64.8, while iconSizePx stays at 90 from before the scaling. A negative base
	 * skips the percent scaling.
	 */
	public void recalcSizes() 
	{
		iconSize = Math.abs(sizeBase) * 0.18F;
		iconSizePx = (int)iconSize;
		badgeSize = Math.abs(sizeBase) * 0.108F;
		if (sizeBase > 0)
		{
			iconSize = getLocationSize() * iconSize /100;
			badgeSize =  getLocationSize() * badgeSize /100;
		}
		textSize = (getLocationSize() - 100)*10/(float)3/100 + 10;
	}

	RelativeLayout widgetLayout;
	RelativeLayout bigTextLayout;
	RelativeLayout childView;
	ImageView iconImage;
	CircularImageView circularIcon;
	ImageView folderImage;

	TextView labelText;
	public SizeAdjustingTextView labelView;

	ImageView notifIcon;
	ImageView badgeImage;
	ImageView overlayImage;
	TextView badgeText;
	ProgressBar progressBar;


	/**
	 * Every type gets a view, since callers use the returned layout. Notif items keep an existing
	 * rootLayout but still rebind.
	 */
	private void inflateLayout(Context context, int layoutrsrc)
	{

		// Inflating with a null parent means the root's XML layout params are not applied until a
		// caller adds the view to a parent.
		LayoutInflater inflater = LayoutInflater.from(context);
		if (!isNotif() || rootLayout == null)
			rootLayout = (RelativeLayout)inflater.inflate(layoutrsrc, null, false);	
		bindViews(context);

	}



	/**
	 * Removes whatever updateLabelView added earlier, so repeated refreshes do not stack label
	 * views.
	 */
	public void clearLayout()
	{
		bigTextLayout.removeAllViews();
	}

	/**
	 * Inflates the small centred icon and text layout into bigTextLayout and attaches it, then
	 * styles the label. Time items get one line with the timer typeface and other types get two
	 * lines. The text is the shortcut label, which is empty for non-shortcut items.
	 */
	public void updateLabelView(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.icon_layout_smallcentericon, bigTextLayout, true);
		overlayImage = (ImageView)bigTextLayout.findViewById(R.id.smallimage);
		labelView = (SizeAdjustingTextView)bigTextLayout.findViewById(R.id.smalltext);
		if (isOverlayVisible())
		{
			overlayImage.setVisibility(View.VISIBLE);
			overlayImage.setImageBitmap(getPreviewBitmap(context));
			
		
		}
		else
			overlayImage.setVisibility(View.GONE);

		labelView.setVisibility(View.VISIBLE);
		labelView.setTextColor(getTextColor());
		String shortcutLabel = getShortCutLabel(context);
		if (isTime())
		{
			ThemeConfig theme = AppUtils.getThemeConfig(context);
			labelView.setTypeface(theme.loadTypeface(context, "timer"));
			labelView.setMaxNblines(1);
			AppUtils.logDebug(logTag, "label", shortcutLabel);
		}
		else
			labelView.setMaxNblines(2);
		// This item receives the label view's resize callbacks.
		labelView.resizeListener = this;

		labelView.setText(shortcutLabel);	

		if (isShowBackground())
		{
			labelView.setBackgroundColor(Color.parseColor("#000000"));
			overlayImage.setBackgroundColor(Color.parseColor("#000000"));
			// The pre-draw height listener is added only when a background is shown and label
			// resizing is enabled.
			if (AppUtils.isLabelResizeEnabled())
			{
				labelView.getViewTreeObserver().addOnPreDrawListener(new HeightPreDrawListener(this));
			}

		}
	}



	/**
	 * Caches the layout's child views, hides the folder image, then draws either the real item or
	 * the empty placeholder. Each of these ids is expected in every layout passed to
	 * inflateLayout; childView is the only one checked for null later.
	 */
	public void bindViews(Context context)
	{
		widgetLayout = (RelativeLayout)rootLayout.findViewById(R.id.widget);
		bigTextLayout = (RelativeLayout)rootLayout.findViewById(R.id.rbigtext);
		childView = (RelativeLayout)rootLayout.findViewById(R.id.childview);
		AppUtils.logFlag(logTag, "setWidget childview == null", (childView == null));

		iconImage = (ImageView)rootLayout.findViewById(R.id.p);
		circularIcon = (CircularImageView)rootLayout.findViewById(R.id.pc);
		badgeImage = (ImageView)rootLayout.findViewById(R.id.badge); 
		notifIcon = (ImageView)rootLayout.findViewById(R.id.notificon);
		folderImage= (ImageView)rootLayout.findViewById(R.id.folder);

		labelText = (TextView)rootLayout.findViewById(R.id.t);
		badgeText= (TextView)rootLayout.findViewById(R.id.badgetext);
		progressBar = (ProgressBar)rootLayout.findViewById(R.id.progressBar);

		folderImage.setVisibility(View.GONE);

		if (hasRefAndType())
		{
			updateIconView(context);
		}
		else
			showEmptyIcon(context);
	}

	RelativeLayout cachedLayout = null;
	Boolean layoutBuilt = false;
	/**
	 * Icon and badge shrink to 70% when a text label is shown, which leaves room for the label.
	 */
	float scaleFactor = (float)0.7;
	public Boolean selected = false;

	/**
	 * Icon width is iconSize and label width is 1.3 times that. With a label, e.g. iconSize 100
	 * and badgeSize 60, the icon is 70 high, the badge 42x42 and the badge text 7sp; without a
	 * label the icon is 100 high, the badge 60x60 and the text 10sp. The final height line applies
	 * iconSizePx in both cases.
	 */
	public void applySizes(Context context)
	{
		AppUtils.logValue(context, logTag, "setSizes", iconSize);
		widgetLayout.getLayoutParams().width = (int) iconSize;
		labelText.getLayoutParams().width = (int)(iconSize * 1.3F);
		if (shouldShowText()) 
		{ 
			iconSizePx = (int)(iconSize * scaleFactor );
			widgetLayout.getLayoutParams().height = (int) (iconSize * scaleFactor );
			badgeImage.getLayoutParams().height = (int) (badgeSize*scaleFactor);
			badgeImage.getLayoutParams().width = (int) (badgeSize*scaleFactor);

			badgeText.getLayoutParams().height = (int) (badgeSize*scaleFactor);
			badgeText.getLayoutParams().width = (int) (badgeSize*scaleFactor);
			badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleFactor*10);

			labelText.setText(getLabel(context));
			labelText.setTextColor(getTextColor());
		} 
		else
		{ 
			iconSizePx = (int)iconSize;
			badgeImage.getLayoutParams().height = (int) badgeSize;
			badgeImage.getLayoutParams().width = (int) badgeSize;

			badgeText.getLayoutParams().height = (int) badgeSize;
			badgeText.getLayoutParams().width = (int) badgeSize;    
			badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		}
		widgetLayout.getLayoutParams().height = iconSizePx;
	}

	/**
	 * Redraws the bound views from the current settings. It runs the type preparation, sizes the
	 * layout while layoutBuilt is false and clears the centre layout. It then shows the icon, or a
	 * fallback label or progress bar, plus an optional child view.
	 */
	private void updateIconView(Context context)
	{
		prepareAction();
		if (!layoutBuilt) applySizes(context);
		clearLayout();
		Bitmap bitmap = null;
		Boolean hasIcon = false;

		if (shouldShowText())
			labelText.setVisibility(View.VISIBLE);
		else
			labelText.setVisibility(View.GONE);

		badgeImage.setVisibility(View.GONE);
		badgeText.setVisibility(View.GONE);

		notifIcon.setVisibility(View.GONE);

		ArrayList<Bitmap> bitmaps = null;
		// hasIcon starts true for types that draw an icon and is cleared whenever no bitmap can be
		// shown.
		if (hasIcon())
		{
			if (isInformationAction())
			{
				bitmap = getIconBitmap(context);
			}	
			else 
				bitmap = getIconBitmap(context);
			hasIcon = true;

			bitmaps = new ArrayList();	

			// Animated shortcuts cycle their page bitmaps in the circular view, and busy items
			// show their single bitmap there; all others use the plain image view.
			if (isShortCutAnimated())
			{
				bitmaps = getShortCutBitmaps(context);
				if (bitmaps != null && bitmaps.size() != 0)  
				{
					circularIcon.setImageBitmaps(bitmaps);
				}	
				else 
					hasIcon = false;
			}
			else if (isBusy(context))
			{
				if (bitmap != null) bitmaps.add(bitmap);
				if (bitmaps.size() != 0)  
				{
					circularIcon.setImageBitmaps(bitmaps);
				}	
				else 
					hasIcon = false;	
			}
			else
			{
				if (bitmap!= null)
					iconImage.setImageBitmap(bitmap);
				else 
					hasIcon = false;
			}
		}
		progressBar.setVisibility(View.GONE);
		// With no icon, a shown timer gets the label layout instead; otherwise a progress bar may
		// appear.
		if (!hasIcon)
		{
			if (isShortCutTimerShown())
				updateLabelView(context);
			else
			{
				// Inside this branch hasIcon is false, so result is true exactly for App and
				// Contact items; in the next test & binds tighter than |.
				Boolean result = (isApp() | isContact()) & !hasIcon;
				// apps and contacts without a bitmap, or busy items without bitmaps, show the progress bar
				if ( (bitmap == null & result) | isBusy(context) & (bitmaps == null || bitmaps.size() == 0))
				{
					progressBar.setVisibility(View.VISIBLE);
				}
				else
				{
					progressBar.setVisibility(View.GONE);
				} 
			}
		}
		else if (isShowBackground())
		{
			widgetLayout.setBackgroundColor(Color.parseColor("#000000"));	
		}

		{
			// The child layout is centred in childView and replaces any previous child.
			if (hasChildView())
			{
				
				RelativeLayout child = createChildLayout(context);
				AppUtils.logDebug(logTag, "childview test","test1");
				if (childView != null)
				{
					LayoutParams lparams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					lparams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					AppUtils.logDebug(logTag, "childview test","test2");

					childView.removeAllViews();
					AppUtils.logDebug(logTag, "childview test","test3");
					childView.addView(child, lparams);
					AppUtils.logDebug(logTag, "childview test","test4");
				}
			}
		}
	}

	/**
	 * Only Action and Shortcut items supply a child layout, sized to iconSizePx and given the icon
	 * colour.
	 */
	private RelativeLayout createChildLayout(Context context) 
	{
		if (isAction())
			return action.getView(context, iconSizePx, getIconColor());
		else if (isShortcut())
			return shortCut.inflateView(context, iconSizePx, getIconColor());
		return null;
	}

	/**
	 * Actions with the extra flag and bright-favourite shortcuts get a child view; no other type
	 * does.
	 */
	private Boolean hasChildView() 
	{
		if (isAction())
			return action.isExtraFlagOn();
		else if (isShortcut())
			return shortCut.isBrightFavType();
		return false;
	}

	/**
	 * Runs before every redraw: open-app actions call openApp, and HFunction items enable the
	 * harmony feature.
	 */
	private void prepareAction() 
	{
		if (isOpenAppAction())
			action.openApp();
		else if (isHFunction())	
			MyApp.enableFeature("harmony");

	}

	/**
	 * In edit mode the empty slot shows an add bitmap; outside edit mode it shows nothing.
	 */
	private void showEmptyIcon(Context context)
	{
		labelText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		notifIcon.setVisibility(View.GONE);
		widgetLayout.getLayoutParams().height = (int) iconSize;
		widgetLayout.getLayoutParams().width = (int) iconSize;
		if (AppUtils.isEditMode(context))
			iconImage.setImageBitmap(AppUtils.getWhiteBitmapFromResource(context, "add"));
		else
			iconImage.setImageBitmap(null);	
	}

	/**
	 * Raw screen coordinates of the gesture start; 0 means no start point has been recorded yet.
	 */
	float touchDownX;
	float touchDownY;

	Boolean swipeHandled = false;
	/**
	 * Compass items, and items built with listeners disabled, get no listeners. Otherwise the r2
	 * view gets a long-click listener plus either a touch listener (when swipe is enabled) or a
	 * click listener, never both.
	 */
	private void setClickListeners(Context context)
	{
		if (listenersEnabled)
			if (!isCompass())
			{
				RelativeLayout trigger = (RelativeLayout)rootLayout.findViewById(R.id.r2);
				trigger.setOnLongClickListener(new WidgetLongClickListener(this, context));		
				if (AppUtils.isSwipeEnabled(context))
				{
					trigger.setOnTouchListener(new WidgetTouchListener(this, context));
				}
				else
				{
					trigger.setOnClickListener(new WidgetClickListener(this, context));
				}
			}
	}

	/**
	 * The first DOWN or MOVE records the start point, and UP passes the end point to
	 * handleRelease, which resets the start to 0.
	 */
	void handleTouch(Context context, MotionEvent event) 
	{
		if (event.getAction() == MotionEvent.ACTION_MOVE & touchDownX == 0) 
		{
			touchDownX = event.getRawX();
			touchDownY = event.getRawY();
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN & touchDownX == 0) 
		{
			touchDownX = event.getRawX();
			touchDownY = event.getRawY();
		}

		if (event.getAction() == MotionEvent.ACTION_UP) 
			handleRelease(context, event.getRawX(), event.getRawY());
	}
	/**
	 * The distance from start to release decides the outcome. Over 50 px is a swipe, which
	 * vibrates and closes the overlay or the current activity depending on ParentType, and under
	 * 10 px is a click. Anything in between does nothing, e.g. dx 30 and dy 40 give exactly 50.
	 * The gesture state is reset afterwards.
	 */
	private void handleRelease(Context context, float upX, float upY) 
	{
		if (!swipeHandled)
		{
			float deltaX = upX - touchDownX;
			float deltaY = upY - touchDownY;
			float len = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
			AppUtils.logValue(context, logTag, "length", len);
			if (len > 50) // longer moves count as a swipe, not a click
			{
				AppUtils.vibrate(context, 100);
				
				if (getParentType().equals("OverlayOneWidgetView"))
					AppUtils.closeOverlay();
				else
					MyApp.closeCurrentActivity();
			}
			else if (len < 10)
			{
				onClick(context); 
			}
		}	
		touchDownX=0;
		touchDownY = 0;
		swipeHandled = false;
	}

	/**
	 * Time items ignore touch launches; other items launch with the application context.
	 */
	public void runFromTouch() 
	{
		Boolean shouldRun = true;
		if (isTime())
			shouldRun = false;
		AppUtils.logFlag(logTag, "runWidgetfromTouch doesrun", shouldRun);
		if (shouldRun)
			performLaunch(MyApp.appContext);

	}
	/**
	 * In edit mode an unlocked item opens the editor instead of launching; either way the view's
	 * alpha is reset to fully opaque.
	 */
	final void onClick(Context context) 
	{
		AppUtils.logEvent(context, logTag, "onClick", "onClick");
		Boolean editMode = AppUtils.isEditMode(context);
		if (!locked & editMode)
		{
			PhoneActivity.onIconClicked(this);
		}
		else
		{
			performLaunch(context);
		}
		AppUtils.setViewAlpha(widgetLayout, 1.0F);
	}

	/**
	 * In edit mode, only SubPanel items that have a ref and type react, and only while the save
	 * panel is off: they vibrate and send an edit message for this ref. Outside edit mode the item
	 * vibrates, closes the activity when isMustCloseLong says so, and then runs performLongLaunch.
	 */
	final void onLongClick(Context context) 
	{
		AppUtils.logEvent(context, logTag, "onLongClick", ref);

		Boolean result = false;
		if (AppUtils.isEditMode(context))
		{
			result = !AppUtils.getBooleanPref(context, "ShowSavePanelSetOn", false);
			result &= hasRefAndType();
			if (result)
			{
				result = isSubPanel();
				if (result)
				{
					AppUtils.vibrate(context, 50);
					AppUtils.setItemToEdit(context, this);
					AppUtils.sendMessage(context, "SetPieFragment", "Message", "editicon","id", AppUtils.generateId(), "reftoupdate", ref);
				}
			}	

		}
		else
		{
			AppUtils.vibrate(context, AppUtils.hapticDuration);

			if (isMustCloseLong())
				MyApp.closeCurrentActivity();
			performLongLaunch(context);
			AppUtils.logFlag(logTag, "longclickIcon mustCloselong()", isMustCloseLong());
		}
	}


}
