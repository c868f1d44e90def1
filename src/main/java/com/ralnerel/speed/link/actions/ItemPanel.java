/*
 * Keeps one panel of item icons. Its settings and items are read from and written to
 * '::tag::value::tag::' strings, and its icons are placed at percentage coordinates scaled to the
 * display width. Every constructor except the no-argument one registers a PanelReceiver, which
 * forwards broadcasts to onIconRefresh, onLastPhoneAppUpdate or onWidgetUpdate. Those handlers,
 * like the other refresh methods, set targetRef (and for onDataChanged also isLocked and
 * filterText) and then call refreshIconViews. That method rebuilds the matching views and clears
 * the state again. refreshIconViews does nothing until setupView or getView has created iconViews.
 */
package com.ralnerel.speed.link.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"CodeBlock2Expr", "unused"})
public class ItemPanel {
    String ref;
    String logTag="";
    ImageView backButton;
    // When true, the next refreshIconViews pass rebuilds only the items whose checkAvailable
    // accepts filterText. onDataChanged sets it, and the end of the pass clears it.
    private Boolean isLocked =false;
    Boolean isExpanded =false;
    View rootView;
    // -1 means not yet measured, and setupWidth only computes the width then, so a width once set
    // is kept. It scales both the x and y icon positions.
    int width=-1;        //actual display width
    // Pixels added to every icon's top margin; inflateViews sets it to 20dp on wide screens.
    int topOffset=0;

    List<RelativeLayout> iconViews;
    Bitmap pieBitmap;
    Bitmap pagerBitmap;
    String lastIntentId;

    ImageView pieView;
    ImageView pagerView;

    float backButtonSize;

    String hasPie;
    String hasPieGager;
    String alphaPie;
    String alphaPieGager;

    String iconCount;
    String layout;
    String panelIcon;

    List<ItemIcon> items;
    private RelativeLayout iconsLayout;
    Boolean pendingUpdate=false;

    Boolean isSelected=false;
    ItemIcon selectedItem=null;
    Boolean isHidden=false;
    // Ref of the single item the next refreshIconViews pass rebuilds; empty means every item. It
    // is reset to empty after each pass.
    private String targetRef;
    // Text given to checkAvailable while isLocked is true; it is cleared after each refresh pass.
    private String filterText;

    // Each panel gets its own receiver bound to this instance, and registerReceiver attaches it to
    // the 'ItemPanel' broadcast action.
    private BroadcastReceiver receiver=new PanelReceiver(ItemPanel.this);

    public ItemPanel(){
        super();
        this.ref = ref;
        this.items=new ArrayList<>();
    }


    // Builds a panel from the fixed defaultSettings values and the given ref, then creates its
    // views at once, so refreshIconViews works right away.
    public ItemPanel(Context context,String aref,Boolean useDefaults){
        super();
        this.ref = aref;
        this.loadSettings(context);
        this.setupView(context);
        this.registerReceiver();
    }

    // Creates a panel with '0' flags, empty strings and an empty item list, without reading
    // storage or building views.
    public ItemPanel(Boolean isHidden, String aref){
        super();
        this.ref = aref;
        hasPie="0";
        hasPieGager="0";
        alphaPie="0";
        alphaPieGager="0";
        iconCount="";
        layout="";
        panelIcon="";
        this.items=new ArrayList<>();
        this.registerReceiver();
    }

    // Reads a string in the form serialize produces. A missing nbicons falls back to '8', and a
    // non-numeric value makes Integer.parseInt throw NumberFormatException. The count and the
    // itemIconList text both go to loadItemsFromList.
    public ItemPanel(String panelData,Context context) {
        super();

        this.ref=AppUtils.getTagValue(panelData,"ref");
        this.hasPie=AppUtils.getTagValue(panelData,"haspie");
        this.hasPieGager=AppUtils.getTagValue(panelData,"haspiegager");
        this.alphaPie=AppUtils.getTagValue(panelData,"alphapie");
        this.alphaPieGager=AppUtils.getTagValue(panelData,"alphapiegager");
        this.iconCount=AppUtils.getTagValue(panelData,"nbicons");
        this.layout=AppUtils.getTagValue(panelData,"layout");
        this.panelIcon=AppUtils.getTagValue(panelData,"panelicon");
        if(iconCount.equals(""))iconCount="8";
        String itemList=AppUtils.getTagValue(panelData,"itemIconList");
        items=AppUtils.loadItemsFromList(context,this.ref,Integer.parseInt(iconCount),itemList);
        this.registerReceiver();
    }

