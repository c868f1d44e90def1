/*
 * Models one shortcut entry: its type, ref, icon, data and an optional key/value box are read from
 * a ::key::value::key:: string and written back under the same keys by serialize. The type string
 * decides most behavior: which bitmap getBitmap picks, what launch does, and what mustClose and
 * the timer checks report. Context buttons (type contextwidget) take their flags from a
 * comma-separated entry of R.array.contexticons chosen by the box's contextaction, and use fixed
 * action lists when no entry matches. Smart groups read and toggle auto-run state on an ItemIcon.
 * Group types load an ItemPageSet by ref on first use and keep it.
 */
package com.ralnerel.speed.link.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnerel.speed.link.Views.SizeAdjustingTextView;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.R;

import java.util.ArrayList;

public class ShortcutItem {

    String type;
    String ref;
    String icone;
    String data;
    /**
     * Parsed from the serial's sbox field and left null when that field is empty. getSboxValue
     * returns "" without it, but getContextAction, matchesLevels, applyLevels, isBrightPrefered,
     * createContextPlayer and the brighfav branch of launch call into it directly, so those need
     * it set.
     */
    StringBox sbox;
    /**
     * Cache filled by getPageSet; a null load is not kept, so the next call tries again.
     */
    ItemPageSet pageSet;
    private String tag = "ItemShortCut";

    // entry of R.array.contexticons split on ",", selected by the context action
    String[] contextFlags;

    public ShortcutItem(String serial) {
        type= AppUtils.extractField(serial,"type");
        ref= AppUtils.extractField(serial,"ref");
        icone= AppUtils.extractField(serial,"icone");
        data= AppUtils.extractField(serial,"data");

        // The box is parsed, and the context flags looked up, only when the serial carries a
        // non-empty sbox field, so contextFlags stays null for items without one.
        String boxstring=AppUtils.extractField(serial,"sbox");

        if(AppUtils.isNotEmpty(boxstring)) {
            sbox = new StringBox(boxstring);
            loadContextIcons();
        }
    }

    public ShortcutItem(String newref,String serial, Boolean isImport) {

        // An empty newref keeps the ref stored in the serial; any other value replaces it, so the
        // same serial can be rebuilt under a different reference.
        if(newref.equals("")){
            ref= AppUtils.extractField(serial,"ref");

        }else{
            ref=newref;
        }
        type= AppUtils.extractField(serial,"type");
        icone= AppUtils.extractField(serial,"icone");
        data= AppUtils.extractField(serial,"data");

        String boxstring=AppUtils.extractField(serial,"sbox");
        if(AppUtils.isNotEmpty(boxstring)) {
            sbox = new StringBox(boxstring);
            loadContextIcons();

        }
    }


    public String serialize() {
        String buffer="";

        // Null ref and icone are turned into "" and kept that way in the fields. type and data are
        // concatenated as they are, so a null one is written as the text null.
        if(ref==null){ref="";};
        if(icone==null){icone="";};

        buffer+="::type::"+type+"::type::";
        buffer+="::ref::"+ref+"::ref::";
        buffer+="::data::"+data+"::data::";
        buffer+="::icone::"+icone+"::icone::";
        if (sbox != null) {
            // The box goes in as its JSON text only when present, so an item read back from this
            // string gets a box only if it had one.
            buffer += "::sbox::" + sbox.toJsonString() + "::sbox::";
        }

        return buffer;
    }

    public String getRef() {
     return   ref;
    }

    public Boolean isWidgetGroup() {
        return type.equals("widgetgroup");
    }

    public Boolean isSmartGroup() {
        return type.equals("smartgroup");
    }

    public Boolean isBrightFav() {
        return  type.equals("brighfav");
    }
    public Boolean isBrightPrefered() {
        return  sbox.isEnabled("brighprefered");
    }

    /**
     * Both stored levels are parsed with Integer.parseInt, so sbox must hold numeric levelon and
     * leveloff values. With levelon "80" and leveloff "20", matchesLevels(80, 20) is true and
     * matchesLevels(80, 25) is false.
     */
    public Boolean matchesLevels(int maxlevel, int minlevel) {

        int max=Integer.parseInt(sbox.findValue("levelon"));
        int min=Integer.parseInt(sbox.findValue("leveloff"));

        Boolean isSame=false;
        if(maxlevel==max && minlevel==min) {isSame=true;}

        return  isSame;
    }

