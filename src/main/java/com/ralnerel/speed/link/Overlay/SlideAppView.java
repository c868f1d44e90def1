/*
 * Overlay that shows a stored set of ItemPanels, either as a pie view whose pages sit in a
 * ViewPager or as a widget group that places its first panel straight into the panel layout.
 * setPieView or setWidgetGroupView must run first, since they look up the layouts, load the panel
 * lists and create the pager adapter that later calls use. After that, MessageReceiver drives the
 * view from local broadcasts, calling the package-private methods here to reload, refresh or open
 * panels and sub-panels. Changes are written back with saveItemPageSet, which also sends the set
 * to the wearable, and the adapter rebuilds every page on each notification.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnerel.speed.link.actions.ItemPageSet;
import com.ralnerel.speed.link.actions.ItemPanel;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.WearActivity2;

import java.util.ArrayList;
import java.util.List;

public class SlideAppView extends OverlayBase {

    private String sideName;
    private boolean leftEnabled;
    private boolean rightEnabled;
    /**
     * Static, so shared by all instances; it counts every main panel, including those left out of
     * the pager for having no available item.
     */
    static int panelCount;
    /**
     * Written by PageChangeListener on each page selection.
     */
    static int pageIndex;
    RelativeLayout panelsLayout;
    ImageView backgroundImage;
    /**
     * Main panels as loaded from the page set; the pie pager shows only the subset kept in
     * visiblePanels.
     */
    List<ItemPanel> allPanels;
    /**
     * Reread from the page set only outside widget mode; initWidgetGroup starts it empty.
     */
    List<ItemPanel> subPanels;
    RelativeLayout subPanelLayout;
    ItemPanel subPanel;
    /**
     * The service that built this view (SlideViewService2, or the older SlideViewService).
     */
    Context context = getContext();
    /**
     * Static; true only when the page set reported all panels loaded during the last setPieView.
     */
    public static Boolean isReady;
    ViewPager pager;
    PagerAdapter pagerAdapter;
    /**
     * Views currently attached to the pager, keyed by page position and kept by PanelAdapter.
     */
    SparseArray<View> pageViews;
    private BroadcastReceiver receiver = new MessageReceiver(this);
    String ref;
    ItemPageSet pageSet;
    String logTag="SlideAppView";
    Boolean pending=false;
    String lastMessageId="";
    /**
     * Ref of the sub-panel now on screen, empty when none is; MessageReceiver compares it to
     * reopen a sub-panel after a reload.
     */
    String openSubPanelRef="";
    /**
     * Main panels with at least one available item; PanelAdapter's count and positions index this
     * list.
     */
    private List<ItemPanel> visiblePanels;
    public Boolean visible=false;
    public Boolean groupLoaded = false;
    /**
     * Null until setPieView or a widget setter runs; false for a pie view, true for a widget
     * group.
     */
    Boolean isWidgetGroup;
    Context appContext;
    /**
     * Point of the last touch down, used as the origin of the swipe distance.
     */
    float touchStartX;
    float touchStartY;

    public SlideAppView(android.app.Service service) {
        super(service, R.layout.slideview_layout, 1);
        // Only broadcasts with action SlideAppView sent through LocalBroadcastManager reach the
        // receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("SlideAppView"));
    }

    @Override
    public int getGravity() {
        return Gravity.RIGHT | Gravity.TOP;
    }

    @Override
    protected void initialize() {
        context = getContext();
        appContext = WearActivity2.instance;
        logTag = "SlideAppView";

    }

    public void setPieView(String ref) {
        // Must be false before loadPageSet, which reads it to decide whether to filter visible
        // panels and load sub-panels.
        isWidgetGroup = false;
        this.ref = ref;
        AppUtils.logValue(context, logTag, "setPieView ref", ref);
        panelsLayout = (RelativeLayout) this.findViewById(R.id.panels);
        backgroundImage = (ImageView) this.findViewById(R.id.backgroundimage);
        subPanelLayout = (RelativeLayout) this.findViewById(R.id.subpanel);
        // Loading comes before updateBackground, which reads the background and alpha from pageSet
        // into the image view found above.
        loadPageSet(this.ref,true);
        updateBackground();
        panelCount = allPanels.size();

        if (pageSet.isAllPanelsLoaded()) isReady = true;
        else isReady = false;

        pageViews = new SparseArray<View>();
        pagerAdapter = new PanelAdapter();
        pager = (ViewPager) this.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        // With more than one panel the pager opens on its second page; panelCount here counts all
        // main panels, not only visible ones.
        if (SlideAppView.panelCount > 1)
            pager.setCurrentItem(1);
        else
            pager.setCurrentItem(0);

        pager.setTag(5);
        pager.setOnClickListener(new PageClickListener(this));
        pager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Switches to widget mode without building any view; groupLoaded is not set, so the receiver's
     * second chain stays closed until initWidgetGroup runs.
     */
    public  void setItemPageSet(ItemPageSet pageSet) {
        this.ref = pageSet.getRef();
        this.pageSet = pageSet;
        isWidgetGroup = true;
    }

    public ItemPageSet getItemPageSet() {
        return pageSet;
    }

    public void setWidgetGroupView(ItemPageSet pageSet) {
        this.ref = pageSet.getRef();
        this.pageSet = pageSet;
        isWidgetGroup=true;
        initWidgetGroup();
    }

    /**
     * Needs a page set with at least one panel, whose first view is added directly to the panel
     * layout while the pager stays hidden. The adapter is created but not attached to the pager
     * here, so receiver calls to notifyDataSetChanged still have a target. groupLoaded is set
     * last, after the views exist.
     */
    public void initWidgetGroup() {
        pagerAdapter = new PanelAdapter();
        panelsLayout = (RelativeLayout) this.findViewById(R.id.panels);
        subPanelLayout = (RelativeLayout) this.findViewById(R.id.subpanel);
        pager = (ViewPager) this.findViewById(R.id.pager);
        pager.setVisibility(View.GONE);
        backgroundImage = (ImageView) this.findViewById(R.id.backgroundimage);
        updateBackground();
        allPanels = pageSet.getItemPanels();
        subPanels = new ArrayList<>();
        subPanelLayout.removeAllViews();
        panelsLayout.addView(allPanels.get(0).getView(context));
        AppUtils.logInt(context, logTag, "setWidgetGroupView getRlistSize", getRlistSize());
        groupLoaded = true;
    }

    /**
     * Overload chosen for Boolean arguments; it also enables or disables every item of the set,
     * then calls the int version of setVisibility.
     */
    public  void setVisibility(Boolean visible) {
        this.visible=visible;
        pageSet.setAllEnabled(visible);
        if (visible) this.setVisibility(View.VISIBLE);
        else this.setVisibility(View.GONE);
    }

    public String getRef() {
        return pageSet.getRef();
    }

    /**
     * Both sizes come from the first panel only.
     */
    public int getSize() {
        return pageSet.getFirstPanel().getItemCount();
    }

    public int getRlistSize() {
        return pageSet.getFirstPanel().getViewCount();
    }

    /**
     * Copies the in-memory lists back into the page set before sending it, so the lists edited
     * here are what gets sent.
     */
    final void saveItemPageSet() {
        AppUtils.logValue(context, logTag, "updateItemPageSet", "updateItemPageSet");
        pageSet.setItemPanels(allPanels);
        pageSet.setSubPanels(subPanels);
        pageSet.sendToWearable(context,false,false);
    }

    /**
     * Replaces pageSet and allPanels with the set stored under the given ref but leaves this.ref
     * unchanged. Outside widget mode it also recomputes visiblePanels and rereads subPanels; in
     * widget mode the old subPanels list is kept. Only main panels have their items refreshed
     * afterwards.
     */
    public void loadPageSet(String ref,Boolean reload) {

        AppUtils.logValue(context, logTag, "loadPanelDatafromRef", ref);
        pageSet=AppUtils.loadItemPageSet(context,ref);
        allPanels=pageSet.getItemPanels();
        if (!isWidgetGroup) {
            filterVisiblePanels();
            subPanels=pageSet.getSubPanels();
        }
        updatePanelStates();
    }

    private  void updatePanelStates() {
        for (ItemPanel el:allPanels) el.refreshItems();
    }

    /**
     * Keeps panels with at least one available item and stores their count as NbPanels; for
     * example, four panels of which one is empty give three.
     */
    private void filterVisiblePanels() {
        AppUtils.logValue(context, logTag, "updatePanelList", "updatePanelList");
        visiblePanels = new ArrayList<>();
        for (ItemPanel el : allPanels) {
            if (!el.hasNoAvailableItem()) visiblePanels.add(el);
        }
        AppUtils.saveInt(context, "NbPanels", visiblePanels.size());
    }

    /**
     * Clears the updatebadges flag that MessageReceiver checks on open, so a pending badge refresh
     * is not repeated there.
     */
    final void updateBadges() {
        for (ItemPanel el:allPanels) el.refreshShortcut(context);
        for (ItemPanel el:subPanels) el.refreshShortcut(context);
        AppUtils.saveBoolean(context, "updatebadges", false);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Icons are matched by turning the icon ref into its panel ref and comparing it with each
     * panel's ref. In widget mode only main panels are searched and nothing is saved or redrawn;
     * otherwise main refs search main panels, other refs search sub-panels, and the set is then
     * saved and the pages rebuilt.
     */
    public void updateIconForRef(String ref) {
        AppUtils.logValue(context, logTag, "updateIcon", ref);
        if ((isWidgetGroup != null) && isWidgetGroup) {
            for (ItemPanel el : allPanels) {
                if (AppUtils.panelRefFromIconRef(ref).equals(el.getRef())) {
                    AppUtils.logValue(context, logTag, "updateIcon2 H.getPanelReffromIconref(reftoupdate)", AppUtils.panelRefFromIconRef(ref));
                    AppUtils.logValue(context, logTag, "updateIcon2 el.getref", el.getRef());
                    el.onIconRefresh(context, ref);
                }
            }
        } else {
            if (AppUtils.isMainRef(ref)) {
                for (ItemPanel el : allPanels) {
                    AppUtils.logValue(context, logTag, "updateIcon3", ref);
                    if (AppUtils.panelRefFromIconRef(ref).equals(el.getRef())) {
                        AppUtils.logValue(context, logTag, "updateIcon el.getref()", el.getRef());
                        el.onIconRefresh(context, ref);
                    }
                }
            } else {
                for (ItemPanel el : subPanels) {
                    if (AppUtils.panelRefFromIconRef(ref).equals(el.getRef())) {
                        el.onIconRefresh(context, ref);
                    }
                }
            }

            saveItemPageSet();
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void refreshAll() {
        for (ItemPanel el:allPanels) el.refreshSmartGroups(context);
        for (ItemPanel el:subPanels) el.refreshSmartGroups(context);
    }

    /**
     * Unlike updateIconForRef, widget mode passes the ref to every main panel without matching,
     * and only once groupLoaded is true; pages are rebuilt only in pie mode.
     */
    public void updateIconView(String ref) {
        AppUtils.logValue(context, logTag, "updateIcon", ref);
        if (isWidgetGroup) {
            if (groupLoaded==true){
                for (ItemPanel el : allPanels) {
                    el.onItemSelected(context,ref);
                }
            }
        } else {
            if (AppUtils.isMainRef( ref)) {
                for (ItemPanel el : allPanels) {
                    if (AppUtils.panelRefFromIconRef(ref).equals(el.getRef())) {
                        AppUtils.logValue(context, logTag, "updateIcon el.getref()", el.getRef());
                        el.onItemSelected(context,ref);
                    }
                }
            } else {
                for (ItemPanel el : subPanels) {
                    if (AppUtils.panelRefFromIconRef(ref).equals(el.getRef())) {
                        el.onItemSelected(context,ref);
                    }
                }
            }
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The parameter carries a tag; widget mode updates main panels only and does not redraw.
     */
    public void updateIconByTag(String ref) {
        AppUtils.logValue(context, logTag, "updateIcon", ref);
        if (isWidgetGroup) {
            for (ItemPanel el : allPanels) {
                el.updateItemActionByTag(context,ref);
            }
        } else {
            for (ItemPanel el : allPanels) {
                el.updateItemActionByTag(context,ref);
            }
            for (ItemPanel el:subPanels) {
                el.updateItemActionByTag(context,ref);
            }
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The normalized ref names a newly built sub-panel, which is added to the page set; subPanels
     * is then reread from the set and everything saved.
     */
    public void setSubPanel(String ref) {

        ref=AppUtils.normalizeRef(ref);
        subPanel=new ItemPanel(context,ref,true);
        pageSet.addSubPanel(context,subPanel);
        subPanels=pageSet.getSubPanels();
        saveItemPageSet();
    }

    public void openSubPanel(String ref) {

        ref=AppUtils.normalizeRef(ref);
        ItemPanel found=null;
        // No break, so if several sub-panels share the ref the last one is shown.
        for (ItemPanel el:subPanels) {
            if (el.getRef().equals(ref)) found=el;
        }
        if (found !=null) {
            // A sub-panel with no available item is not shown, and openSubPanelRef keeps its
            // previous value.
            if (!found.hasNoAvailableItem()) {
                subPanelLayout.removeAllViews();
                subPanelLayout.addView(found.getView(context));
                subPanelLayout.setVisibility(View.VISIBLE);
                // The sub-panel replaces the pager on screen; closeSubPanel reverses this.
                pager.setVisibility(View.GONE);
                openSubPanelRef=ref;
            }
        }
    }

    public void closeSubPanel() {
        subPanelLayout.removeAllViews();
        subPanelLayout.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        openSubPanelRef="";
    }

    public void removeSubPanel(String ref) {

        // Removal uses the normalized ref, while the icon refresh below gets the ref as passed in.
        String panelRef=AppUtils.normalizeRef(ref);
        AppUtils.logValue(context,logTag,"removeSubPanel",panelRef);
        pageSet.removeSubPanel(context,panelRef);
        subPanels=pageSet.getSubPanels();
        updateIconForRef(ref);
    }

    final void updateBackground() {

        // A null bitmap keeps whatever image was set before.
        if (pageSet.getBackgroundBitmap(context)!=null) {
            backgroundImage.setImageBitmap(pageSet.getBackgroundBitmap(context));
        }
        // Alpha is a percentage scaled to 0-255; for example 50 gives 127.5, cut to 127 by the int
        // cast.
        float alpha=((float) pageSet.getAlphaValue()/100)*255;
        backgroundImage.setImageAlpha((int) alpha);
    }

    private void getPrefs() {
        sideName = "Right";
        leftEnabled = false;
        rightEnabled =  false;
    }

    @Override
    protected void onHide() {

    }

    @Override
    protected void onTouchUp(MotionEvent event) {

    }

    @Override
    protected void onTouchDown(MotionEvent event) {
        touchStartX = event.getX();
        touchStartY = event.getY();
    }

    @Override
    protected void onSwipeMove(MotionEvent event) {
        // Straight-line distance in pixels from the touch-down point.
        float dist = (float) Math.sqrt((event.getX() - touchStartX) * (event.getX() - touchStartX) +
                (event.getY() - touchStartY) * (event.getY() - touchStartY));

        // For example a move of 60 by 80 gives exactly 100 and does nothing, while 61 by 80 gives
        // about 100.6 and closes the current activity after setting the volume to 100.
        if (dist > 100) {

            AppUtils.setVolumeLevel(context,100);

            MyApp.closeCurrentActivity();


        }
    }

    @Override
    public boolean isTouchable() {
        return true;
    }

    /**
     * Pages are the views of visiblePanels, so a position is an index into that list.
     */
    public class PanelAdapter extends PagerAdapter {

        public PanelAdapter() {

        }

        @Override
        public Object instantiateItem(View container, int position) {

            // The panel builds its view, which is both added to the pager and cached in pageViews
            // under its position.
            View pageView = visiblePanels.get(position).getView(context);
            ((ViewPager) container).addView(pageView);
            pageViews.put(position, pageView);
            return pageView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
            pageViews.remove(position);
        }

        @Override
        public int getCount() {
            return visiblePanels.size();
        }

        @Override
        public boolean isViewFromObject(View container, Object object) {
            // instantiateItem returns the page view itself, so an identity comparison matches a
            // page to its key.
            return container == ((View) object);
        }

        // Forces every page to be rebuilt whenever the data set changes
        @Override
        public int getItemPosition(Object o) {
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            // Refiltering first makes getCount reflect panels that gained or lost available items
            // before the pager asks for it.
            if (!isWidgetGroup) {
                filterVisiblePanels();
            }
            super.notifyDataSetChanged();
        }
    }

}