    // Same tag parsing as the other string constructor, but items are built only when
    // forAlarmReceiver is true, through parseItems and without an icon count; otherwise items
    // stays null. An empty itemIconList gives an empty list.
    public ItemPanel(String panelData,Context context,Boolean forAlarmReceiver) {
        super();

        this.ref=AppUtils.getTagValue(panelData,"ref");
        this.hasPie=AppUtils.getTagValue(panelData,"haspie");
        this.hasPieGager=AppUtils.getTagValue(panelData,"haspiegager");
        this.alphaPie=AppUtils.getTagValue(panelData,"alphapie");
        this.alphaPieGager=AppUtils.getTagValue(panelData,"alphapiegager");
        this.iconCount=AppUtils.getTagValue(panelData,"nbicons");
        this.layout=AppUtils.getTagValue(panelData,"layout");
        this.panelIcon=AppUtils.getTagValue(panelData,"panelicon");
        if(iconCount.equals(""))iconCount="8";
        if(forAlarmReceiver) {
            String itemList = AppUtils.getTagValue(panelData, "itemIconList");
            items = new ArrayList<>();
            if(!itemList.equals("")){
                items = AppUtils.parseItems(context, itemList);
            }
        }
        this.registerReceiver();
    }

    // Null fields are replaced in place before formatting, so the object keeps these defaults
    // afterwards. ref is not guarded, and a null ref is written as 'null'. Each value is wrapped
    // by its tag on both sides: ref '1;0;1' gives '::ref::1;0;1::ref::'.
    public String toSettingsString(){
        if(this.hasPie==null)this.hasPie="";
        if(this.hasPieGager==null)this.hasPieGager="";
        if(this.alphaPie==null)this.alphaPie="";
        if(this.alphaPieGager==null)this.alphaPieGager="";
        if(this.iconCount==null) this.iconCount ="8";
        if(this.layout==null)this.layout="";
        if(this.panelIcon==null)this.panelIcon="";

        String result="::ref::"+ref+"::ref::";
        result+="::haspie::"+hasPie+"::haspie::";
        result+="::haspiegager::"+ hasPieGager +"::haspiegager::";
        result+="::alphapie::"+ alphaPie +"::alphapie::";
        result+="::alphapiegager::"+ alphaPieGager +"::alphapiegager::";
        result+="::nbicons::"+ iconCount +"::nbicons::";
        result+="::layout::"+ layout +"::layout::";
        result+="::panelicon::"+ panelIcon +"::panelicon::";
        return result;
    }


    // The settings string is followed by the item location keys inside an itemIconList tag. The
    // output equals serializeWithItems and is what the (String, Context) constructor parses.
    public String serialize(Context context) {
        String itemsString=itemsString();
        String result=toSettingsString();
        result+="::itemIconList::"+itemsString+"::itemIconList::";
        return result;
    }

    // Each item's location key is appended with the '::icon::' tag in list order; an empty list
    // gives ''.
    public String itemsString() {
        String itemsString="";
        if(items.size()>0) {
            for (ItemIcon ii : items) {
                    itemsString=AppUtils.appendTagged(itemsString,"::icon::",ii.toLocationKey());
            }
        }
        return itemsString;
    }

    // Only tells each item to dismiss its notification; no view is rebuilt.
    public void refreshItems() {
        for (ItemIcon ii : items) {
            ii.dismissNotif();
        }
    }

    // Items are stored under 'IconsData' plus ref, a key separate from the 'ItemPanel' plus ref
    // key that saveItemPanel uses.
    public void saveIcons(Context context) {
        AppUtils.saveString(context,"IconsData"+this.ref,this.itemsString());
    }

    public String serializeWithItems(Context context) {
        String result=toSettingsString();
        String itemsString="";
        if(items.size()>0) {
            for (ItemIcon ii : items) {
                itemsString=AppUtils.appendTagged(itemsString,"::icon::",ii.toLocationKey());
            }
        }
        result+="::itemIconList::"+itemsString+"::itemIconList::";
        return result;
    }