    public void applyLevels() {
        int max=Integer.parseInt(sbox.findValue("levelon"));
        int min=Integer.parseInt(sbox.findValue("leveloff"));

        // The on and off levels are both stored before applyBrightness runs, so one apply uses the
        // pair from this favorite.
        AppUtils.setBrightnessLevel(true,max);
        AppUtils.setBrightnessLevel(false,min);
        AppUtils.applyBrightness();
    }

    public String getIcon() {

        if(icone==null){icone="";};
       return icone;
    }

    public Bitmap loadIcon(int color) {

        Bitmap iconBitmap=null;
        // With new icons the file is read from the newicons asset folder, e.g. icone "sun.png"
        // becomes newicons/sun.png; otherwise icone goes to loadBitmap as it is. Only a found
        // bitmap is passed to resizeBitmap with the color, so a missing icon returns null.
        if(AppUtils.useNewIcons()){
            iconBitmap=AppUtils.loadAssetBitmap(MyApp.appContext,"newicons"+"/"+icone);
        }else{
            iconBitmap=AppUtils.loadBitmap(MyApp.appContext,icone);
        }

        if(iconBitmap !=null) {
            iconBitmap = AppUtils.resizeBitmap(MyApp.appContext, iconBitmap,  color);
        }

        return iconBitmap;
    }

    public Boolean mustClose() {
        Boolean result=true;
        AppUtils.log(tag,"mustClose isContextButton()",isContextButton());
        // Context buttons with a matched contexticons entry use its second field; without one,
        // only the five timer actions listed below return true. brighfav and addbrightfav return
        // false, and every other type returns true.
        if(isContextButton()){

            if(contextFlags!=null){
                return  contextFlags[1].equals("1");
            }else {
                switch (getContextAction()) {
                    case "showtimermilli":
                        result = true;
                        break;
                    case "resettimer":
                        result = true;
                        break;
                    case "settimer":
                        result = true;
                        break;
                    case "showtimericon":
                        result = true;
                        break;
                    case "SetTimeOut":
                        result = true;
                        break;

                    default:
                        result = false;
                        break;
                }
            }
        }else if(type.equals("brighfav")|type.equals("addbrightfav")){
            result=false;
        }

        return result;
    }

    public Boolean isShowTextOnResult(ItemIcon item) {
        Boolean result=false;
        if(isContextButton()) {

            // A matched contexticons entry decides through its third field, "1" meaning show text.
            if(contextFlags!=null){
                result = contextFlags[2].equals("1");
            }else {
                switch (type) {
                    case "smartgroup":
                        switch (getSboxValue("action")) {

                            case "shuffle":

                                break;

                            case "playpause":
                                if (item.isAutoRunOn()) {
                                    result = true;
                                }
                                break;
                            default:
                                break;
                        }

                        break;

                    default:
                        break;
                }
            }
        }else if(isSmartGroup()){
            result=true;

        }

        AppUtils.log(tag,"isshowtextonresult",result);
        return result;

    }

    public String getAutoRunText(ItemIcon item) {

        // Falls back to the type string; smart groups replace it with getPlayPauseText, for
        // context buttons only when the box action is playpause.
        String str=type;

        AppUtils.log(tag,"AutoRun gettext isContextButton()",isContextButton());
        AppUtils.log(tag,"AutoRun gettext item.isAutoRun()",item.isAutoRunOn());

        switch (type) {
            case "smartgroup":
                if(isContextButton()) {
                    switch (getSboxValue("action")) {

                        case "shuffle":
                            break;
                        case "playpause": {
                            AppUtils.log(tag,"gettext item.isAutoRun()",item.isAutoRunOn());
                            str =getPlayPauseText(item);
                            break;
                        }
                    }

                }else{
                    str =getPlayPauseText(item);
                }

             break;
        }
        return str;
    }

    public String getPlayPauseText(ItemIcon item) {
        String text;
        if(item.isAutoRunOn()) {
            AppUtils.logDebug(tag,"gettext pause","pause");
            // While auto-run is on, the text is the end time: start plus delay, both read from
            // preferences keyed by the prefix plus getAutoRef, formatted as H:mm. The start
            // defaults to the current time string and the delay to autoRunDelayMinutes * 60000 ms,
            // so if that constant were 30 the delay would be 1,800,000 ms. When auto-run is off
            // the text is the offoff string.
            long autoRunStart= Long.parseLong(AppUtils.getStringPref("AutoRunStart"+getAutoRef(),AppUtils.currentTimeString()));
            long autoRunDelai=AppUtils.getIntPref("AutoRunDelai"+getAutoRef(),AppUtils.autoRunDelayMinutes*60000).intValue();
            AppUtils.log(tag,"gettext delai",autoRunDelai);
            AppUtils.logDebug(tag,"AutoRunDelai","AutoRunDelai"+getAutoRef());
            long end=autoRunStart+autoRunDelai;
            text= AppUtils.formatTime(end,"H:mm");
        }else{
            AppUtils.logDebug(tag,"gettext play","play");
            text=MyApp.appContext.getString(R.string.offoff);
        }
        return text;
    }

