/*
 * Models one configurable tile action identified by a string key, built either from a
 * comma-separated definition string or by looking the key up across several string-array
 * resources. One object serves two sides, chosen by AppUtils.isWatch(). On the watch it reads live
 * levels and preferences, draws text, bitmaps and small layouts, and runs the action itself.
 * Otherwise it reads values stored under "watchtext" and "watchstate" keys and forwards most keys
 * through AppUtils.sendAction. getState picks an index into the semicolon-separated values list,
 * which getCurrentValue and getBitmap turn into an image. getBitmap must run before EventBus
 * "Update" events can refresh anything, because it stores the parent ItemIcon and registers widget
 * items on the bus.
 */
package com.ralnerel.speed.link.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.datetimepicker.time.TimePickerDialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnerel.speed.link.Views.SizeAdjustingTextView;
import com.ralnerel.speed.link.actions.events.bus.ActionEvent;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.PhoneActivity;
import com.ralnerel.speed.smartwearapp.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ItemAction {
    /**
     * Public and read directly by load, where "1" means active for isActive. Both constructors
     * leave it non-null: the field default is "0" and the parsing constructor always overwrites
     * it.
     */
    public String stateFlag = "0";
    /**
     * Only the exact string "1" turns isExtraFlagOn on. It defaults to "0" when the definition has
     * fewer than eight fields.
     */
    public String extraFlag = "0";
    /**
     * Guards registerBus so this instance is registered on the default EventBus at most once.
     */
    Boolean registered = false;
    private String TAG = "ItemAction";
    /**
     * Set by every getBitmap call. onEvent refreshes it and does nothing while it is still null.
     */
    ItemIcon parent;
    /**
     * After load this is one of "action", "information", "player", "yatse", "apps" or "other", or
     * whatever a caller passed to the parsing constructor. It stays null when load finds no match,
     * which makes every category test return false.
     */
    String category;
    String action;
    String label;
    /**
     * Semicolon-separated list. getCurrentValue indexes it by getState, and the single value "1"
     * makes getBitmap use a fixed icon instead.
     */
    String values;
    String hideFlag;
    String showFlag;
    String enabledFlag;
    /**
     * Empty rather than "0" when absent, which tells mustClose to fall back to the enabled flag.
     */
    String mustCloseFlag;
    String widgetFlag;
    /**
     * Lazily filled from the quicksettingscodes resource on the first findQuickSettingTag call and
     * reused afterwards. Each entry has the form "key,code".
     */
    String[] quickSettingCodes;
    String quickSettingTag;

    // Parses a comma-separated definition: action,label,values,enabled[,show,hide,state,extra,mustClose,widget]
    public ItemAction(Context context, String definition, String category) {

        // String.split drops trailing empty strings, so "k,L,1,1,,," yields four fields and the
        // optional flags fall back to their defaults, exactly as if the commas were absent. Fewer
        // than four fields makes the read of tabitem[3] throw ArrayIndexOutOfBoundsException.
        String[] tabitem = definition.split(",");
        this.category = category;
        action = tabitem[0];
        label = tabitem[1];
        values = tabitem[2];

        enabledFlag = tabitem[3];
        // Each optional field is taken only if the split reached it. For example, a five-field
        // definition sets showFlag from the fifth field, leaves hide, state and extra at "0", and
        // leaves mustClose and widget at "".
        if (tabitem.length>4) showFlag = tabitem[4];
        else showFlag = "0";
        if (tabitem.length>5) hideFlag = tabitem[5];
        else hideFlag = "0";
        if (tabitem.length>6) stateFlag = tabitem[6];
        else stateFlag = "0";
        if (tabitem.length>7) extraFlag = tabitem[7];
        else extraFlag = "0";
        if (tabitem.length>8) mustCloseFlag = tabitem[8];
        else mustCloseFlag = "";
        if (tabitem.length>9) widgetFlag = tabitem[9];
        else widgetFlag = "";

    }

    /**
     * Builds the item from its key alone; load then copies the rest from the first resource array
     * that contains that key. If no array matches, label, values, category and most flags stay
     * null while stateFlag and extraFlag keep "0". In that case isEnabledFlagOn reports true and
     * the generic branch of getBitmap is skipped.
     */
    public ItemAction(String item,Context context) {
        action = item;
        load(context);
    }
    public String getAction(){return action;}

    /**
     * Searches the arrays actions, information, player, yatse, apps and other in that order, and
     * skips the remaining arrays once one has matched. Inside one array the loop does not break,
     * so when a key appears twice the later entry's fields win. Every entry is parsed with the
     * three-argument constructor, so each needs at least four comma-separated fields or the search
     * throws. Fields are written only on a match, so a failed search leaves earlier values
     * untouched.
     */
    public void load(Context context){
        String[] catArray;

        Boolean found = false;
        catArray = context.getResources().getStringArray(R.array.actions);
        for (int i = 0; i<catArray.length; i++){
            ItemAction itemAction= new ItemAction(context,catArray[i],"action");
            if (itemAction.getActionKey().equals(action)){
                found = true;
                this.category = "action";
                this.enabledFlag = itemAction.getEnabledFlag();
                this.mustCloseFlag = itemAction.getMustCloseFlag();
                this.widgetFlag = itemAction.getWidgetFlag();
                this.label = itemAction.getLabel();
                this.values = itemAction.getValues();
                this.showFlag = itemAction.getShowFlag();
                this.hideFlag = itemAction.getHideFlag();
                this.stateFlag = itemAction.stateFlag;
                this.extraFlag = itemAction.extraFlag;

            }
        }

        if (!found){
            catArray = context.getResources().getStringArray(R.array.information);
            for (int i = 0; i<catArray.length; i++){
                ItemAction itemAction= new ItemAction(context,catArray[i],"information");
                if (itemAction.getActionKey().equals(action)){
                    found = true;
                    this.category = "information";
                    this.enabledFlag = itemAction.getEnabledFlag();
                    this.mustCloseFlag = itemAction.getMustCloseFlag();
                    this.widgetFlag = itemAction.getWidgetFlag();
                    this.label = itemAction.getLabel();
                    this.values = itemAction.getValues();
                    this.showFlag = itemAction.getShowFlag();
                    this.hideFlag = itemAction.getHideFlag();
                    this.stateFlag = itemAction.stateFlag;
                    this.extraFlag = itemAction.extraFlag;

                }

            }
        }

        if (!found){
            // The player and yatse arrays go through the shared helper, which applies the same
            // copy rules as the inline loops.
            found = loadFromArray(context,R.array.player,"player");
        }

        if (!found){
            found = loadFromArray(context,R.array.yatse,"yatse");
        }

        if (!found){
            catArray = context.getResources().getStringArray(R.array.apps);
            for (int i = 0; i<catArray.length; i++){
                // Entries here are parsed with the category "action", but only the copied fields
                // matter: on a match the stored category is set to "apps".
                ItemAction itemAction= new ItemAction(context,catArray[i],"action");
                if (itemAction.getActionKey().equals(action)){
                    found = true;
                    this.category = "apps";
                    this.enabledFlag = itemAction.getEnabledFlag();
                    this.mustCloseFlag = itemAction.getMustCloseFlag();
                    this.widgetFlag = itemAction.getWidgetFlag();
                    this.label = itemAction.getLabel();
                    this.values = itemAction.getValues();
                    this.showFlag = itemAction.getShowFlag();
                    this.hideFlag = itemAction.getHideFlag();
                    this.stateFlag = itemAction.stateFlag;
                    this.extraFlag = itemAction.extraFlag;

                }
            }
        }

        if (!found){
            catArray = context.getResources().getStringArray(R.array.other);
            for (int i = 0; i<catArray.length; i++){
                ItemAction itemAction= new ItemAction(context,catArray[i],"other");
                if (itemAction.getActionKey().equals(action)){
                    found = true;
                    this.category = "other";
                    this.enabledFlag = itemAction.getEnabledFlag();
                    this.mustCloseFlag = itemAction.getMustCloseFlag();
                    this.widgetFlag = itemAction.getWidgetFlag();
                    this.label = itemAction.getLabel();
                    this.values = itemAction.getValues();
                    this.showFlag = itemAction.getShowFlag();
                    this.hideFlag = itemAction.getHideFlag();
                    this.stateFlag = itemAction.stateFlag;
                    this.extraFlag = itemAction.extraFlag;

                }
            }
        }
    }

    /**
     * EventBus calls this for every registered instance on each posted ActionEvent, so each item
     * filters by its own key. Only "Update" is handled, and only after getBitmap has supplied a
     * parent. With no thread mode given, greenrobot runs it on the posting thread, so refreshIcon
     * runs there too.
     */
    @Subscribe
    public void onEvent(ActionEvent event) {
        AppUtils.logBoolean(TAG, "EBMItemAction parent != null " + action, (parent != null));
        if (parent != null){
            if (event.getItemKey().equals(action)){
                AppUtils.logDebug(TAG, "EBMItemAction event.getAction() " + action, event.getAction());
                switch (event.getAction()){
                    case "Update":
                        parent.refreshIcon();
                        break;
                }
            }
        }

    }

    private void registerBus(){
        // Only widget items subscribe. The registered guard matters because greenrobot's EventBus
        // throws when the same subscriber is registered twice.
        if (!registered & isWidgetFlagOn()){
            AppUtils.logDebug(TAG, "registerEventBus $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$",action);
            EventBus.getDefault().register(this);
            registered = true;
        }}

    /**
     * Performs the same lookup as the inline loops in load, for a single array. It returns true if
     * any entry's key equals this action, copying that entry's fields and storing categoryname as
     * the category. With duplicate keys the last matching entry's values remain. An empty array
     * returns false and changes nothing.
     */
    public Boolean loadFromArray(Context context,int idarray,String categoryname){
        Boolean result = false;


        String[] catArray = context.getResources().getStringArray(idarray);
        for (int i = 0; i<catArray.length; i++){
            ItemAction itemAction= new ItemAction(context,catArray[i],categoryname);
            if (itemAction.getActionKey().equals(action)){
                result = true;
                this.category = categoryname;
                this.enabledFlag = itemAction.getEnabledFlag();
                this.mustCloseFlag = itemAction.getMustCloseFlag();
                this.widgetFlag = itemAction.getWidgetFlag();
                this.label = itemAction.getLabel();
                this.values = itemAction.getValues();
                this.showFlag = itemAction.getShowFlag();
                this.hideFlag = itemAction.getHideFlag();
                this.stateFlag = itemAction.stateFlag;
                this.extraFlag = itemAction.extraFlag;

            }

        }
        return result;
    }
    /**
     * Returns the code of the last quicksettingscodes entry whose first field equals this action,
     * wrapped as "::code::", or "" when none matches. For an entry "k,C" and action "k" the result
     * is "::C::". A matching entry without a comma would throw on sett[1]. quickSettingTag keeps
     * its previous value when nothing matches.
     */
    public String findQuickSettingTag(Context contextEvent){
        String result = "";
        if (quickSettingCodes==null)quickSettingCodes = contextEvent.getResources().getStringArray(R.array.quicksettingscodes);
        for (int i = 0; i<quickSettingCodes.length; i++){
            String[] sett = quickSettingCodes[i].split(",");
            if (sett[0].equals(action)){
                quickSettingTag = "::" + sett[1] + "::";
                result = quickSettingTag;
            }

        }
        return result;
    }
    /**
     * A non-null stateFlag decides alone: "1" is active and any other value is inactive, without
     * consulting settings. Only a null stateFlag falls back to looking for this item's "::code::"
     * tag inside settings; for example, tag "::C::" found in "::A::::C::" gives true. settings is
     * read only when a tag was found, so a null settings is tolerated when the action has no
     * quick-setting code.
     */
    public Boolean isActive(Context context, String settings){
        Boolean result = false;
        if (stateFlag!=null){
            result = stateFlag.equals("1") ;
        }
        else{
            String fast = findQuickSettingTag(context);
            if ((!fast.equals(""))&&(settings.contains(fast)))
                result = true;
        }
        return result;
    }
    /**
     * Returns false without evaluating isActive whenever AppUtils.isQuickStateAvailable reports
     * false for this context.
     */
    public Boolean isActiveWhenEnabled(Context context, String settings){
        Boolean result = false;
        if (AppUtils.isQuickStateAvailable(context)){
            result = isActive(context,settings);
        }
        return result;
    }
    public Boolean isBatteryLevel(){
        Boolean result = false;
        if (action.equals("batterylevel"))
            result = true;

        return result;
    }

    public String getShowFlag(){
        return  showFlag;
    }

    /**
     * Only the exact string "1" counts; null, "0" or any other text gives false. The same rule
     * applies to the hide, widget and extra flags.
     */
    public Boolean isShowFlagOn() {
        Boolean result = false;
        if (showFlag!=null)
        {
            result = showFlag.equals("1");
        }
        return result;
    }

    public Boolean isHideFlagOn() {
        Boolean result = false;
        if (hideFlag!=null){
            result = hideFlag.equals("1");
        }
        return result;
    }
    /**
     * Matches quick_stayon only; the quick_stayonm variant returns false.
     */
    public Boolean isStayOnQuick(){
        Boolean result = false;
        if (action.equals("quick_stayon"))
            result = true;
        return result;
    }

    public String getWidgetFlag(){
        return  widgetFlag;
    }

    public Boolean isWidgetFlagOn(){
        Boolean result = false;
        if (widgetFlag!=null)
        {
            result = widgetFlag.equals("1");
        }
        return result;
    }

    public String getEnabledFlag(){
        return  enabledFlag;
    }

    public String getMustCloseFlag(){
        return  mustCloseFlag;
    }

    /**
     * Unlike the other flag tests, a missing enabled flag counts as on. Null returns true, and
     * only a non-null value other than "1" returns false.
     */
    public Boolean isEnabledFlagOn(){
        Boolean result = true;
        if (enabledFlag!=null)
        {
            result = enabledFlag.equals("1");
        }
        return result;
    }

    /**
     * A non-empty mustClose field decides directly: "1" closes and anything else does not. An
     * empty or null field defers to isEnabledFlagOn, so "k,L,1,1" closes because its enabled field
     * is "1", while "k,L,1,0" does not. An item whose key was never found, with enabledFlag null,
     * also closes.
     */
    public Boolean mustClose(){
        Boolean result = false;
        AppUtils.logDebug(TAG, "mustCloselong mustcloselong " + action,mustCloseFlag);
        if ((mustCloseFlag!=null) && !mustCloseFlag.equals("")){
            result = mustCloseFlag.equals("1");
        }
        else
            result = isEnabledFlagOn();

        AppUtils.logBoolean(TAG, "mustCloselong " + action,result);
        return result;
    }

    public String getHideFlag(){
        return  hideFlag;

    }

    public String getActionKey(){
        return action;
    }

    public String getLocalizedText(Context context){
        return AppUtils.getLocalizedLabel(context,this.action);
    }

    public String getLabel(){
        return  label;
    }

    public String getValues(){
        return values;
    }

    /**
     * Uses non-short-circuit |, so every test runs even when an earlier one already matched; a
     * null category (a key found in no array) is in none of the categories. Items in the apps,
     * other and notification categories, and the listed actions, are never shown from the hotspot.
     */
    public Boolean canShowFromHotspot(){
        Boolean result = true;
        AppUtils.logDebug(TAG, "showWidgetfromHotspot tag", action);
        if (action.equals("swspanel")|action.equals("gohome")|action.equals("phoneluminosity")|action.equals("mediaplayer")|"apps".equals(category)|"other".equals(category)|isNotificationCategory())
            result = false;
        if (action.equals("shield")|action.equals("quick_flashlight")|action.equals("replytonotif")|action.equals("facebookstatus")|action.equals("tweet"))
            result = false;
        return result;
    }

    public boolean isActionCategory(){
        boolean result = false;
        if (category!=null)
            result = category.equals("action");
        return result;
    }

    public boolean isInformationCategory(){
        boolean result = false;
        if (category!=null)
            result = category.equals("information");
        return result;
    }

    /**
     * load never assigns "notification"; this test is true only if a caller passed that category
     * to the parsing constructor.
     */
    public boolean isNotificationCategory(){
        boolean result = false;
        if (category!=null)
            result = category.equals("notification");
        return result;
    }

    /**
     * Produces the text shown on the tile. On the watch, information items read live values
     * through AppUtils.getInfoText with a unit suffix and a local or remote source. Other items
     * show their localized label, except watchluminosity, which shows brightness. On the other
     * side the text comes from the string stored under "watchtext" plus the key. Information keys
     * not listed below, and a null action, give "".
     */
    public String getText(Context context){
        String result = "";
        AppUtils.logWithContext(context, TAG,"gettext", action);

        if (AppUtils.isWatch()){
            if (isInformationCategory()){
                String local = "local";
                String remote = "remote";
                // When local and remote are swapped in settings, every reading labelled remote
                // below comes from the local source and vice versa, with no change to the per-key
                // code.
                if (AppUtils.isLocalRemoteSwapped(context)){
                    local = "remote";
                    remote = "local";
                }

                if (action!=null){
                    if (action.equals("remotebatterylevel"))
                    {
                        result = AppUtils.getInfoText(context, "battery", "%", remote);
                    }
                    else
                    if (action.equals("batterylevel")){
                        result = AppUtils.getInfoText(context,"battery","%",local);
                    }
                    else if (action.equals("wifisignal"))
                    {
                        result = AppUtils.getInfoText(context,"wifi","%",local);
                    }
                    else if (action.equals("missedcalls"))
                    {
                        result = AppUtils.getInfoText(context,"calls","",remote);
                        if (action.equals("missedcalls") ) AppUtils.logWithContext(context, TAG, "getClockTextString", result);

                    }
                    else if (action.equals("nextalarm"))
                    {
                        result = AppUtils.getInfoText(context,"nextalarm","",remote);
                    }
                    else if (action.equals("remotewifisignal"))
                    {
                        result = AppUtils.getInfoText(context,"wifi","%",remote);
                    }
                    else if (action.equals("cellularsignal"))
                    {
                        result = AppUtils.getInfoText(context,"3G","%",remote);

                    }
                    else if (action.equals("connectionstate"))
                    {
                        result = AppUtils.getInfoText(context,"connectionstate","",local);
                    }
                    else if (action.equals("batttimeleft"))
                    {
                        result = AppUtils.getInfoText(context,"connectionstate","",local);
                    }
                    else if (action.equals("batttemp"))
                    {
                        // Temperature uses a separate getter for the alternate unit, and neither
                        // branch appends a unit suffix.
                        if (AppUtils.isAltTemperatureUnit())
                            result = String.valueOf(AppUtils.getBatteryTemperatureAlt(context));
                        else
                            result = String.valueOf(AppUtils.getBatteryTemperature(context));
                    }
                } else{
                    result ="";
                }
            }
            else{
                // The switch needs a non-null action. Only watchluminosity gets custom text; every
                // other key falls back to its localized label.
                switch (action){
                    case "watchluminosity":
                        // With a single brightness level the text is "A" under automatic
                        // brightness, or else the percentage. With two levels it is the on level,
                        // then the off level on a second line, except that an off level of exactly
                        // "100" is omitted. For example, on 80 and off 40 give "80%\n40%", while
                        // on 80 and off 100 give "80%".
                        if (AppUtils.isSingleBrightnessLevel()){
                            if (AppUtils.isAutoBrightness())
                                result = "A";
                            else
                                result = AppUtils.getBrightnessPercent()+"%";
                        }
                        else{
                            result = String.valueOf(AppUtils.getBrightnessLevel(true));
                            String offLevel = String.valueOf(AppUtils.getBrightnessLevel(false));
                            AppUtils.logDebug(TAG, "getView levelon",result);
                            AppUtils.logDebug(TAG, "getView leveloff", offLevel);
                            if (offLevel.equals("100"))
                                result = result + "%";
                            else
                                result = result + "%\n" + offLevel + "%";
                            AppUtils.logDebug(TAG, "getView result", result);
                        }
                        break;
                    default:
                        result = getLocalizedText(context);
                }
            }

        }
        else{
            result= AppUtils.getStoredString("watchtext" + action) ;
            // Battery text has every "-" removed and gets "%" appended only when none is present.
            // A stored "-85" becomes "85%", and "85%" stays as it is.
            if (action.equals("batterylevel")){
                result = result.replace("-", "");
                if (!(result.contains("%"))) result = result + "%";

            }
        }
        AppUtils.logWithContext(context,TAG, "gettext result" ,result);
        return result;
    }

    public Boolean isExtraFlagOn(){
        Boolean result = false;
        if (extraFlag!=null){
            result = extraFlag.equals("1");
        }
        return result;
    }

    /**
     * Builds a small tile view only for watchluminosity and the two stay-on keys; any other key
     * returns null, so callers need a null check. The outer box is sized size by size and the
     * inner text box to 60% of that, so size 100 gives a 60 by 60 text box. An icon is drawn at
     * 45%, which is 45 by 45 for the same size.
     */
    public RelativeLayout getView(Context context, int size, int color){
        AppUtils.logDebug(TAG, "getView tag",action);
        ImageView image;
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout rItem;
        SizeAdjustingTextView smalltext;
        switch (action){
            case"watchluminosity":
                ItemIcon info = AppUtils.getBrightnessItem();
                String iconkey = "";
                // iconkey stays "" when there is no brightness item, so the icon branch below is
                // reached only with info non-null.
                if (info!=null){
                    iconkey=info.getShortCut().getIcon();
                    AppUtils.logDebug(TAG, "watchluminosity item",info.getRef());
                }

                AppUtils.logDebug(TAG, "watchluminosity icone",iconkey);
                if (iconkey.equals("")){
                    rItem = (RelativeLayout)inflater.inflate(R.layout.icon_layout_smallcentertext, null, false);
                    RelativeLayout rsmalltext =(RelativeLayout) rItem.findViewById(R.id.rsmalltext);
                    ViewGroup.LayoutParams params =  rsmalltext.getLayoutParams();
                    params.height = size;
                    params.width = size;
                    smalltext = (SizeAdjustingTextView)rItem.findViewById(R.id.smalltext);
                    params =  smalltext.getLayoutParams();
                    // The int cast truncates: size 75 gives 0.6 × 75 = 45.0, which becomes 45, and
                    // size 73 gives 43.8, which becomes 43.
                    params.height = (int)((float)size*0.6);
                    params.width = (int)((float)size*0.6);
                    smalltext.setText(getText(context));
                    smalltext.setTextColor(color);
                    return rItem;
                }
                else{
                    rItem = (RelativeLayout)inflater.inflate(R.layout.icon_layout_smallcentericon, null, false);
                    RelativeLayout rsmalltext =(RelativeLayout) rItem.findViewById(R.id.rsmalltext);
                    ViewGroup.LayoutParams params =  rsmalltext.getLayoutParams();
                    params.height = size;
                    params.width = size;
                    image = (ImageView)rItem.findViewById(R.id.smallimage);
                    params =  image.getLayoutParams();
                    params.height = (int)((float)size*0.45);
                    params.width = (int)((float)size*0.45);
                    // Draws the brightness item's shortcut icon, loaded with the given color. No
                    // text is set in this layout.
                    image.setImageBitmap(info.getShortCut().loadIcon(color));
                    return rItem;
                }
            case "quick_stayonm":
                // A positive stay-on timeout is shown with an "s" suffix, so 30 becomes "30s".
                // Zero or a negative value, including -1, leaves the text empty and keeps the
                // sizes from the inflated layout.
                int settime = AppUtils.getIntPreference(context, "stayontimeoutm", 0);
                rItem = (RelativeLayout)inflater.inflate(R.layout.icon_layout_smallcentertext, null, false);
                RelativeLayout rsmalltext =(RelativeLayout) rItem.findViewById(R.id.rsmalltext);
                smalltext = (SizeAdjustingTextView)rItem.findViewById(R.id.smalltext);
                if (settime>0){
                    ViewGroup.LayoutParams params =  rsmalltext.getLayoutParams();
                    params.height = size;
                    params.width = size;
                    params =  smalltext.getLayoutParams();
                    params.height = (int)((float)size*0.6);
                    params.width = (int)((float)size*0.6);
                    smalltext.setText(String.valueOf(settime)+"s");
                    smalltext.setTextColor(color);
                }
                else
                    smalltext.setText("");
                return  rItem;
            case "quick_stayon":
                settime = AppUtils.getIntPreference(context, "stayontimeout", 0);
                rItem = (RelativeLayout)inflater.inflate(R.layout.icon_layout_smallcentertext, null, false);
                // Reuses rsmalltext and the other locals declared in the previous case. A switch
                // block shares one scope, and each variable is reassigned here before use.
                rsmalltext =(RelativeLayout) rItem.findViewById(R.id.rsmalltext);
                smalltext = (SizeAdjustingTextView)rItem.findViewById(R.id.smalltext);
                if (settime>0)
                {
                    ViewGroup.LayoutParams params =  rsmalltext.getLayoutParams();
                    params.height = size;
                    params.width = size;
                    params =  smalltext.getLayoutParams();
                    params.height = (int)((float)size*0.6);
                    params.width = (int)((float)size*0.6);
                    smalltext.setText(String.valueOf(settime)+"s");
                    smalltext.setTextColor(color);
                }
                else
                    smalltext.setText("");
                return  rItem;
            default:
                return null;

        }
    }
    /**
     * Storing parent and registering on the bus happen here, before the bitmap is chosen. This
     * lets later "Update" events call parent.refreshIcon() for widget items. The last ItemIcon passed
     * in is the one refreshed.
     */
    public Bitmap getBitmap(Context context, int size,String origin, ItemIcon item){
        AppUtils.logDebug(TAG, "getBitmap tag",action);
        Bitmap result = null;
        parent = item;
        registerBus();
        // The play/pause icon shows the command the next tap sends. While the setting is true (its
        // default) the pause icon is used, and performAction sends pause in that same state and
        // then flips the setting.
        if (action.equals("playpause2yatse")){
            if (AppUtils.getBooleanSetting("playpause2yatse", Boolean.valueOf(true))){
                result = AppUtils.getIconBitmap(context, "pauseyatse", size);
            }
            else{
                result = AppUtils.getIconBitmap(context, "playyatse", size);
            }
        }
        else
        if (action.equals("swspanel")){
            result = AppUtils.getPanelBitmap(context, "swspanel");
        }
        else
            if (action.equals("batterylevel")){
                if (getState()>0)
                    result = AppUtils.getValueBitmap(context,action,getCurrentValue(),size);
                else
                    result = AppUtils.getValueBitmap(context, "batterylevelcharging", getCurrentValue(), size);
            }
        else if ((action!=null)&(values!=null)){
                if (values.equals("1"))
                    result = AppUtils.getIconBitmap(context, action, size);
                else
                    result = AppUtils.getValueBitmap(context, action, getCurrentValue(), size);
            }
        if (result==null)
            AppUtils.logBoolean(TAG, "!!!!!!!!!!!!!!!!!!!!!!!image == nul!!!!!!!!!!!!!", (result==null));
        return  result;
    }


    /**
     * Returns the current index into values. On the watch, signal and battery keys ask
     * AppUtils.getLevelIndex for a level among as many levels as values has entries, and toggle
     * keys parse stored preference strings. Remaining keys read getIntState, with -1 mapped to 0.
     * On the other side every key reads a stored int, defaulting to 0.
     */
    public int getState(){
        int result = 1;
        if (AppUtils.isWatch()){

            String value = values;
            String iconkey = action;
            Context context = MyApp.appContext;
            // values is split before any key is examined, so on the watch a null values list
            // throws NullPointerException even for keys that never use vals.
            String[] vals = value.split(";");
            String local = "local";
            String remote = "remote";
            if (AppUtils.isLocalRemoteSwapped(context)) {
                local = "remote";
                remote = "local";
            }

            if (iconkey.equals("connectionstate"))
            {
                result = AppUtils.getStoredInt("WatchConnectionState",0);
            }
            else  if (iconkey.equals("remotebatterylevel"))
            {
                result = AppUtils.getLevelIndex(context, "battery", remote, vals.length);
            }
            else  if (iconkey.equals("batterylevel"))
            {
                result = AppUtils.getLevelIndex(context, "battery", local, vals.length);
            }
            else  if (iconkey.equals("wifisignal"))
            {
                result = AppUtils.getLevelIndex(context, "wifi", local, vals.length);
            }
            else  if (iconkey.equals("remotewifisignal"))
            {
                result = AppUtils.getLevelIndex(context, "wifi", remote, vals.length);
            }
            else  if (iconkey.equals("cellularsignal"))
            {
                result = AppUtils.getLevelIndex(context, "3G", remote, vals.length);
            }
            else  if (iconkey.equals("quick_stayon"))
            {
                // Stay-on timeouts map to states: -1 gives 2, any positive timeout gives 1, and 0
                // or another negative value passes through unchanged. For example 45 gives 1, -1
                // gives 2, 0 gives 0 and -3 gives -3. The phone side below uses the same mapping.
                int timeout = AppUtils.getIntPreference(context, "stayontimeout", 0);
                if (timeout == -1){
                    result = 2 ;
                }else
                if (timeout > 0)
                    result = 1 ;
                else
                    result = timeout ;
            }
            else  if (iconkey.equals("quick_stayonm"))
            {
                int timeout = AppUtils.getIntPreference(context, "stayontimeoutm", 0);
                if (timeout == -1){
                    result = 2 ;
                }else
                if (timeout > 0)
                    result = 1 ;
                else
                    result = timeout ;
            }
            else  if (iconkey.equals("shield"))
            {
                // These toggles are stored as numeric strings, and Integer.parseInt throws
                // NumberFormatException if the stored text is not an integer. shield and
                // watchluminosity0100 default to 1 when unset; the others default to 0.
                result = Integer.parseInt(AppUtils.getStringPreference(context, iconkey, "1"));

            }
            else  if (iconkey.equals("magnet"))
            {
                result = Integer.parseInt(AppUtils.getStringPreference(context, iconkey, "0"));
            }
            else  if (iconkey.equals("watchluminosity0100"))
            {
                result = Integer.parseInt(AppUtils.getStringPreference(context, iconkey, "1"));

            }
            else  if (iconkey.equals("dark0100"))
            {
                result = Integer.parseInt(AppUtils.getStringPreference(context, iconkey, "0"));

            }
            else  if (iconkey.equals("darkon0100"))
            {
                result = Integer.parseInt(AppUtils.getStringPreference(context, iconkey, "0"));

            }
            else  if (iconkey.equals("darkoff0100"))
            {
                result = Integer.parseInt(AppUtils.getStringPreference(context, iconkey, "0"));

            }
            else
            if (iconkey.equals("playremote"))
            {
                result = Integer.parseInt(AppUtils.getStringPreference(context, iconkey, "0"));

            }
            else
            if (iconkey.equals("watchbt"))
            {
                // Bluetooth state becomes 1 when on and 0 when off.
                Boolean enabled = AppUtils.isWatchBluetoothOn(context);
                if (enabled)result = 1;
                else result = 0;

            }
            else
            {
                // Generic keys default to state 1, and a stored -1 is reported as 0.
                result = AppUtils.getIntState(context, iconkey, 1);
                if (result==-1)result = 0;

            }
        }
        else{

            // On the phone side, the stay-on keys read stored ints with the watch mapping. Every
            // other key reads "watchstate" plus the key, defaulting to 0.
            switch (action){
                case "connectionstate":
                    result = AppUtils.getStoredInt("WatchConnectionState",0);
                    break;
                case "quick_stayon":
                    int timeout = AppUtils.getStoredInt("stayontimeout", 0);
                    if (timeout==-1){
                        result = 2 ;
                    }else
                    if (timeout > 0)
                        result = 1 ;
                    else
                        result = timeout ;
                    break;
                case "quick_stayonm":
                    timeout = AppUtils.getStoredInt("stayontimeoutm", 0);
                    if (timeout==-1){
                        result = 2 ;
                    }else
                    if (timeout > 0)
                        result = 1 ;
                    else
                        result = timeout ;
                    break;
                default:
                    result = AppUtils.getStoredInt("watchstate"+action, 0);

            }

        }
        return result;
    }

    /**
     * Picks the values entry at the absolute state, so for values "a;b;c" both state 2 and state
     * -2 give "c". A state whose absolute value reaches the entry count throws
     * ArrayIndexOutOfBoundsException, and a null values throws NullPointerException.
     */
    public String getCurrentValue(){
        String[] val = values.split(";");
        return val[Math.abs(getState())];
    }
    /**
     * Only replytonotif and mediaplayer enable a feature through MyApp; other keys do nothing.
     */
    public void openApp(){

        switch (action){
            case "replytonotif":
                MyApp.enableFeature("replytonotif");
                break;
            case "mediaplayer":
                MyApp.enableFeature("mediaplayer");
                break;
        }

    }

    /**
     * The stay-on keys and watchluminosity0100 are excluded entirely. The volume keys here send
     * the Max and Min commands, whereas performAction sends Up and Down for the same keys.
     * Find-my-phone sends "FindMyPhone/1" here and "FindMyPhone/0" from performAction.
     */
    public void handleSpecialAction(Context context, String ref, String tag, String data){
        AppUtils.logWithContext(context,TAG,"tag", action);
        if (!action.equals("quick_stayon")&!action.equals("quick_stayonm")&!action.equals("watchluminosity0100"))
        {

            if (action.equals("remoteringvolup"))
                AppUtils.sendMessage(context, "RingControlVolume/Max");
            else
            if (action.equals("remoteringvoldown"))
                AppUtils.sendMessage(context,"RingControlVolume/Min");
            else
            if (action.equals("remotemediavolup"))
                AppUtils.sendMessage(context,"MediaControlVolume/Max");
            else
            if (action.equals("remotemediavoldown"))
                AppUtils.sendMessage(context,"MediaControlVolume/Min");
            else
            if (action.equals("anywebpage")) {

            } else if (action.equals("watchluminosity")) {
                MyApp.openContextActivityDefault("SetBrightness",true);
            } else if (action.equals("ic_findmyphone")) {
                AppUtils.sendMessage(context,"FindMyPhone/1");
            } else if (action.equals("dark0100")) {

            } else if (action.equals("darkon0100")) {

            } else if (action.equals("darkoff0100")) {

            }

            // This test is separate from the chain above. After dark0100 or darkon0100, dark mode
            // is applied and the current activity is closed; darkoff0100 does neither.
            if (action.equals("dark0100")|action.equals("darkon0100")) {
                AppUtils.applyDarkMode(context);
                MyApp.closeCurrentActivity();
            }
        }
    }

    /**
     * Runs the tap action. On the watch, information items react only for missedcalls and
     * nextalarm. Every other watch item first vibrates if haptic feedback is enabled (default
     * true), then goes through several independent key tests. Otherwise quick_stayon opens the
     * time picker, watchluminosity does nothing and any other key is sent with
     * AppUtils.sendAction. In every case a widget item ends by asking AppUtils.updateWidget to
     * redraw it.
     */
    public void performAction(Context context, String ref, String tag, String data, ItemIcon item) {
        // -1 matches no case of the later command switch, so non-yatse keys send no yatse command.
        int keyCode = -1;

        if(AppUtils.isWatch())
        {
            if (isInformationCategory()){
                if (action.equals("missedcalls")) {
                    String nbMissedCalls = AppUtils.getStateString(context,"nbmissedcalls","0");
                    // Vibrates only when the stored missed-call count is neither empty nor "0" and
                    // haptic feedback is enabled.
                    if (!nbMissedCalls.equals("")&!nbMissedCalls.equals("0"))
                    {
                        if(AppUtils.getBooleanPreference(context, "hapticiconfeedbackenabled", true)) {
                            AppUtils.vibrate(context, AppUtils.vibrationPattern);
                        }
                    }
                }
                else if(action.equals("nextalarm")) {
                    AppUtils.launchActivity(context, "com.google.android.deskclock", "com.google.android.deskclock.ShowAlarmsActivity");
                    if (AppUtils.getBooleanPreference(context, "hapticiconfeedbackenabled", true)) {
                        AppUtils.vibrate(context, AppUtils.vibrationPattern);
                    }
                }

                else if(action.equals("wifisignal")) {
                }
                else if(action.equals("batterylevel")) {
                }
            }else {
                // Every non-information item vibrates here before its key is examined, including
                // keys that then do nothing.
                if (AppUtils.getBooleanPreference(context, "hapticiconfeedbackenabled", true)) {
                    AppUtils.vibrate(context, AppUtils.vibrationPattern);
                }

                if (action.equals("ic_findmyphone")) {
                    AppUtils.sendMessage(context, "FindMyPhone/0");
                } else if (action.equals("swspanel")) {
                    MyApp.openActivityStrings(new String[]{"gridview", "all"});
                } else if (this.action.equals("lastphoneapp")) {

                }
                // This is a second, separate chain. Its keys differ from those of the first chain,
                // so at most one branch across both chains runs for a given key.
                if (action.equals("mediaplayer")) {
                    MyApp.openActivityStrings(new String[]{"mediaplayer"});
                } else if (action.equals("gohome")) {
                    // Starts the home screen. FLAG_ACTIVITY_NEW_TASK lets startActivity work when
                    // context is not an Activity.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startMain);
                } else if (action.equals("appsfrequent")) {
                    MyApp.openActivityStrings(new String[]{"gridview", "appsfrequent"});
                } else if (action.equals("recentphoneapps")) {
                    MyApp.openActivityStrings(new String[]{"gridview", "recentphone"});
                } else if (action.equals("phonescreenon")) {
                    AppUtils.sendMessage(context, "quicksetting/phonescreenon");
                } else if (action.equals("applist")) {

                } else if (action.equals("gridapps")) {
                    MyApp.openActivityStrings(new String[]{"gridview", "all"});
                } else if (action.equals("replytonotif")) {
                    AppUtils.showToast(context, R.string.updatingactivennotif);
                    AppUtils.sendRequest("GetActiveBundleList");
                } else if (action.equals("lastwhatsapppic")) {
                    AppUtils.showToast(context, R.string.featureremoved);
                } else if (action.equals("phoneluminosity")) {

                } else if (action.equals("quick_wifi") | action.equals("quick_wifi_hotspot") | action.equals("quick_flashlightphone") | action.equals("quick_3g") | action.equals("quick_bt")) {

                    // Sends the next state for the toggle as "quicksetting/<key>:<state>". It then
                    // records the change locally with storeSettings and notifyChange, plus a
                    // quickstatechange flag and a timestamp.
                    String status = AppUtils.getNextQuickState(context, action);
                    AppUtils.sendMessage(context, "quicksetting/" + action + ":" + status);
                    // For the hotspot, the stored hotspot state is read after the message is sent.
                    // If it is "1", the current wifi state is saved as wifistatebeforehotspot and
                    // a stored wifi "1" is set to "0". Otherwise the saved wifi state is written
                    // back, and if it was "1" a message turning wifi on is sent.
                    if (action.equals("quick_wifi_hotspot")) {
                        String hotspotstate = AppUtils.getStateString(context, "wifihotspot", "0");
                        String wifipreviousstatetmp = AppUtils.getStateString(context, "wifi", "0");
                        if (hotspotstate.equals("1")) {
                            AppUtils.putStringPreference(context, "wifistatebeforehotspot", wifipreviousstatetmp);
                            if (wifipreviousstatetmp.equals("1")) {
                                AppUtils.putStateString(context, "wifi", "0");
                            }
                        } else {
                            AppUtils.putStateString(context, "wifi", AppUtils.getStringPreference(context, "wifistatebeforehotspot", "0"));
                            if (AppUtils.getStringPreference(context, "wifistatebeforehotspot", "0").equals("1")) {
                                AppUtils.sendMessage(context, "quicksetting/quick_wifi:1");
                            }
                        }
                    }
                    AppUtils.storeSettings(context, ref);
                    AppUtils.notifyChange(context, tag);
                    AppUtils.putBooleanPreference(context, "quickstatechange", true);
                    AppUtils.putStringPreference(context, "quickstatechangetime", AppUtils.getTimestamp());
                } else if (action.equals("quick_ring")) {

                    // Cycles the ring state: 0 becomes 2 and 2 becomes 1. State 1 becomes 2 only
                    // when the stored builversion exceeds 20 (default 17), and otherwise becomes
                    // 0; any other state also becomes 0. For example, state 1 with builversion 17
                    // gives 0, and with 21 gives 2. The new state is stored before it is sent.
                    int state = AppUtils.getIntState(context, "ring", 0);
                    int newstate = 0;
                    switch (state) {
                        case 0:
                            newstate = 2;
                            break;
                        case 1:
                            int versionbuild = AppUtils.getIntPreference(context, "builversion", 17);
                            if (versionbuild > 20) newstate = 2;
                            break;
                        case 2:
                            newstate = 1;
                            break;
                    }

                    AppUtils.putIntPreference(context, "ring", newstate);
                    AppUtils.storeSettings(context, ref);
                    AppUtils.notifyChange(context, tag);
                    AppUtils.sendMessage(context, "quicksetting/" + action + ":" + String.valueOf(newstate));
                } else if (action.equals("watchluminosity")) {
                    AppUtils.changeBrightness();
                } else if (action.equals("watchluminosity0100")) {
                    // Toggles full brightness. A stored "0" becomes "1" with brightness 255, and
                    // anything else becomes "0" with brightness 0. Because the default is "1", the
                    // first tap sets brightness to 0.
                    String onok = AppUtils.getToggleState(context, "watchluminosity0100", "1");
                    if (onok.equals("0")) {
                        AppUtils.putStringPreference(context, "watchluminosity0100", "1");
                        AppUtils.setBrightness(context, 255);
                    } else {
                        AppUtils.putStringPreference(context, "watchluminosity0100", "0");
                        AppUtils.setBrightness(context, 0);
                    }
                    AppUtils.storeSettings(context, ref);
                    AppUtils.notifyChange(context, tag);
                } else if (action.equals("dark0100")) {
                    AppUtils.logForClass("DarkAppView", "updateDarkView", "tag", action);
                    // dark0100 is the master switch: it writes the same value to itself,
                    // darkon0100 and darkoff0100, then refreshes all three items.
                    String onok = AppUtils.getToggleState(context, "dark0100", "0");
                    if (onok.equals("0")) {
                        AppUtils.putStringPreference(context, "dark0100", "1");
                        AppUtils.putStringPreference(context, "darkon0100", "1");
                        AppUtils.putStringPreference(context, "darkoff0100", "1");
                    } else {
                        AppUtils.putStringPreference(context, "dark0100", "0");
                        AppUtils.putStringPreference(context, "darkon0100", "0");
                        AppUtils.putStringPreference(context, "darkoff0100", "0");
                    }

                    AppUtils.refreshItem(context, action);
                    AppUtils.refreshItem(context, "darkon0100");
                    AppUtils.refreshItem(context, "darkoff0100");
                    AppUtils.notifyChange(context, tag);
                } else if (action.equals("darkon0100")) {
                    AppUtils.logForClass("DarkAppView", "updateDarkView", "tag", action);
                    // Turning darkon0100 on leaves the master alone, but turning it off also
                    // clears dark0100 and refreshes that item. darkoff0100 below follows the same
                    // rule.
                    if (AppUtils.stringSettingEquals("darkon0100", "0", "0")) {
                        AppUtils.putStringPreference(context, "darkon0100", "1");
                    } else {
                        AppUtils.putStringPreference(context, "darkon0100", "0");
                        AppUtils.putStringPreference(context, "dark0100", "0");
                        AppUtils.refreshItem(context, "dark0100");
                    }
                    AppUtils.refreshItem(context, action);
                    AppUtils.notifyChange(context, tag);
                } else if (action.equals("darkoff0100")) {
                    AppUtils.logForClass("DarkAppView", "updateDarkView", "tag", action);
                    String onok = AppUtils.getToggleState(context, "darkoff0100", "0");
                    if (onok.equals("0")) {
                        AppUtils.putStringPreference(context, "darkoff0100", "1");
                    } else {
                        AppUtils.putStringPreference(context, "darkoff0100", "0");
                        AppUtils.putStringPreference(context, "dark0100", "0");
                        AppUtils.refreshItem(context, "dark0100");
                    }
                    AppUtils.refreshItem(context, action);
                    AppUtils.notifyChange(context, tag);
                } else if (action.equals("watchluminosity0")) {
                    AppUtils.setBrightness(context, 0);
                } else if (action.equals("watchluminosity100")) {
                    AppUtils.setBrightness(context, 255);
                } else if (action.equals("shield")) {
                    // Shield toggles on the stored wearshieldon state, which defaults to false, so
                    // the first tap enables it.
                    Boolean state = AppUtils.getBooleanState(context, "wearshieldon", Boolean.valueOf(false));
                    if (!state)
                        AppUtils.enableShield(context);
                    else
                        AppUtils.disableShield(context);
                    AppUtils.storeSettings(context, ref);
                    AppUtils.notifyChange(context, tag);
                } else if (action.equals("watchbt")) {

                    AppUtils.storeSettings(context, ref);
                    AppUtils.notifyChange(context, tag);
                } else if (action.equals("quick_stayon")) {
                    // Hides the context menu and stores this ItemIcon as the context-menu item
                    // before opening the SetTimeOut screen. Both stay-on keys share this path.
                    MyApp.hideContextMenu();
                    MyApp.setContextMenuItem(item);
                    MyApp.openContextActivityDefault("SetTimeOut", true);
                }
                else if (action.equals("quick_stayonm")) {
                    MyApp.hideContextMenu();
                    MyApp.setContextMenuItem(item);
                    MyApp.openContextActivityDefault("SetTimeOut", true);
                }
                else if (action.equals("magnet")) {
                    // magnet is reset to state "0" and applied through applyState, rather than
                    // toggled.
                    AppUtils.putStateValue(context, action, "0");
                    AppUtils.applyState(context, ref);
                } else if (action.equals("remotemediavolup"))
                    AppUtils.sendMessage(context, "MediaControlVolume/Up");
                if (action.equals("remotemediavoldown"))
                    AppUtils.sendMessage(context, "MediaControlVolume/Down");
                if (action.equals("remoteringvolup"))
                    AppUtils.sendMessage(context, "RingControlVolume/Up");
                if (action.equals("remoteringvoldown"))
                    AppUtils.sendMessage(context, "RingControlVolume/Down");
                if (action.equals("anywebpage")) {
                    AppUtils.openWebPage(context);
                }

                // Posting opens only when the platform is marked as allowed. Otherwise an
                // InitSocial command for that platform is sent and a not-ready toast is shown.
                if (action.equals("tweet")) {
                    Boolean isallowed = AppUtils.getBooleanPreference(context, "twitterisallowed", Boolean.valueOf(false));
                    if (isallowed) {
                        AppUtils.openSocialPost(context, "twitter");
                    } else {

                        AppUtils.sendCommand(new String[]{"InitSocial", "twitter"});
                        AppUtils.showToast(context, R.string.twitternotready);
                    }
                }
                if (action.equals("facebookstatus")) {
                    Boolean isallowed = AppUtils.getBooleanPreference(context, "facebookisallowed", Boolean.valueOf(false));
                    if (isallowed) {
                        AppUtils.openSocialPost(context, "facebookstatus");
                    } else {
                        AppUtils.sendCommand(new String[]{"InitSocial", "facebook"});
                        AppUtils.showToast(context, R.string.facebooknotready);
                    }
                }
                if (action.equals("quick_flashlight")) {

                    MyApp.openOverlayActivity("Flashlight");
                }

                // Yatse remote keys are dispatched in two steps: the key maps to a numeric code
                // here, and the code maps to a command name below. For example, seekforwardyatse
                // gives 15, which sends "forward".
                switch (action) {
                    case "upyatse":
                        keyCode = 3;
                        break;
                    case "seekforwardyatse":
                        keyCode = 15;
                        break;
                    case "seekbackwardyatse":
                        keyCode = 14;
                        break;
                    case "volmuteyatse":
                        keyCode = 16;
                        break;
                    case "playpauseyatse":
                        keyCode = 8;
                        break;
                    case "downyatse":
                        keyCode = 0;
                        break;
                    case "menuyatse":
                        keyCode = 7;
                        break;
                    case "leftyatse":
                        keyCode = 2;
                        break;
                    case "menusysyatse":
                        keyCode = 6;
                        break;
                    case "selectyatse":
                        keyCode = 1;
                        break;
                    case "rightyatse":
                        keyCode = 4;
                        break;
                    case "pauseyatse":
                        keyCode = 10;
                        break;
                    case "infoyatse":
                        keyCode = 5;
                        break;
                    case "playyatse":
                        keyCode = 17;
                        break;
                    case "backyatse":
                        keyCode = 11;
                        break;
                    case "subtitlesyatse":
                        keyCode = 18;
                        break;
                    case "nextyatse":
                        keyCode = 12;
                        break;
                    case "playpause2yatse":
                        keyCode = 9;
                        break;
                    case "previousyatse":
                        keyCode = 13;
                        break;

                }
                switch (keyCode) {
                    case 1: {
                        AppUtils.sendYatseCommand("select");
                        break;
                    }
                    case 2: {

                        AppUtils.sendYatseCommand("left");
                        break;

                    }
                    case 3: {
                        AppUtils.sendYatseCommand("up");
                        break;
                    }
                    case 0: {
                        AppUtils.sendYatseCommand("down");
                        break;
                    }
                    case 4: {
                        AppUtils.sendYatseCommand("right");
                        break;
                    }
                    case 5: {
                        AppUtils.sendYatseCommand("info");
                        break;
                    }
                    case 6: {
                        AppUtils.sendYatseCommand("system");
                        break;
                    }
                    case 7: {
                        AppUtils.sendYatseCommand("context");
                        break;
                    }
                    case 8: {
                        AppUtils.sendYatseCommand("playpause");
                        break;
                    }
                    // The toggling play/pause sends pause while the setting is true (the default)
                    // and play otherwise, then stores the opposite. Taps therefore alternate
                    // pause, play, pause.
                    case 9: {
                        Boolean ispause = AppUtils.getBooleanSetting("playpause2yatse", Boolean.valueOf(true));
                        if (ispause)
                            AppUtils.sendYatseCommand("pause");
                        else
                            AppUtils.sendYatseCommand("play");
                        AppUtils.setBooleanSetting("playpause2yatse", Boolean.valueOf(!ispause));
                        break;
                    }
                    case 10: {
                        AppUtils.sendYatseCommand("pause");
                        break;
                    }
                    case 11: {
                        AppUtils.sendYatseCommand("back");
                        break;
                    }
                    case 12: {
                        AppUtils.sendYatseCommand("next");
                        break;
                    }
                    case 13: {
                        AppUtils.sendYatseCommand("previous");
                        break;
                    }
                    case 14: {
                        AppUtils.sendYatseCommand("rewind");
                        break;
                    }
                    case 15: {
                        AppUtils.sendYatseCommand("forward");
                        break;
                    }
                    case 16: {
                        AppUtils.sendYatseCommand("togglemute");
                        break;
                    }
                    case 17: {
                        AppUtils.sendYatseCommand("play");
                        break;
                    }
                    case 18: {
                        AppUtils.sendYatseCommand("subtitles");
                        break;
                    }
                }

            }
        }
        else
        {
            // On the phone side only quick_stayon opens the local picker; quick_stayonm and all
            // other keys are forwarded with sendAction.
            switch (action){
                case "quick_stayon":
                    showTimeoutPicker();
                    break;
                case "watchluminosity":
                    break;
                default:
                    AppUtils.sendAction(action);
            }
        }

        AppUtils.logBoolean(TAG, "mustupdatewidget()", isWidgetFlagOn());
        // Runs after either branch, so every widget item asks for a widget redraw after its
        // action, whatever that action did.
        if (isWidgetFlagOn()){
            AppUtils.updateWidget(action);
        }

    }
    /**
     * Opens the stay-on time picker on the phone activity. The stored timeout is split into its
     * largest multiple of 60 and the remainder, so 125 gives 120 and 5. Both values go to
     * TimePickerDialog.newInstance together with a StayOnTimePickerListener for this item.
     */
    private void showTimeoutPicker(){
        int settime = 0;
        switch (getActionKey()){
            case "quick_stayonm":
                settime = AppUtils.getStoredInt("stayontimeoutm",0);
                break;
            case "quick_stayon":
                settime = AppUtils.getStoredInt("stayontimeout",0);
                break;
        }
        int minutes = settime%60;
        settime = (settime/60)*60;
        TimePickerDialog tpd = TimePickerDialog.newInstance(new StayOnTimePickerListener(this), 0, settime, minutes, true, false,R.string.settimout,"stayontimeout");
        // PhoneActivity.activityContext must be an Activity here, or the cast throws
        // ClassCastException. The dialog is shown through that activity's fragment manager with an
        // empty tag.
        tpd.show(((Activity)PhoneActivity.activityContext).getFragmentManager(), "");
    }
}