    //replaces the items that have the same ref as the given item
    public void updateItem(ItemIcon item) {
        AppUtils.logValue(logTag,"updateOneItemIcon item.getref()",item.getRef());

        if(items.size()>0) {
            // Walks backwards and replaces at the same index, so list size and order are
            // unchanged. Every entry with a matching ref receives the same new instance.
            for (int i=items.size()-1;i>=0;i--) {

                AppUtils.logValue(logTag,"updateOneItemIcon IconList.get(i).getref()",items.get(i).getRef());
                AppUtils.logInt(logTag,"updateOneItemIcon i",i);

                if (items.get(i).sameRefAs(item)) {
                    items.remove(i);
                    items.add(i,item);
                }
            }

        }

    }

    // The bitmaps returned by getIconBitmap are discarded; only what the call does inside each
    // item has any effect.
    public void reloadItems(Context context) {
        if(items.size()>0) {
            for (int i=items.size()-1;i>=0;i--) {
                    items.get(i).getIconBitmap(context);
            }
        }
    }

    // Collects the refs of shortcut items not already present in currentWidgetRefs, each tagged
    // with '::widgetpanel::'. contains is a substring test, so ref '12' counts as present when
    // currentWidgetRefs holds '123'. Two items with the same shortcut ref are both added, because
    // currentWidgetRefs is not updated in the loop.
    public String widgetPanelRefs(String currentWidgetRefs) {
        String result="";
        if(items!=null){
            if(items.size()>0) {
                for (ItemIcon ii : items) {
                    if (ii.isShortcut()) {
                        ShortcutItem si= ii.getShortCut();
                        if(!currentWidgetRefs.contains(si.getRef())) {
                            result = AppUtils.appendTagged(result, "::widgetpanel::", si.getRef());
                        }

                    }
                }
            }
        }
        return result;
    }

    public Boolean allItemsOk() {
        Boolean result=true;
        if(items!=null){
            if(items.size()>0) {
                for (ItemIcon ii : items) {
                }

            }
        }
        return result;
    }

    public void setEnabledAll(Boolean enabled) {
        if(items!=null){
            if(items.size()>0) {
                for (ItemIcon ii : items) {
                }

            }
        }
    }

    // Removes every shortcut item whose shortcut ref equals the argument; the parameter shadows
    // the ref field. Walking backwards keeps the remaining indexes valid after each removal.
    // Returns true if at least one item was removed.
    public Boolean removeWidgetGroup(String ref) {
        AppUtils.logValue(logTag,"removeOneWidgetGroup ref",ref);
        Boolean result=false;
        if(items!=null){
            AppUtils.logInt(logTag,"removeOneWidgetGroup IconList.size()",items.size());
            if(items.size()>0) {
                for (int i=items.size()-1;i>=0;i--) {
                    AppUtils.logBool(logTag,"removeOneWidgetGroup IconList.get(i).isShortCut()",items.get(i).isShortcut());
                    AppUtils.logValue(logTag,"removeOneWidgetGroup IconList.get(i).gettype()",items.get(i).getType());

                    if(items.get(i).isShortcut()) {
                        AppUtils.logValue(logTag,"removeOneWidgetGroup IconList.get(i).getitemShortCut().getref()",items.get(i).getShortCut().getRef());
                        if (items.get(i).getShortCut().getRef().equals(ref)) {
                            items.remove(i);
                            result=true;
                        }
                    }
                }

            }
        }
        return result;
    }

    public int getItemCount() {
        return items.size();
    }

    // -1 shows that views were never built, unlike 0, which means built views with no items.
    public int getViewCount() {
        return iconViews!=null?iconViews.size():-1;
    }

    // True when the text after the first ';' is exactly '0': ref '1;0' gives true, while '1;0;1'
    // leaves '0;1' and gives false. With no ';', indexOf returns -1 and the whole ref is compared.
    public Boolean isSingleSide(){
        Boolean result=false;
        int index=ref.indexOf(";");
        if(ref.substring(index+1).equals("0")){
            result=true;
        }
        return result;
    }