    public Boolean hasCustomIcon(Context context) {
        Boolean result=false;
        // An icone longer than 40 characters counts as a custom icon, but only while custom icons
        // are enabled for the context or forced. getBitmap uses the same length to split file
        // names from other icon data.
        if(icone!=null && icone.length()>40 && (AppUtils.isCustomIconEnabled(context)|AppUtils.isCustomIconForced())){
            result=true;
        }
    return result;
    }

    public Boolean isContextButton() {
        if (type.equals("contextwidget")) {
            return true;
        } else {
            return false;
        }
    }

    public Boolean isSmartGroupWithoutSbox() {
        Boolean isit=false;
        if(isSmartGroup() && sbox==null){
            isit=true;
        }

        return isit;
    }
    /**
     * True only for the brighfav type.
     */
    public Boolean isBrightFavType(){

        Boolean result = false;
        switch (type){
            case "brighfav":
                result=true;
                break;
        }

        return result;
    }

    /**
     * Only brighfav inflates a layout; every other type returns null. layersize sets the square
     * size of the container and of whichever child is used.
     */
    public RelativeLayout inflateView(Context context,int layersize,int Textcolor){

        RelativeLayout relativeLayout = null;
        LayoutInflater mInflater;

        AppUtils.log(tag,"getView color",Textcolor);
        AppUtils.log(tag,"getView size",layersize);

        mInflater=LayoutInflater.from(context);
        switch (type){
            case "brighfav":

                relativeLayout= (RelativeLayout)
                        mInflater.inflate(R.layout.icon_layout_smallcentericon, null, false);

        RelativeLayout rsmalltext =   (RelativeLayout) relativeLayout.findViewById(R.id.rsmalltext);
        ImageView smallimage =   (ImageView) relativeLayout.findViewById(R.id.smallimage);
        SizeAdjustingTextView smalltext = (SizeAdjustingTextView)relativeLayout.findViewById(R.id.smalltext);

        rsmalltext.getLayoutParams().height= layersize;
        rsmalltext.getLayoutParams().width= layersize;

                // icone must not be null here. An empty icone shows both levels as text, e.g.
                // levelon 70 and leveloff 30 give "70%\n30%"; otherwise the icon is loaded and
                // tinted with Textcolor.
                if(icone.equals("")){


        smalltext.getLayoutParams().height= layersize;
        smalltext.getLayoutParams().width= layersize;

                    String max=sbox.findValue("levelon");
                    String min=sbox.findValue("leveloff");

        AppUtils.log(tag,"getView size",layersize);
                    smalltext.setText(max+"%\n"+min+"%");
                    AppUtils.logDebug(tag,"setText",max+"%"+" "+min+"%");

                    smalltext.setTextColor(Textcolor);

                }else{
                    smallimage.getLayoutParams().height= layersize;
                    smallimage.getLayoutParams().width= layersize;
                    Bitmap iconBitmap=loadIcon(Textcolor);
                    smallimage.setImageBitmap(iconBitmap);
                }

            break;
        }

        return relativeLayout;
    }

    /**
     * Always returns an empty string.
     */
    public String getLabel(){
        String str="";


        return str;
    }

    public Boolean isTimerShown() {
        Boolean result=false;
        if(isContextButton()){

            // A matched contexticons entry decides through its fourth field; otherwise only
            // showtimericon and showtimermilli show the timer.
            if(contextFlags!=null){
              return  contextFlags[3].equals("1");
            }else {
                String str = getContextAction();
                if (str.equals("showtimericon") | str.equals("showtimermilli")) {
                    result = true;
                }
            }
        }
        return result;
    }

    public Boolean isTimerHidden(){

        // Defaults to hidden. The flags' fifth field is read before the type is checked, so any
        // item with a matched entry uses it; without flags, only context buttons with
        // showtimericon or showtimermilli are not hidden.
        Boolean result=true;

        if(contextFlags!=null){

            result =contextFlags[4].equals("1");
        }else {
            if(isContextButton()){

                String str = getContextAction();
                if ( str.equals("showtimericon") | str.equals("showtimermilli")) {
                    result =false;
                }
            }
        }
        return result;
    }

