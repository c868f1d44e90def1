/*
 * Holds a group of item panels and sub-panels together with display fields and behaviour settings,
 * and converts it to and from a tag-delimited text form where each field is written as
 * ::name::value::name::. The constructors pull each field out with AppUtils.getTagValue and build
 * ItemPanel objects from separator-split panel data. The encode methods write the same tags back,
 * so their output can be parsed again. Behaviour getters read an optional StringBox and fall back
 * to fixed defaults when it is absent. Changes made through removeWidgetGroup and updateItem end
 * in sendToWearable, which stores the encoded set, can save the panels, and sends a new-set or
 * update message when sync is enabled.
 */
package com.ralnerel.speed.link.actions;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemPageSet {

    private String logTag = "";

    /**
     * The prefix of ref selects the kind of set: isSmart treats a "-2" prefix as smart, and
     * getFolderPath uses the widget-groups folder only for a "-1" prefix.
     */
    String ref;
    /**
     * Kept as text; getAlphaValue parses it as an int and treats an empty value as 100.
     */
    String alphaBackground;
    String face;
    String starred;
    String firstSave;
    String lastSave;
    String currentFilterList;
    String background;
    /**
     * Built up as repeated "::itemPanelRef::" + ref entries by addSubPanel and shrunk by
     * removeSubPanel.
     */
    String panelsRefList;
    List<ItemPanel> itemPanels;
    List<ItemPanel> subPanels;

    /**
     * Stays null unless the parsed text had a non-empty "sbox" tag; every settings getter returns
     * its default while it is null.
     */
    StringBox sbox;

    /**
     * A new set gets a "-1" prefix on a fresh id, so it is not smart and is filed under the
     * widget-groups path.
     */
    public ItemPageSet(){
        ref = "-1;"+AppUtils.newRefId();
        alphaBackground = "100";
        face = "";
        starred = "";
        firstSave = "";
        lastSave = "";
        currentFilterList = "";
        background = "";
        panelsRefList = "";
        itemPanels = new ArrayList<ItemPanel>();
        subPanels = new ArrayList<ItemPanel>();
    }

    /**
     * An empty gref means the ref comes from the text itself, with "temp" used when the text has
     * none. A non-empty gref overrides the stored ref.
     */
    public ItemPageSet (Context c, String gref, String s){

        if (gref.equals("")) {
            ref = AppUtils.getTagValue(s, "ref");
            if (ref.equals("")) ref = "temp";
        } else {
            ref = gref;
        }

        alphaBackground = AppUtils.getTagValue(s, "alphabackground");
        face = AppUtils.getTagValue(s, "face");
        // The setting keys use gref, not the resolved ref, so with an empty gref the keys are the
        // bare prefixes "facefilename" and "panelbackground".
        AppUtils.saveSetting(c, "facefilename" + gref , face);
        starred = AppUtils.getTagValue(s, "starred");
        firstSave = AppUtils.getTagValue(s, "firstsave");
        lastSave = AppUtils.getTagValue(s, "lastsave");
        currentFilterList = AppUtils.getTagValue(s, "currentfilterslist");
        background = AppUtils.getTagValue(s, "background");
        AppUtils.saveSetting(c, "panelbackground" + gref, background);

        String jsonsbox = AppUtils.getTagValue(s, "sbox");
        if (AppUtils.isNotEmpty(jsonsbox)) sbox = new StringBox(jsonsbox);

        panelsRefList = AppUtils.getTagValue(s, "panelsRefList");

        itemPanels = new ArrayList<>();
        subPanels = new ArrayList<>();

        String panellistdata = "";
        panellistdata = AppUtils.getTagValue(s, "panellistdata");
        // An empty tag leaves the list empty. Otherwise each separator-delimited chunk becomes one
        // ItemPanel, in the order it was written.
        if (!panellistdata.equals("")) {
            String[] panelDatas = AppUtils.splitByTag(panellistdata,"::itemPanelData::");
            for (int i = 0; i < panelDatas.length; i++) {
                ItemPanel ip = new ItemPanel(panelDatas[i], c);
                itemPanels.add(ip);
            }
        }

        panellistdata = AppUtils.getTagValue(s, "subpanellistdata");
        if (!panellistdata.equals("")) {
            String[] panelDatas = AppUtils.splitByTag(panellistdata,"::subPanelData::");
            for (int i = 0; i < panelDatas.length; i++) {
                ItemPanel ip = new ItemPanel(panelDatas[i], c);
                subPanels.add(ip);
            }
        }

    }

    /**
     * Differs from the three-argument constructor: there is no "temp" fallback for ref, deep is
     * passed to each ItemPanel, and sub-panel data is not read, so subPanels stays empty.
     */
    public ItemPageSet (Context c, String gref, String s, Boolean deep){

        if (gref.equals("")) {
            ref = AppUtils.getTagValue(s, "ref");
        } else {
            ref = gref;
        }

        alphaBackground = AppUtils.getTagValue(s, "alphabackground");
        face = AppUtils.getTagValue(s, "face");
        AppUtils.saveSetting(c, "facefilename" + gref , face);
        starred = AppUtils.getTagValue(s, "starred");
        firstSave = AppUtils.getTagValue(s, "firstsave");
        lastSave = AppUtils.getTagValue(s, "lastsave");
        currentFilterList = AppUtils.getTagValue(s, "currentfilterslist");
        background = AppUtils.getTagValue(s, "background");
        AppUtils.saveSetting(c, "panelbackground" + gref, background);
        panelsRefList = AppUtils.getTagValue(s, "panelsRefList");

        String jsonsbox = AppUtils.getTagValue(s, "sbox");
        if (AppUtils.isNotEmpty(jsonsbox)) sbox = new StringBox(jsonsbox);

        itemPanels = new ArrayList<>();
        subPanels = new ArrayList<>();

        String panellistdata = "";
        panellistdata = AppUtils.getTagValue(s, "panellistdata");
        if (!panellistdata.equals("")) {
            String[] panelDatas = AppUtils.splitByTag(panellistdata,"::itemPanelData::");
            for (int i = 0; i < panelDatas.length; i++) {
                ItemPanel ip = new ItemPanel(panelDatas[i], c, deep);
                itemPanels.add(ip);
            }
        }

        // Adds a panel built from gref when the data held none, so getFirstPanel, getCount and
        // getFirstBitmap have a panel to work with after this constructor.
        if (itemPanels.size() == 0){
            itemPanels.add(new ItemPanel(true, gref));
        }

    }

    /**
     * Replaces null fields with defaults in the object itself before writing. Example: a null
     * alphaBackground becomes "100" and stays "100" afterwards.
     */
    public String encode(Context c){

        if (alphaBackground == null) alphaBackground = "100";
        if (background == null) background = "";
        if (face == null) face = "";
        if (starred == null) starred = "";
        if (firstSave == null) firstSave = "";
        if (lastSave == null) lastSave = "";
        if (currentFilterList == null) currentFilterList = "";

        String returnString =  "::ref::" + ref + "::ref::" ;
        returnString +=  "::alphabackground::" + alphaBackground + "::alphabackground::\n";
        returnString +=  "::face::" + face + "::face::\n";
        returnString +=  "::starred::" + starred + "::starred::\n";
        returnString +=  "::firstsave::" + firstSave + "::firstsave::\n";
        returnString +=  "::lastsave::" + lastSave + "::lastsave::\n";
        returnString +=  "::currentfilterslist::" + currentFilterList + "::currentfilterslist::\n";
        // An empty background is filled from AppUtils.getDefaultBackground and kept in the field,
        // so later encodes and getBackgroundBitmap see the filled value.
        if (background.equals("")) background = AppUtils.getDefaultBackground(c, ref);
        returnString +=  "::background::" + background + "::background::" ;
        returnString +=  "::panelsRefList::" + panelsRefList + "::panelsRefList::\n";

        // The sbox tag is written only when a StringBox exists, so parsing the output back leaves
        // sbox null again.
        if (sbox != null) returnString +=  "::sbox::" + sbox.toJsonString() + "::sbox::" ;

        return returnString;

    }

    /**
     * Joins the serialized panels with the same separators the three-argument constructor splits
     * on. Empty lists give empty tags, which that constructor reads back as no panels.
     */
    public String encodeWithItemPanels(Context c){

        String returnString =  encode(c);

        String panellistdata = "";
        if (itemPanels != null && itemPanels.size() > 0) {
            for (ItemPanel el : itemPanels) {
                panellistdata = AppUtils.appendWithSeparator(panellistdata, "::itemPanelData::", el.serialize(c));
             }
        }

        String subpanellistdata = "";
        if (subPanels != null && subPanels.size() > 0) {
            for (ItemPanel el : subPanels) {
                subpanellistdata = AppUtils.appendWithSeparator(subpanellistdata, "::subPanelData::", el.serialize(c));
            }
        }

        returnString +=  "::panellistdata::" + panellistdata + "::panellistdata::\n" ;
        returnString +=  "::subpanellistdata::" + subpanellistdata + "::subpanellistdata::" ;

        return returnString;
    }

    /**
     * Serializes item panels with serializeWithItems and always writes an empty sub-panel tag, so
     * sub-panels are dropped from this form.
     */
    public String encodeWithPanelData(Context c){

        String returnString =  encode(c);

        String panellistdata = "";
        if (itemPanels != null && itemPanels.size() > 0) {
            for (ItemPanel el : itemPanels) {
                panellistdata = AppUtils.appendWithSeparator(panellistdata, "::itemPanelData::", el.serializeWithItems(c));
            }
        }

        returnString +=  "::panellistdata::" + panellistdata + "::panellistdata::\n";
        returnString +=  "::subpanellistdata::::subpanellistdata::";

        return returnString;
    }

    /**
     * Collects widget panel refs reachable from this set. startPanels seeds the running list, and
     * each item panel is handed the list built so far. Any non-empty refs it returns are appended
     * both to the running list and to addedWidgetRefs.
     */
    public String resolveWidgetPanels(Context c, Boolean deep, String startPanels){

        String newWidgetPageSet = startPanels;
        String addedWidgetRefs = "";

        if (itemPanels != null && itemPanels.size() > 0) {

            for (ItemPanel el : itemPanels) {
                String checkNewWidgetPageSet = el.widgetPanelRefs(newWidgetPageSet);
                if (!checkNewWidgetPageSet.equals("")) {

                    newWidgetPageSet = AppUtils.appendWithSeparator(newWidgetPageSet, "::widgetpanel::", checkNewWidgetPageSet);
                    addedWidgetRefs = AppUtils.appendWithSeparator(addedWidgetRefs, "::widgetpanel::", checkNewWidgetPageSet);
                }
            }

        }

        String extraPanels = "";

        // Both lists are passed through normalizeList on the "::widgetpanel::" separator before
        // use.
        extraPanels = AppUtils.normalizeList(newWidgetPageSet, "::widgetpanel::");

        String extraWidgetRefs = "";

        extraWidgetRefs = AppUtils.normalizeList(addedWidgetRefs, "::widgetpanel::");

        // Only refs newly found here are loaded and resolved further, and only when deep is set.
        // Each nested call is seeded with the current extraPanels and uses deep=true, and its
        // results are merged back with mergeLists.
        if (!extraWidgetRefs.equals("") & deep){

            List<ItemPageSet> extraGroups =  AppUtils.loadItemPageSets(c, extraWidgetRefs);

            for (ItemPageSet itemPageSet : extraGroups) {

                String treePanels = itemPageSet.resolveWidgetPanels(c, true, extraPanels);

                if (!treePanels.equals("")) {

                    extraPanels = AppUtils.mergeLists(extraPanels, "::widgetpanel::", treePanels);
                }

            }

        }

        return extraPanels;
    }

    /**
     * Asks every item panel and sub-panel to drop the group. A save and send happens only if at
     * least one panel reports a change.
     */
    public void removeWidgetGroup(Context c, String widgetgroupref){

        Boolean doApplyChange = false;
        AppUtils.logDebug(logTag, "removeOneWidgetGroupfromPie ref", widgetgroupref);
        if (itemPanels != null && itemPanels.size() > 0) {
            for (ItemPanel ip : itemPanels) {

                Boolean changed = ip.removeWidgetGroup(widgetgroupref);
                if (changed) doApplyChange = true;
                AppUtils.logEvent(c, logTag, "removeOneWidgetGroupfromPie", ip.getRef());
            }
        }

        if (subPanels != null && subPanels.size() > 0) {
            for (ItemPanel ip : subPanels) {
                Boolean changed = ip.removeWidgetGroup(widgetgroupref);
                if (changed) doApplyChange = true;
            }
        }
        AppUtils.logFlag(logTag, "removeOneWidgetGroupfromPie needSave", doApplyChange);
        if (doApplyChange) sendToWearable(c, true, true);

    }

    /**
     * Checks item panels only, and persists through saveIfNeeded instead of sending to the
     * wearable.
     */
    public void removeWidgetGroupFromItemPanels(Context c, String widgetgroupref){

        Boolean needSave= false;
        if (itemPanels != null && itemPanels.size() > 0) {
            for (ItemPanel ip : itemPanels) {
                Boolean changed = ip.removeWidgetGroup(widgetgroupref);
                if (changed) needSave = true;
            }
        }
        if (needSave) saveIfNeeded(c);
    }

    /**
     * Passes the item to every panel and then always saves and sends through the application
     * context, whether or not any panel changed.
     */
    public void updateItem(ItemIcon item){
        item.getRefPrefix();
        if (itemPanels != null && itemPanels.size() > 0) {
            for (ItemPanel ip : itemPanels) {
                ip.updateItem(item);
            }
        }
        if (subPanels != null && subPanels.size() > 0) {
            for (ItemPanel ip : subPanels) {
                ip.updateItem(item);
            }
        }
        sendToWearable(MyApp.appContext, true, true);
    }

    /**
     * Reloads the items of every panel in both lists.
     */
    public void checkBitmaps(Context c){
        AppUtils.logDebug(logTag, "checkBitmaps", "start");
        if (itemPanels != null && itemPanels.size() > 0) {
            for (ItemPanel ip : itemPanels) {
                ip.reloadItems(c);
            }
        }
        if (subPanels != null && subPanels.size() > 0) {
            for (ItemPanel ip : subPanels) {
                ip.reloadItems(c);
            }
        }
        AppUtils.logDebug(logTag, "checkBitmaps", "end");
    }

    // Helpers
    public String getSboxValue(String name){

        if (sbox != null) return sbox.getValue(name);

        return "";
    }

    /**
     * An empty or missing value gives def. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getIntSetting(String name, int def){

        if (sbox != null) {

            String s = getSboxValue(name);
            if (!s.equals("")) return Integer.parseInt(s);
        }

        return def;
    }

    /**
     * Only "1" reads as true; any other non-empty value is false. Example: "0" or "yes" gives
     * false, while "" gives def.
     */
    public Boolean getBooleanSetting(String name, Boolean def){

        if (sbox != null) {
            String s = getSboxValue(name);
            if (!s.equals("")) {
                return s.equals("1");
            }
        }
        return def;
    }

    /**
     * The default is 10 both when there is no StringBox and when the setting is empty. getCycleOn
     * uses the same default, and getCycleOff uses 50.
     */
    public int getTimeout(){
        int t = 10;
        String name = "behaviourtimeout";
        if (sbox != null) {
            return getIntSetting( name, 10);
        }
        return t;
    }

    public int getCycleOn(){

        int t = 10;
        String name = "behaviourCycleOn";

        if (sbox != null) {
            return getIntSetting( name, 10);
        }

        return t;
    }

    public int getCycleOff(){

        int t = 50;
        String name = "behaviourCycleOff";

        if (sbox != null) {
            return getIntSetting( name, 50);
        }

        return t;
    }

    /**
     * The flag is combined with isAllReady. The non-short-circuit & evaluates isAllReady even when
     * the flag is false.
     */
    public Boolean isStayOn(){

        String name = "behaviourstayon";

        Boolean value = false;

        if (sbox != null) {

            value = getBooleanSetting(name, false);
        }

        return value & isAllReady();

    }

    public Boolean isAutoOn(){

        String name = "behaviourautoon";

        Boolean value = false;

        if (sbox != null) {

            value = getBooleanSetting(name, false);
        }

        return value & isAllReady();

    }

    /**
     * Unlike the other behaviour flags, this one is not combined with isAllReady.
     */
    public Boolean isTimeoutEnabled(){

        String name = "behaviourtimeoutenabled";
        Boolean value = false;

        if (sbox != null) {
            value = getBooleanSetting(name, false);
        }

        return value;

    }

    public Boolean isCycleEnabled(){

        String name = "behaviourcycleenabled";
        Boolean value = false;

        if (sbox != null) {
            value = getBooleanSetting(name, false);
        }

        return value & isAllReady();

    }

    /**
     * Returns true immediately when item checking is turned off globally. Otherwise every panel in
     * both lists must report allItemsOk, and empty lists count as ready.
     */
    public Boolean isAllReady(){

        if (!AppUtils.isItemCheckEnabled()) return true;

        Boolean allReady = true;

        if (itemPanels != null && itemPanels.size() > 0) {
            for (ItemPanel ip : itemPanels) {
                if (!ip.allItemsOk()) allReady = false;
            }
        }

        if (subPanels != null && subPanels.size() > 0) {
            for (ItemPanel ip : subPanels) {
                if (!ip.allItemsOk()) allReady = false;
            }
        }

        return allReady;
    }

    public void setAllEnabled(Boolean enabled){

        if (itemPanels != null && itemPanels.size() > 0) {
            for (ItemPanel ip : itemPanels) {
                ip.setEnabledAll(enabled);
            }
        }

        if (subPanels != null && subPanels.size() > 0) {
            for (ItemPanel ip : subPanels) {
                ip.setEnabledAll(enabled);
            };
        }

    }

    /**
     * Counts items in the first item panel only. It needs at least one item panel, because
     * getFirstPanel returns null when the list is empty.
     */
    public int getCount() {
        return getFirstPanel().getItemCount();
    }

    public Boolean isAlphaVisible(){
        return getAlphaValue() > 0;
    }

    /**
     * Needs a non-empty itemPanels, since get(0) is called directly.
     */
    public Bitmap getFirstBitmap(){
        return itemPanels.get(0).getPanelBitmap();
    }

    public Boolean isSmart(){
        return ref.startsWith("-2");
    }

    /**
     * A smart set whose first panel has no items is not written. The non-short-circuit & calls
     * getCount even for non-smart sets, so a first panel must exist.
     */
    public void saveIfNeeded(Context c){

        Boolean canSave = false;

        // an empty smart group is not saved
        if (isSmart() & (getCount() == 0)) {
            canSave = false;
        } else {
            canSave = true;
        }

        if (canSave) AppUtils.savePageSet(c, this);

    }

    public ItemPanel getFirstPanel(){

        if  (itemPanels.size() > 0){

            return itemPanels.get(0);
        }

        return null;
    }

    public List<ItemIcon> getFirstPanelItems(){

        return  getFirstPanel().getItems();
    }

    /**
     * Example: a ref "-1;abc" gives the widgetgroup resource string followed by "-1;abc.txt".
     */
    public String getFileName(Context context){
        return context.getString(R.string.widgetgroup) + getRef() + ".txt";
    }

    /**
     * Any ref not starting with "-1", including smart "-2" refs and "temp", goes to the
     * smart-groups path.
     */
    public String getFolderPath(Context context){

        String folderPath = context.getString(R.string.widgetgroupspath);
        if (!ref.startsWith("-1")) folderPath = context.getString(R.string.smartgroupspath);
        return folderPath;
    }

    /**
     * Falls back to the bundled "material1" bitmap when background is empty. Otherwise the stored
     * string is decoded into a bitmap.
     */
    public Bitmap getBackgroundBitmap(Context c){

        if (background.equals("")){
            return AppUtils.getBitmapByName(c, "material1");
        } else {
            return AppUtils.decodeBitmap(background);
        }

    }



    public String getRef(){
        return ref;
    }


    /**
     * The getters hand out the live lists and the setters store the given references, so outside
     * changes affect this set directly.
     */
    public List<ItemPanel> getItemPanels() {
        return itemPanels;
    }

    public List<ItemPanel> getSubPanels() {
        return subPanels;
    }

    public void setItemPanels(List<ItemPanel> items) {
        itemPanels = items;
    }

    public void setSubPanels(List<ItemPanel> items) {
        subPanels = items;
    }

    /**
     * Returns false as soon as any item panel's hasNoAvailableItem is false; sub-panels are not
     * checked, and a null list gives true.
     */
    public Boolean isAllPanelsLoaded(){

        Boolean isOk = true;

        if (itemPanels != null) {
            for (ItemPanel ip : itemPanels) {
                if (!ip.hasNoAvailableItem()) isOk = false;
            }
        }

        return isOk;
    }

    /**
     * Membership is a substring test on panelsRefList. A ref not found there is recorded in the
     * list and appended to subPanels.
     */
    public void addSubPanel(Context c, ItemPanel newSubPanel) {

        AppUtils.logCount(c, logTag, "SubPanelList.size()", subPanels.size());

        if (!panelsRefList.contains(newSubPanel.getRef())){

            panelsRefList += "::itemPanelRef::" + newSubPanel.getRef();
            AppUtils.logEvent(c, logTag, "addSubPanel panelsRefList", panelsRefList);

            for (ItemPanel el : subPanels) {
                AppUtils.logEvent(c, logTag, "el.getref() 3", el.getRef());
            }

            subPanels.add(newSubPanel);

            for (ItemPanel el : subPanels) {
                AppUtils.logEvent(c, logTag, "el.getref() 4", el.getRef());
            }


        } else {

            // When the ref is already listed, the sub-panel with an equal ref is replaced in
            // place. With several matches the last one is replaced, and with no match nothing
            // changes.
            if (subPanels !=null){
                AppUtils.logEvent(c, logTag, "SubPanelList != null", panelsRefList);
                // replace the existing panel with the same ref

                int indexInList = 0;
                int posInList = -1;

                for (ItemPanel el : subPanels){
                    if (el.getRef().equals(newSubPanel.getRef())) posInList = indexInList;
                    indexInList +=1;
                }

                if (posInList > -1) {
                    subPanels.set(posInList, newSubPanel);
                }

            }

        }

        AppUtils.logCount(c, logTag, "SubPanelList.size() 2", subPanels.size());


    }

    /**
     * Removes every sub-panel with that ref, clears its stored "IconsData" setting and drops it
     * from panelsRefList. Nothing is saved or sent here.
     */
    public void removeSubPanel(Context c, String panelRef){

        List<ItemPanel> newSubPanels = new ArrayList<>();

        for (ItemPanel el : subPanels){
            if (!el.getRef().equals(panelRef)){
                newSubPanels.add(el);
            }
        }

        subPanels = newSubPanels;

        AppUtils.saveSetting(c, "IconsData" + panelRef, "");
        panelsRefList = AppUtils.removeFromList(panelsRefList, "::itemPanelRef::", panelRef);

    }

    /**
     * Does nothing until the "sendInitDatatoWeardone" flag is set. Then it stores the encoded set
     * under "ItemPageSet" + ref and saves the panels when needsave is true. If sync is on and
     * sendtow is true, it sends a new-set message when needsave is true and an update otherwise,
     * and that message re-encodes the set.
     */
    public void sendToWearable(Context c, Boolean needsave, Boolean sendtow) {

        if (AppUtils.readBooleanSetting("sendInitDatatoWeardone", false)) {

            // build data for the panels
            String itemData = encodeWithItemPanels(c);

            AppUtils.putString("ItemPageSet" + ref, itemData);
            AppUtils.logEvent(c, logTag, "ItemPageSet save", "ItemPageSet" + ref);

            AppUtils.logCount(c, logTag, "ItemPanelList.size()", itemPanels.size());
            AppUtils.logCount(c, logTag, "SubPanelList.size()", subPanels.size());

            if (needsave) savePanels(c);

            if (AppUtils.isSyncEnabled(c)) {

                if (sendtow) {
                    if (needsave) {
                        sendNew(c);
                    }
                    else {
                        sendUpdate(c);
                    }
                }

            }

        }

    }

    /**
     * Each panel persists itself, item panels first and then sub-panels.
     */
    public void savePanels(Context c){

        if (itemPanels != null && itemPanels.size() > 0) {
            for (ItemPanel el : itemPanels) {
                el.saveItemPanel(c);
            }
        }

        if (subPanels != null && subPanels.size() > 0) {
            for (ItemPanel el : subPanels) {
                el.saveItemPanel(c);
            }
        }

    }

    /**
     * The message has the form "updateItemPageSet/<ref>:<encoded data>"; sendNew uses
     * "newItemPageSet/" in the same way.
     */
    public void sendUpdate(Context c) {

        String itemData = encodeWithItemPanels(c);

        AppUtils.sendMessage(c, "updateItemPageSet/" + ref + ":" + itemData);

    }

    public void sendNew(Context c) {

        String itemData = encodeWithItemPanels(c);

        AppUtils.sendMessage(c, "newItemPageSet/" + ref + ":" + itemData);

    }


    /**
     * An empty value gives full alpha, 100. isAlphaVisible treats any value above 0 as visible.
     */
    public int getAlphaValue(){

        if (!alphaBackground.equals("")) {
            return Integer.parseInt(alphaBackground);
        } else {
            return 100;
        }
    }

    /**
     * Returns up to four scaled icons from the first panel, starting at firstShown and wrapping to
     * index 0 when the end is reached. Example: with 6 items and firstShown 4 it uses positions 4,
     * 5, 0 and 1. With 2 items it returns 2 icons. firstShown must be below the item count.
     */
    public ArrayList<Bitmap> getPreviewBitmaps(Context c, int firstShown){

        ArrayList<Bitmap> panelBitmaps = new ArrayList<>();
        int pos = firstShown;

        int numberOfImages = 4;
        if (getCount() < numberOfImages) numberOfImages = getCount();
        for (int ii = 0; ii < numberOfImages; ii++) {

            Bitmap iconImage = AppUtils.scaleBitmap(c, getFirstPanelItems().get(pos).getIconBitmap(c), AppUtils.iconSize, AppUtils.iconSize);

            panelBitmaps.add(iconImage);

            // cycle icons around
            pos +=1;
            if (pos == getCount()) pos = 0;
        }

        return panelBitmaps;
    }

}