    // Stores the full serialize output under 'ItemPanel' plus ref, then the item list again under
    // 'IconsData' plus ref.
    public void saveItemPanel(Context context) {
        String datas=this.serialize(context);
        AppUtils.saveString(context,"ItemPanel"+this.ref,datas);
        this.saveIcons(context);
    }


    // Takes the flags and icon count from defaultSettings. The ref and layout tags in that string
    // are not applied, so ref keeps its value and layout stays null until toSettingsString fills
    // it. Items are loaded for this ref with the default count of 8.
    public void loadSettings(Context context) {
        String defaultSettings=defaultSettings();

        this.hasPie=AppUtils.getTagValue(defaultSettings,"haspie");
        this.hasPieGager=AppUtils.getTagValue(defaultSettings,"haspiegager");
        this.alphaPie=AppUtils.getTagValue(defaultSettings,"alphapie");
        this.alphaPieGager=AppUtils.getTagValue(defaultSettings,"alphapiegager");
        this.iconCount=AppUtils.getTagValue(defaultSettings,"nbicons");
        this.panelIcon=AppUtils.getTagValue(defaultSettings,"panelicon");
        items=AppUtils.loadItemsByCount(context,ref,Integer.parseInt(this.iconCount));
    }

    private String defaultSettings() {
        String result="::ref::"+"1;0;1"+"::ref::";
        result+="::haspie::"+"1"+"::haspie::";
        result+="::haspiegager::"+"1"+"::haspiegager::";
        result+="::alphapie::"+"1"+"::alphapie::";
        result+="::alphapiegager::"+"1"+"::alphapiegager::";
        result+="::nbicons::"+"8"+"::nbicons::";
        result+="::layout::"+""+"::layout::";
        result+="::panelicon::"+""+"::panelicon::";
        return result;
    }

    public Bitmap getPanelBitmap() {
        return AppUtils.loadBitmapByName(this.panelIcon);
    }

    public List<ItemIcon> getItems() {
        return (this.items);
    }

    // Returns false as soon as any item reports isAvailable() true.
    public Boolean hasNoAvailableItem() {
        Boolean result=true;
        for(ItemIcon icon: this.items) {
            // Once false, the result stays false, but the loop never stops early, so isAvailable
            // runs on every item. An empty list gives true.
            result= icon.isAvailable()?false:result;
        }
        return result;
    }

    public String getRef() {
        return this.ref;
    }

    // Views are built lazily on the first call, and the same rootView is returned afterwards.
    public View getView(Context context) {
        if(this.rootView==null){
            this.setupView(context);
        }
        return this.rootView;
    }

    // Reloads items from storage and, with targetRef empty, rebuilds every existing view whose tag
    // still matches an item ref. Views whose ref is gone stay in place, and newly loaded items get
    // no view, since only existing views are visited.
    public void reloadFromRef(Context context) {
        this.items=AppUtils.loadItems(context,this.ref,Integer.parseInt(this.iconCount));
        this.targetRef="";
        this.refreshIconViews(context);
    }

    // Returns the ref text before its second ';'. For '1;0;3', index is 1 and index2 is 1 within
    // '0;3', so substring(0, 3) gives '1;0'. With fewer than two ';' the result is ''.
    public String extractPanelRef(String aref) {
        String result="";
        int index=aref.indexOf(";");
        if(index>-1){
            int index2=aref.substring(index+1).indexOf(";");
            if(index2>-1){
                result=aref.substring(0,index+index2+1);
            }
        }
        return result;
    }

    // Last character of the text before the first ';': '-1;0;1' gives '-1' and then '1'. A ref
    // without ';' makes substring(0, -1) throw StringIndexOutOfBoundsException.
    public String getPanelSide() {
        String result="";
        int index=ref.indexOf(";");
        result=ref.substring(0,index);
        return result.substring(result.length()-1);
    }

    // A root panel rebuilds the named icon whatever its prefix. Any other panel acts only when the
    // icon ref's panel prefix equals its own ref.
    public void onItemSelected(Context context, String iconRef) {
        if(this.isRootPanel()) {
            this.targetRef=iconRef;
            this.refreshIconViews(context);
        }else {
            String panelRef = extractPanelRef(iconRef);
            AppUtils.logMessage(context,logTag, "panelref", panelRef);
            if (panelRef.equals(this.ref)) {
                AppUtils.logMessage(context,logTag, "iconref", iconRef);
                this.targetRef=iconRef;
                this.refreshIconViews(context);
            }
        }
    }

