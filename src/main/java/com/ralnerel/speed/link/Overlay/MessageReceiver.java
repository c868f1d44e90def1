/*
 * Turns local broadcasts sent to a SlideAppView into calls on that view. The command comes from
 * the "Message" extra and its arguments from other extras. "open" and "close" toggle the panel
 * layout and persist the "panelvisible" flag. Every other message, "close" included, is handled
 * only when its "id" extra is not "intentId". Those messages pass through three chains: one run
 * only outside widget-group mode, one run outside it or once the group is loaded, and one run in
 * either mode. Most handlers call a method on each main panel and each sub-panel, then notify the
 * owner's pager adapter so the pages are rebuilt.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralnerel.speed.link.actions.ItemPanel;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;

class MessageReceiver extends BroadcastReceiver {

    /**
     * The view whose fields and methods every handler reads and changes; the receiver keeps no
     * state of its own.
     */
    final SlideAppView owner;

    MessageReceiver(SlideAppView owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The command name; every broadcast is logged with it and with the owner's page set ref
        // before any command is matched.
        String message = intent.getStringExtra("Message");
        AppUtils.logValue(context, owner.logTag, "SlideAppView message", message);
        AppUtils.logValue(context, owner.logTag, "SlideAppView ref", owner.pageSet.getRef());

        // Hiding here does not end handling: "close" is not "open", so it also goes through the
        // else branch below and its id check.
        if (message.equals("close")) {
            owner.panelsLayout.setVisibility(View.GONE);
            AppUtils.saveBoolean(context, "panelvisible", false);
        }

        if (message.equals("open")) {
            owner.panelsLayout.setVisibility(View.VISIBLE);
            AppUtils.saveBoolean(context, "panelvisible", true);

            // Badges are refreshed on open only when the "updatebadges" flag is set; updateBadges
            // clears that flag, so one pending refresh runs on the next open.
            if (AppUtils.getBooleanSetting(context, "updatebadges", false)) {
                owner.updateBadges();
            }
        } else {

            String id = intent.getStringExtra("id");

            // Broadcasts whose id is "intentId" are dropped here, and lastMessageId is left
            // unchanged for them.
            if (!id.equals("intentId")) {

                    // Sub-panel commands apply only to a non-widget view; a view on which neither
                    // setPieView nor a widget setter has run still has a null flag and is treated
                    // as non-widget here.
                    if ((owner.isWidgetGroup == null) || (!owner.isWidgetGroup)) {
                        if (message.equals("updatesubpanel")) {
                            String subpanelref = intent.getStringExtra("subpanelref");
                            // The icon refresh runs before setSubPanel creates and saves the new
                            // sub-panel for the same ref.
                            owner.updateIconForRef(subpanelref);
                            owner.setSubPanel(subpanelref);
                        } else if (message.equals("closeSubPanel")) {
                            owner.closeSubPanel();
                        } else if (message.equals("opensupbanel")) {
                            String subpanelref = intent.getStringExtra("subpanelref");
                            owner.openSubPanel(subpanelref);
                        } else if (message.equals("removeSubPanel")) {
                            String subpanelref = intent.getStringExtra("subpanelref");
                            owner.removeSubPanel(subpanelref);
                        } else if (message.equals("updateFolderIcon")) {
                            String photoLocation = intent.getStringExtra("file");

                            // Folder icons are refreshed on main panels only, not on sub-panels.
                            for (ItemPanel el : owner.allPanels) el.updateFolderIcon(context, photoLocation);

                            owner.pagerAdapter.notifyDataSetChanged();
                        } else if (message.equals("updateDigitalClock")) {

                            for (ItemPanel el : owner.allPanels) el.onDigitalClockChanged(context);
                            // The clock update reaches sub-panels too, unlike the folder icon
                            // update above.
                            for (ItemPanel el : owner.subPanels) el.onDigitalClockChanged(context);

                            owner.pagerAdapter.notifyDataSetChanged();
                        }
                    }


                    // The second chain runs at once for a pie view, and for a widget group only
                    // after initWidgetGroup has set groupLoaded.
                    if ((!owner.isWidgetGroup) | (owner.isWidgetGroup & owner.groupLoaded == true)) {

                        if (message.equals("update")) {
                            for (ItemPanel el : owner.allPanels) el.reloadFromRef(context);
                            for (ItemPanel el : owner.subPanels) el.reloadFromRef(context);


                            owner.pagerAdapter.notifyDataSetChanged();
                        } else if (message.equals("updateref")) {
                            String reftoupdate = intent.getStringExtra("reftoupdate");
                            AppUtils.logValue(context, owner.logTag, "updateref reftoupdate", reftoupdate);
                            owner.updateIconForRef(reftoupdate);
                        } else if (message.equals("updateSmartGroups")) {
                            AppUtils.logValue(context, owner.logTag, "updateSmartGroups", "updateSmartGroups");
                            owner.refreshAll();
                        } else if (message.equals("updateIconView")) {
                            String reftoupdate = intent.getStringExtra("reftoupdate");
                            AppUtils.logValue(context, owner.logTag, "updateIconView reftoupdate", reftoupdate);
                            owner.updateIconView(reftoupdate);
                        } else if (message.equals("updateIconbyTag")) {
                            String tag = intent.getStringExtra("tag");
                            AppUtils.logValue(context, owner.logTag, "updateIconbyTag Tag", tag);
                            owner.updateIconByTag(tag);

                        } else if (message.equals("updatesos")) { {

                            for (ItemPanel el : owner.allPanels) el.refreshSosItems(context);
                            for (ItemPanel el : owner.subPanels) el.refreshSosItems(context);
                            owner.pagerAdapter.notifyDataSetChanged();

                            }
                        } else if (message.equals("updateIconContact")) {
                            String file = intent.getStringExtra("contacttoupdate");
                            for (ItemPanel el : owner.allPanels) el.updateIconContact(context, file);
                            for (ItemPanel el : owner.subPanels) el.updateIconContact(context, file);
                            owner.pagerAdapter.notifyDataSetChanged();
                        } else if (message.equals("updateIconNotifs")) {
                            // Refreshes shortcuts directly, without looking at the updatebadges
                            // flag used on open.
                            owner.updateBadges();
                        } else if (message.equals("updateHarmonyActivities")) {
                            for (ItemPanel el : owner.allPanels) el.updateHarmonyActivities(context);
                            for (ItemPanel el : owner.subPanels) el.updateHarmonyActivities(context);

                            owner.pagerAdapter.notifyDataSetChanged();
                        } else if (message.equals("updateIconBitmap")) {
                            String file = intent.getStringExtra("file");


                            AppUtils.logInfo(owner.logTag, "file", file);

                            for (ItemPanel el : owner.allPanels) el.updateIconBitmap(context, file);
                            for (ItemPanel el : owner.subPanels) el.updateIconBitmap(context, file);

                            owner.pagerAdapter.notifyDataSetChanged();
                        } else if (message.equals("updateIconlastphoneapp")) {
                            for (ItemPanel el : owner.allPanels) el.onLastPhoneAppUpdate(context);
                            for (ItemPanel el : owner.subPanels) el.onLastPhoneAppUpdate(context);
                            owner.pagerAdapter.notifyDataSetChanged();
                        } else if (message.equals("updateIconAvatar")) {
                            String file = intent.getStringExtra("file");
                            for (ItemPanel el : owner.allPanels) el.updateAvatar(context, file);
                            for (ItemPanel el : owner.subPanels) el.updateAvatar(context, file);
                            owner.pagerAdapter.notifyDataSetChanged();
                        } else if (message.equals("updateIconAnyPng")) {
                            for (ItemPanel el : owner.allPanels) el.refreshPhoneItem(context);
                            for (ItemPanel el : owner.subPanels) el.refreshPhoneItem(context);
                            owner.pagerAdapter.notifyDataSetChanged();
                        } else if (message.equals("updateIconApp")) {
                            String Apptoupdate = intent.getStringExtra("Apptoupdate");
                            AppUtils.logValue(context, owner.logTag, "updateIconApp", Apptoupdate);

                            for (ItemPanel el : owner.allPanels) el.onIconAppUpdate(context, Apptoupdate);
                            for (ItemPanel el : owner.subPanels) el.onIconAppUpdate(context, Apptoupdate);
                            owner.pagerAdapter.notifyDataSetChanged();
                        } else if (message.equals("updateIconWeather")) {
                            String data = intent.getStringExtra("data");
                            for (ItemPanel el : owner.allPanels) el.updateWeather(context, data);
                            for (ItemPanel el : owner.subPanels) el.updateWeather(context, data);
                            owner.pagerAdapter.notifyDataSetChanged();
                        }
                    }

                    // updatePage is handled in both modes; the condition below filters by the kind
                    // of ref instead.
                    if (message.equals("updatePage")) {
                        String reftoupdate = intent.getStringExtra("reftoupdate");

                        Boolean found = false;

                        // A ref is handled only when its kind matches this view: a non-group ref
                        // by a pie view, a group ref by a widget group. For example, a group ref
                        // sent to a pie view makes both sides false, so nothing is reloaded or
                        // saved.
                        if (((!AppUtils.isGroupRef(reftoupdate)) & (!owner.isWidgetGroup)) | ((AppUtils.isGroupRef(reftoupdate)) & (owner.isWidgetGroup))) {


                            if (AppUtils.isMainPanelRef(reftoupdate)) {

                                // Every main panel with an equal ref is reloaded in place; found
                                // records whether any matched.
                                for (ItemPanel el : owner.allPanels) {
                                    if (el.getRef().equals(reftoupdate)) {
                                        el.reloadFromRef(context);
                                        found = true;
                                    }
                                }
                                // No main panel had this ref, so the whole set is reread from the
                                // owner's own ref and the shared panel count is refreshed; with
                                // zero panels left, the current activity is closed.
                                if (!found) {
                                    owner.loadPageSet(owner.ref, false);
                                    SlideAppView.panelCount = owner.allPanels.size();

                                    if (SlideAppView.panelCount == 0) {
                                        MyApp.closeCurrentActivity();
                                    }
                                }
                            } else {

                                for (ItemPanel el : owner.subPanels) {
                                    if (el.getRef().equals(reftoupdate)) {
                                        el.reloadFromRef(context);
                                        found = true;
                                    }
                                }

                                // A sub-panel not found here triggers a full reload; if that ref
                                // was the open sub-panel, it is reopened so its new view replaces
                                // the old one.
                                if (!found) {
                                    owner.loadPageSet(owner.ref, true);
                                    if (owner.openSubPanelRef.equals(reftoupdate))

                                    {
                                        owner.openSubPanel(reftoupdate);
                                    }
                                }
                            }
                            // Both branches end by writing the panel lists back into the page set,
                            // sending it to the wearable and rebuilding the pages.
                            owner.saveItemPageSet();
                            owner.pagerAdapter.notifyDataSetChanged();
                        }
                    } else if (message.equals("updateLocalWidgets")) {
                            // These two commands do nothing when no page set has been loaded yet,
                            // since allPanels is still null then.
                            if (owner.allPanels != null) {
                                for (ItemPanel el : owner.allPanels) el.refreshVisible(context);
                                for (ItemPanel el : owner.subPanels) el.refreshVisible(context);
                                owner.pagerAdapter.notifyDataSetChanged();
                            }
                        } else if (message.equals("updatequicksettings")) {
                            String data = intent.getStringExtra("data");
                            if (owner.allPanels != null) {
                                for (ItemPanel el : owner.allPanels) el.onDataChanged(context, data);
                                for (ItemPanel el : owner.subPanels) el.onDataChanged(context, data);
                                owner.pagerAdapter.notifyDataSetChanged();
                            }
                    } else if (message.equals("updateIconLayout")) {
                    // Rereads the set from the owner's ref and refreshes the static panel count
                    // shared by all SlideAppView instances.
                    owner.loadPageSet(owner.ref, true);
                    SlideAppView.panelCount = owner.allPanels.size();
                    owner.pagerAdapter.notifyDataSetChanged();
                } else if (message.equals("updatePageSet")) {
                    String reftoupdate = intent.getStringExtra("reftoupdate");
                    // Loads the set named in the extra, which may differ from owner.ref; owner.ref
                    // is not changed, so later reloads by owner.ref return to the earlier set.
                    owner.loadPageSet(reftoupdate, true);
                    owner.updateBackground();
                }

                // Set for every message that passed the id check, whether or not any chain matched
                // it.
                owner.lastMessageId = id;
            }
        }
    }
}