    public Bitmap getBitmap(Context ctx, ItemIcon item, int imagesize) {

        Bitmap image=null;

        AppUtils.log(ctx,tag,"getBitmap isContextButton()",isContextButton());

        // Branches are tried in order: smart group, context button, short icon name, then the type
        // switch. A smart group gets a play or pause image from the auto-run state for playpause,
        // and a shuffle or noshuffle image for shuffle.
        if(isSmartGroup()) {

            switch(getSboxValue("action")){

                case "playpause":

                    if(item.isAutoRunOn()){

                        image = AppUtils.getDrawableBitmap(ctx,"pausecycle");

                    }else{
                        image = AppUtils.getDrawableBitmap(ctx,"playcycle");

                    }

                    break;

                case "shuffle":
                    if(item.isAutoRunShuffle()){

                        image = AppUtils.getDrawableBitmap(ctx,"shuffle");
                    }else{
                        image = AppUtils.getDrawableBitmap(ctx,"noshuffle");

                    }
                    break;
            }
            image = AppUtils.resizeBitmap(ctx, image, imagesize);
        }else  if(isContextButton()) {

            // The sixth field of the matched contexticons entry names the drawable; without an
            // entry no image is loaded and the action is only logged.
            if(contextFlags!=null){
                AppUtils.logDebug(tag,"getBitmap contextdef[4]",contextFlags[5]);
                image = AppUtils.getDrawableBitmap(ctx,contextFlags[5]);

        }else{
            AppUtils.logEvent(ctx,tag,"getBitmap getContextAction()",getContextAction());

        }
            image = AppUtils.resizeBitmap(ctx, image, imagesize);

        }else if(icone!=null && !icone.equals("")&& icone.length()<40){

                if(AppUtils.useAssetIcons(ctx)) {
                    image = AppUtils.loadAssetBitmap(ctx, "icons/" + icone);
                }else{
                    image = AppUtils.loadBitmap(ctx, icone);
                }
                if(image!=null) {
                    image = AppUtils.resizeBitmap(ctx, image, imagesize);
                }

      }else{
            AppUtils.logEvent(ctx,tag,"getBitmap type",type);
            switch (type){
                case "webpage":

                    // A webpage uses the icon of the shortcut found by ref, decoded only when
                    // non-empty; when no shortcut is found, its own icone is decoded instead.
                    ShortcutItem item1=getItem(ctx);
                    AppUtils.log(ctx,tag,"item == null",item1==null);

                    if(item1!=null){

                        String icon=getItem(ctx).getIcon();
                        if(!icon.equals("")){
                            image= AppUtils.decodeBitmap(icon);
                        }
                    }else{

                        image= AppUtils.decodeBitmap(icone);

                    }
                    break;

                case "widgetgroup":

                    // A widget group shows the first bitmap of its page set, loaded here with
                    // false rather than through the cache.
                    ItemPageSet itemPageSet=AppUtils.loadPageSet(ctx,ref,false);

                    if(itemPageSet!=null){
                        image=itemPageSet.getFirstBitmap();
                    };

                    break;

                case "addbrightfav":

                    image = AppUtils.getNamedBitmap("add", imagesize);

                    break;

                case "brighfav":

             image = AppUtils.getNamedBitmap("brightnessfav", imagesize);
                 break;
            }
        }

        AppUtils.log(ctx,tag,"getBitmap image == null",image==null);

        return image;
    }





    /**
     * Only widget groups are not selectable.
     */
    public Boolean isSelectable() {
       Boolean result=true;
         switch (type)
        {
            case "widgetgroup":
                result=false;
                break;
        }
        return result;
    }

    /**
     * Calls getPageSet, so asking this triggers the load.
     */
    public Boolean hasPageSet() {
       Boolean result=true;
        if(getPageSet()==null){
            result=false;
        }
        return result;
    }


    public ItemPageSet getPageSet() {
        if(pageSet==null){
            pageSet =AppUtils.loadPageSet(MyApp.appContext,ref,true);
        }
        return pageSet;
    }
    /**
     * Returns null unless the item is a smart group with a page set; the previews start from index
     * 0.
     */
    public ArrayList<Bitmap> getPageBitmaps(Context ctx) {

        AppUtils.log(tag,"getBitmaps getItemPageSet() == null",getPageSet()==null);
        AppUtils.log(tag,"getBitmaps context == null",ctx==null);

        ArrayList<Bitmap> bmpList=null;


        if(getPageSet()!=null && isSmartGroup()) {
            bmpList = getPageSet().getPreviewBitmaps(ctx,0);
        }
        return bmpList;
    }