    // Registers on MyApp's application context rather than a caller's context, listening for the
    // 'ItemPanel' action.
    private void registerReceiver() {
        LocalBroadcastManager.getInstance(MyApp.appContext).registerReceiver(receiver,new IntentFilter("ItemPanel"));
    }


    // Dispatches on updateType. Unknown types, a null item list and an empty one are all ignored,
    // so a panel with no items never reacts.
    public void onWidgetUpdate(Context context, String updateType, String value) {
        if(this.items!=null){
            if(items.size()>0) {
                if (updateType.equals("updateIconApp")) {
                    this.onIconAppUpdate(context,value);
                } else if (updateType.equals("updatequicksettings")) {
                    this.onDataChanged(context,value);
                }else if (updateType.equals("updateLastPhoneApp")) {
                    this.onLastPhoneAppUpdate(context);
                }else if (updateType.equals("itemactiontag")) {
                    this.updateItemActionByTag(context,value);
                }else if (updateType.equals("WidgetGroupView")) {
                    this.onWidgetGroupUpdate(context,value);
                }else if (updateType.equals("updateWidgetbyType")) {
                    this.onTypeUpdate(context, value);
                }
            }
        }
    }


    // Unlike onItemSelected, a non-root panel reloads its items from storage before rebuilding the
    // named icon.
    public void onIconRefresh(Context context,String iconRef) {
        AppUtils.logWithContext(context,logTag, "updateIcone", this.isRootPanel());
        if(this.isRootPanel()) {
            this.targetRef=iconRef;
            this.refreshIconViews(context);
        }else {
            String panelRef = extractPanelRef(iconRef);
            AppUtils.logMessage(context,logTag, "panelref", panelRef);
            if (panelRef.equals(this.ref)) {
                AppUtils.logMessage(context,logTag, "iconref", iconRef);
                this.items=AppUtils.loadItems(context,this.ref,Integer.parseInt(this.iconCount));
                this.targetRef=iconRef;
                this.refreshIconViews(context);
            }
        }
    }



    // Each matching item gets its own refreshIconViews pass, because each pass clears targetRef;
    // the methods below follow the same pattern. refreshIconViews only replaces views, never
    // items, so iterating items here is not disturbed.
    public void refreshSmartGroups(Context context) {
        AppUtils.logMessage(context,this.logTag, "updateSmartGroups","updateSmartGroups");
        for(ItemIcon ii: items) {
            if(ii.isShortcut()&& ii.getShortCut().isSmartGroup()) {
                this.targetRef=ii.getRef();
                this.refreshIconViews(context);
            }
        }
    }

    public void onDigitalClockChanged(Context context) {
        if(AppUtils.getBoolSetting(context, "showdigitalclockenabled", true)){

        }
    }


    public void updateIconContact(Context context,String value){

    }

    public void updateHarmonyActivities(Context context) {

    }


    // Tasker items whose task name equals value are rebuilt one at a time.
    public void updateIconBitmap(Context context, String value) {
        for(ItemIcon ii: items){
            if(ii.isTasker()){
                AppUtils.logMessage(context,logTag, "updateContactView", ii.getTasker().getTaskName(context));
                if(ii.getTasker().getTaskName(context).equals(value)){
                    this.targetRef=ii.getRef();
                    this.refreshIconViews(context);
                }
            }
        }
    }

    // Rebuilds each action item whose action key is 'lastphoneapp'.
    public void onLastPhoneAppUpdate(Context context) {
        AppUtils.logMessage(context,logTag, "updateLastPhoneApp","updateLastPhoneApp");
        for(ItemIcon ii: items){
            if(ii.isAction()){
                if(ii.getAction().getActionKey().equals("lastphoneapp")){
                    this.targetRef=ii.getRef();
                    this.refreshIconViews(context);
                }
            }
        }
    }

    public void updateFolderIcon(Context context,String value) {

    }

    public void updateAvatar(Context context,String value) {

    }

    // Rebuilds every contact-type item, one pass per item.
    public void refreshPhoneItem(Context context) {
        for(ItemIcon ii: items){
            if(ii.isContactType()){
                    this.targetRef=ii.getRef();
                    this.refreshIconViews(context);
            }
        }
    }

    // Rebuilds every SOS item, one pass per item.
    public void refreshSosItems(Context context) {
        for(ItemIcon ii: items){
            if(ii.isSOS()){
                this.targetRef=ii.getRef();
                this.refreshIconViews(context);
            }
        }
    }


    public void updateWeather(Context context,String value) {

    }

    // value is compared with each action item's action key, and every match is rebuilt in its own
    // pass.
    public void updateItemActionByTag(Context context, String value) {
        AppUtils.logMessage(context,logTag, "updateItemActionbyTag tag", value);
        for(ItemIcon ii: items){
            if(ii.isAction()){
                AppUtils.logMessage(context,logTag, "updateItemActionbyTag el.getitemAction().getTag()", ii.getAction().getActionKey());
                if(ii.getAction().getActionKey().equals(value)){
                    this.targetRef=ii.getRef();
                    this.refreshIconViews(context);
                }
            }
        }
    }

    public void onIconAppUpdate(Context context,String value) {
        for(ItemIcon ii: items){
        }
    }

    public void onWidgetGroupUpdate(Context context,String value) {
        for(ItemIcon ii: items){
            if(ii.isWidgetGroup()){
                // An empty value matches every widget group. The non-short-circuit '|' also
                // checks the ref when the value is empty.
                if(ii.getShortCut().getRef().equals(value)| value.equals("")){
                    this.targetRef=ii.getRef();
                    this.refreshIconViews(context);
                }
            }
        }
    }

    // Rebuilds every item whose type string equals value.
    public void onTypeUpdate(Context context,String value) {
        for(ItemIcon ii: items){
            if(ii.getType().equals(value)){
                    this.targetRef=ii.getRef();
                    this.refreshIconViews(context);
            }
        }
    }

    public void refreshShortcut(Context context) {
        for(ItemIcon ii: items){
            if(ii.isShowBackground()){
                this.targetRef=ii.getRef();
                this.refreshIconViews(context);
            }
        }
    }

    public void refreshVisible(Context context) {
        for(ItemIcon ii: items){
            if(ii.isUsable()){
                this.targetRef=ii.getRef();
                this.refreshIconViews(context);
            }
        }
    }

    // Sets up one filtered pass. targetRef is empty, so all items are checked, and isLocked limits
    // rebuilding to those for which checkAvailable accepts value. refreshIconViews clears all
    // three fields afterwards.
    public void onDataChanged(Context context,String value) {
        this.targetRef="";
        this.isLocked=true;
        this.filterText=value;
        this.refreshIconViews(context);
    }

    // Prefix test only, so any ref starting with '-1', such as '-10;...', also counts as root.
    public Boolean isRootPanel() {
        return ref.startsWith("-1");
    }
    public Boolean isSecondaryPanel() {
        return ref.startsWith("-2");
    }

    // inflateViews replaces rootView and iconViews with fresh ones, so ensureRootView then adds
    // icon views to a new, empty layout.
    public void setupView(Context context) {
        this.inflateViews(context);
        this.ensureRootView(context);
    }

    private void inflateViews(Context context) {
        AppUtils.logMessage(context,logTag, "setRootView", "setRootView");
        LayoutInflater inflater = LayoutInflater.from(context);
        // Root panels use the widget layout without pie images; other panels use the wear layout
        // and load the pie and pager bitmaps.
        if(isRootPanel()){
            rootView = inflater.inflate(R.layout.widgetview_layout, null, false);
        }else {
            rootView = inflater.inflate(R.layout.wear_fragment, null, false);
            this.pieView =(ImageView) rootView.findViewById(R.id.pie);
            this.pagerView =(ImageView) rootView.findViewById(R.id.piepager);
            this.loadPieBitmaps(context);
            this.onDigitalClockChanged(context);
        }
        // The width must be known before addIconViews scales icon positions with it.
        this.setupWidth(context);
        if(AppUtils.isWideScreen()){
            this.topOffset=AppUtils.dpToPx(context,20);
        }
        iconsLayout = (RelativeLayout) rootView.findViewById(R.id.icones);
        this.iconViews = new ArrayList<>();
    }