    public ShortcutItem getItem(Context ctx) {
        return AppUtils.findShortcutItem(ctx,ref);
    }


    public void prepare(Context context) {
    }

    /**
     * Smart groups go first, then context buttons, then the remaining types; any other type does
     * nothing.
     */
    public void launch(Context context, ItemIcon item, Boolean mustClose) {

        AppUtils.logEvent(context,tag,"type",type);

        if (type.equals("smartgroup")) {
            launchSmartGroup(context, item,mustClose);

        } else if (isContextButton()) {
            // Builds an ItemIcon for the box's contextparent reference.
            createContextPlayer();

        } else {
            switch (type) {
                case "widgetgroup":

                    MyApp.openActivityStrings(
                            new String[]{"widgetgroup", ref}
                    );

                    break;

                case "webpage":

                    AppUtils.sendMessage(context,"UpateWebPage/"+ref);
                    break;

                case "addbrightfav":

                    AppUtils.broadcast("SetBrightnessDialogView","addfav");

                    break;

                case "brighfav":
                    // The favorite's whole box goes out as JSON under the data key, so sbox must
                    // be set for brighfav items.
                    AppUtils.broadcastData("SetBrightnessDialogView","brighfav","data",sbox.toJsonString());
                    break;

            }
        }
    }

    /**
     * Smart groups report their page set's smarttype, which needs a loaded page set; all other
     * types report "".
     */
    public String getSmartType() {
        String result="";
        switch (type){
            case "smartgroup":
                result=getPageSet().getSboxValue("smarttype");
                break;
        }
        return result;
    }
    public String getAutoRef() {
        String result="";
        // Any exception, such as a smart group whose page set did not load, is logged and gives
        // "". The preference keys built from this value then carry only their prefix.
        try {
            switch (type){
                case "smartgroup":
                    result=getPageSet().getRef();
                    break;
            }
        } catch (Exception error) {
            AppUtils.logDebug(tag,"getAutoRef Exception",error.toString());
        }
        return result;
    }

    public void launchSmartGroup(Context context, ItemIcon item, Boolean mustClose) {

        AppUtils.log(tag,"LaunchSmartGroup sbox == null",sbox == null);
        // Without a box, launching only toggles auto-run. With one, playpause toggles it and
        // shuffle resets the shuffle, each followed by a refreshlist broadcast to GridAppView;
        // other actions do nothing.
        if(sbox == null){
            item.toggleAutoRun();
        }else{

            AppUtils.logDebug(tag,"AutoRun LaunchSmartGroup getSboxItem(action)",getSboxValue("action"));
            switch (getSboxValue("action")) {

                case "playpause":

                    item.toggleAutoRun();
                    AppUtils.broadcast("GridAppView","refreshlist");

                    break;

                case "shuffle":
                    item.resetAutoRunShuffle();
                    AppUtils.broadcast("GridAppView","refreshlist");
                    break;
            }
        }
    }

    /**
     * Returns "" when there is no box, so switches on the result fall to their default.
     */
    public String getSboxValue(String Key) {
        String Value="";
        if(sbox!=null) {
            Value = sbox.getValue(Key);
        }
        return Value;
    }

    public String getContextAction() {
        return sbox.getValue("contextaction");
    }


    public ItemIcon createContextPlayer() {
        return new ItemIcon(MyApp.appContext,sbox.getValue("contextparent"),false);
    }

    /**
     * Keeps the last entry of R.array.contexticons that starts with this item's context action, so
     * a later entry wins over an earlier one. An empty action matches every entry. Calls
     * getContextAction, so sbox must already be set.
     */
    public void loadContextIcons() {

        String[] iconlist = MyApp.appContext.getResources().getStringArray(R.array.contexticons);
        String actiondef="";

        for (int i = 0; i < iconlist.length; i++) {
            if(iconlist[i].startsWith(getContextAction())){
                actiondef=iconlist[i];
            }

        }
        // When no entry matches, contextFlags stays null and the flag-reading methods use their
        // fixed action lists. Indexes 1 to 5 of a matched entry are read elsewhere, so each entry
        // needs at least six fields.
        if(!actiondef.equals("")) {
            contextFlags=actiondef.split(",");
        }

    }

}