    // Round screens take a dimension resource chosen by panel kind. Wide screens use a fixed 320,
    // and others read the 'widthdisplay' setting with 320 as the default.
    public void setupWidth(Context context) {
        AppUtils.logWithContext(context,logTag, "setWidth width0", width);
        if(width==-1) {
            if (AppUtils.isRoundScreen(context)) {
                if(isRootPanel()) {
                    width = context.getResources().getDimensionPixelSize(R.dimen.widgetscreen_size);
                }else{
                    width = context.getResources().getDimensionPixelSize(R.dimen.phonepie_size);
                }
            } else {

                if (AppUtils.isWideScreen()) {
                    width = 320;
                } else {
                    width = AppUtils.getIntSetting(context, "widthdisplay", 320);
                }
            }
        }
        AppUtils.logWithContext(context,logTag, "setWidth width", width);
    }



    // Inflates the widget layout only when rootView is missing, then adds icon views. addIconViews
    // clears neither iconsLayout nor iconViews, so calling this twice on one layout adds a second
    // set of views.
    public void ensureRootView(Context context) {
        if(this.rootView==null){
            rootView = LayoutInflater.from(context).inflate(R.layout.widgetview_layout, null, false);
            iconsLayout = (RelativeLayout) rootView.findViewById(R.id.icones);
        }
        this.addIconViews(context);
    }


    // There is no early exit, so with duplicate refs the last matching item is returned; null when
    // none matches.
    public ItemIcon findItemByRef(String ref) {
        ItemIcon result= null;
        for(ItemIcon ii: items){
            if(ii.getRef().equals(ref)){
                result= ii;
            }
        }
        return result;
    }



    // The key starts as 'pie' and gains 'square' when the paired or own display is not round, then
    // '360' on wide non-round screens. A non-round wide watch therefore uses 'piesquare360'.
    public void loadPieBitmaps(Context context) {
        String pieKey="pie";
        if(AppUtils.isRoundScreen(context)){
            if(!AppUtils.getBoolPref(context, "remoteisRound", true)) {
                pieKey=pieKey+"square";
            }
        }else {
            if(!AppUtils.isRoundWatch()) {
                pieKey=pieKey+"square";
            }
            if(AppUtils.isWideScreen()){
                pieKey=pieKey+"360";
            }
        }

        // Bitmaps are loaded only while the fields are null, so a later change of key does not
        // reload them.
        if(pieBitmap ==null) {
            pieBitmap = AppUtils.loadBitmap(context, pieKey, (int) AppUtils.getIconScale(context));
        }
        pieView.setImageBitmap(pieBitmap);
        // Only single-sided panels show a pager image, keyed by adding 'pager' and the panel side,
        // for example 'piepager1'.
        if(this.isSingleSide()) {
            pieKey=pieKey+"pager"+this.getPanelSide();
            if(pagerBitmap ==null) {
                pagerBitmap = AppUtils.loadBitmap(context, pieKey, (int) AppUtils.getIconScale(context));
            }
            pagerView.setImageBitmap(pagerBitmap);
        }
    }

    public void addIconViews(Context context) {
        if (iconsLayout==null) {
            iconsLayout = (RelativeLayout) rootView.findViewById(R.id.icones);
        }
        if (iconViews==null) {
            iconViews=new ArrayList<>();
        }
        AppUtils.logWithContext(context,logTag, "addIconsViews IconList.size()", items.size());

        // Views are appended in items order, and iconViews keeps that same order. The outer view
        // is tagged with the item ref, which refreshIconViews uses to find its item, and r2 is
        // tagged with the index.
        for (int i=0;i<items.size();i++) {
            ItemIcon ii = items.get(i);
            AppUtils.logWithContext(context,logTag, "addIconsViews width", width);
            final RelativeLayout rl = ii.buildIconView(context,width,this);
            AppUtils.logWithContext(context,logTag, "addIconsViews width2", width);
            RelativeLayout r2 = (RelativeLayout) rl.findViewById(R.id.r2);
            rl.setTag(ii.getRef());
            r2.setTag(i);
            iconsLayout.addView(rl);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Location values are percentages of width on both axes. locationX 25 and locationY 50
            // at width 320 give margins of 80 and 160, plus topOffset.
            float x=ii.getLocationX() / 100f * width;
            float y=ii.getLocationY() / 100f * width;
            AppUtils.logWithContext(context,logTag, "addIconsViews x", x);
            AppUtils.logWithContext(context,logTag, "addIconsViews y", y);
            params.setMargins((int)x, (int)y+topOffset, 0, 0);
            rl.setLayoutParams(params);
            iconViews.add(rl);
        }
        // Only panels that are neither root nor secondary get a back button; wide screens use the
        // p00 view.
        if(!isRootPanel()&& !isSecondaryPanel()) {
            if(AppUtils.isWideScreen()) {
                backButton = (ImageView) rootView.findViewById(R.id.p00);
            }else {
                backButton = (ImageView) rootView.findViewById(R.id.p0);
            }
            // A panel that is not single-sided shows 'back'. A single-sided one shows 'exit' only
            // when exit is enabled, otherwise the image is left as inflated.
            if(!isSingleSide()) {
                backButton.setImageBitmap(AppUtils.loadButtonBitmap(context, "back"));
            }else if(AppUtils.isExitEnabled(context)){
                backButton.setImageBitmap(AppUtils.loadButtonBitmap(context, "exit"));
            }
            // Size is the iconsizefactor setting times 18% of width: factor 1 at width 320 gives
            // 57.6, cast to 57 px. A non-numeric setting makes parseFloat throw.
            backButtonSize = Float.parseFloat(AppUtils.getStringSetting(context, "iconsizefactor", "1")) * width * 0.18f;
            backButton.getLayoutParams().height = (int) backButtonSize;
            backButton.getLayoutParams().width = (int) backButtonSize;
            backButton.setOnClickListener(new PanelClickListener(ItemPanel.this, context));
        }
    }

    public void refreshIconViews(Context context) {
        if (iconViews!=null) {
            if(targetRef==null){
                this.targetRef="";
            }
            if(filterText==null){
                this.filterText="";
            }
            if(isHidden==null){
                this.isHidden=false;
            }

            // i is a 1-based counter over iconViews, so i-1 is the slot replaced. iconViews.set
            // does not change the list's structure, so replacing during the for-each does not
            // throw ConcurrentModificationException.
            int i=1;
            for(RelativeLayout rl:iconViews) {
                String itemRef=(String)rl.getTag();
                AppUtils.logMessage(context,logTag, "ref", itemRef);
                ItemIcon ii = findItemByRef(itemRef);
                // Views whose tag no longer matches any item are skipped and left as they are.
                if(ii!=null) {
                    Boolean update = this.isLocked;
                    if(this.isLocked) {
                        update = ii.checkAvailable(context,this.filterText);
                    }
                    boolean noTarget=this.targetRef.equals("");
                    boolean compatible = this.targetRef.equals(ii.getRef())|noTarget;
                    // when locked, only items accepted by the filter are rebuilt
                    if((update|!this.isLocked) & compatible){
                        AppUtils.logMessage(context,logTag, "updateWidgetsViews", "updateWidgetsViews");
                        // The old view is removed, and the new one is added last among
                        // iconsLayout's children while keeping its slot in iconViews. r2 is tagged
                        // here with the item ref, not with the index used in addIconViews.
                        iconsLayout.removeView(rl);
                        final RelativeLayout tempRl = ii.buildIconView(context,width,this);
                        RelativeLayout r2 = (RelativeLayout) tempRl.findViewById(R.id.r2);
                        tempRl.setTag(ii.getRef());
                        r2.setTag(itemRef);
                        iconsLayout.addView(tempRl);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        float x=ii.getLocationX() / 100f * width;
                        float y=ii.getLocationY() / 100f * width;
                        params.setMargins((int)x, (int)y+topOffset, 0, 0);
                        tempRl.setLayoutParams(params);
                        iconViews.set(i-1,tempRl);
                    }
                }
                i++;
            }
            iconsLayout.requestLayout();
            // Filter, lock and target apply to one pass only. Resetting them makes the next call a
            // full, unfiltered rebuild unless a caller sets them again.
            this.isLocked=false;
            this.targetRef="";
            this.filterText="";
        }
    }
}
