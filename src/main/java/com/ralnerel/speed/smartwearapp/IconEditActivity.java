/*
 * Lets the user choose what the icon named by the "iconref" extra should do, starting from a grid
 * of tile types and drilling into sub-lists for some of them. onCreate reads the extras, builds
 * the top-level list with buildItems while category is empty, and routes grid taps through
 * IconItemClickListener to onItemSelected. Each tap either finishes the activity, saves a choice
 * through saveSelection and finishes, or sets category and rebuilds the list, adapter and title as
 * a single column. A HelpReceiver registered for local broadcasts on "EditIconActivity" shows help
 * dialogs from the same items list, and onDestroy unregisters it.
 */
package com.ralnerel.speed.smartwearapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;
import android.widget.TextView;

import com.ralnerel.speed.link.actions.HelpItem;
import com.ralnerel.speed.link.actions.ItemAction;
import com.ralnerel.speed.link.actions.ItemIcon;
import com.ralnerel.speed.link.a.IconListAdapter;

import java.util.ArrayList;
import java.util.List;

public class IconEditActivity extends Activity {
    /**
     * Reference of the icon being edited, taken from the extras; saveSelection stores it in the
     * ItemIcon, and it is also passed to isSubPanelAllowed and requestServiceAccess.
     */
    String iconRef;
    /**
     * The "action" extra; the code only tests it for "onetap".
     */
    String action;
    /**
     * Set only by HelpReceiver when it gets a "next" message.
     */
    String type;
    /**
     * Base context, used for preferences, logging and the broadcast manager.
     */
    public Context context;
    /**
     * The activity itself, used for the help dialog and for the adapters created while drilling
     * down.
     */
    Context activityContext;
    /**
     * Help dialog that HelpReceiver creates and HelpDialogDismissListener dismisses.
     */
    MaterialDialog dialog;
    private GridView gridView;
    private IconListAdapter adapter;
    private TextView titleView;
    /**
     * List currently on screen; the adapter shows it, and both onItemSelected and HelpReceiver
     * index it by grid position, so it must be replaced whenever the adapter is.
     */
    ArrayList<HelpItem> items = new ArrayList();
    List<ConfigItem> pendingItems = new ArrayList();
    String selectedAction = "";
    /**
     * Empty means the top level; otherwise it holds the id of the last tapped item, which chooses
     * both the list buildItems returns and the title.
     */
    String category = "";
    String selectedType = "";
    private String logTag = "EditIconActivity";
    String extra = "";
    /**
     * Set to true when a help dialog is shown and cleared by its dismiss button.
     */
    Boolean dialogShown = false;
    /**
     * True when the "action" extra is "onetap"; it removes the Information and Weather tiles from
     * the top level.
     */
    Boolean oneTap = false;
    /**
     * Created with the field so that onCreate can register it and onDestroy can unregister the
     * same instance.
     */
    private BroadcastReceiver receiver = new HelpReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getBaseContext();
        this.activityContext = this;
        this.setContentView(R.layout.editicon);
        // The starting intent must carry extras with "iconref" and "action"; a missing bundle or a
        // missing "action" throws NullPointerException here or at the equals test.
        Bundle b = this.getIntent().getExtras();
        this.iconRef = b.getString("iconref");
        this.action = b.getString("action");
        if (this.action.equals("onetap")) {
            this.oneTap = true;
        }

        AppUtils.log(this.context, this.logTag, "iconref", this.iconRef);
        this.gridView = this.findViewById(R.id.mGridView);
        AppUtils.log(this.context, this.logTag, "test", "test");
        // category is still empty at this point, so this gives the top-level list.
        this.items = this.buildItems();
        AppUtils.log(this.context, this.logTag, "test2", "test");
        this.titleView = this.findViewById(R.id.titre);
        // titleView must be assigned before updateTitle, which writes into it.
        this.updateTitle();
        AppUtils.log(this.context, this.logTag, "test3", "test");
        // The top level uses the row_editicon grid layout, while drilled-down lists switch to
        // row_list_editicon.
        this.adapter = new IconListAdapter(this, R.layout.row_editicon, this.items);
        this.gridView.setAdapter(this.adapter);
        AppUtils.log(this.context, this.logTag, "test4", "test");
        this.gridView.setOnItemClickListener(new IconItemClickListener(this));
        // Registered here and unregistered in onDestroy; broadcasts sent to "EditIconActivity"
        // reach HelpReceiver only while the activity is alive.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.receiver, new IntentFilter("EditIconActivity"));
    }

    /**
     * Builds the HelpItem list for the current category, using three-argument items at the top
     * level and four-argument items in sub-lists. The top level has 14 fixed tiles plus up to 4
     * conditional ones (WidgetGroup, Information, Weather, SubPanel), so from 14 to 18 entries.
     * The order of the adds is the on-screen order, and positions map straight back to these
     * items.
     */
    private ArrayList<HelpItem> buildItems() {
        AppUtils.log(this.context, this.logTag, "test000", "test");
        ArrayList items = new ArrayList();
        if (this.category.equals("")) {
            AppUtils.log(this.context, this.logTag, "test000", "test1");
            AppUtils.isSubPanelAllowed(this.iconRef);


            items.add(new HelpItem("Time", this.getString(R.string.timewidgets), "time2"));
            items.add(new HelpItem("Grid", this.getString(R.string.appsgrid), "apps"));

            String parentGroupRef = AppUtils.getString(this.context, "parentgroupref", "");
            AppUtils.log(this.context, this.logTag, "parentgroupref", parentGroupRef);


            // The WidgetGroup tile appears only when some widget group other than the parent group
            // exists.
            if (!isWidgetGroupEmpty()) {
                AppUtils.log(this.context, this.logTag, "WidgetGroup", "WidgetGroup");
                items.add(new HelpItem("WidgetGroup", this.getString(R.string.widgetgrouptext), "roundlayout"));
            }
            items.add(new HelpItem("SmartGroups", this.getString(R.string.smartgroups), "smartgroup"));

            items.add(new HelpItem("Player", this.getString(R.string.musicremotecontrol), "play"));
            items.add(new HelpItem("Action", this.getString(R.string.actions), "action"));
            HelpItem information = new HelpItem("Information", this.getString(R.string.information), "information");

            // Hidden when oneTap is set, which shifts the positions of every later tile by one.
            if (!this.oneTap) {
                items.add(information);
            }
            items.add(new HelpItem("notifications", this.getString(R.string.notifs), "notifications"));
            items.add(new HelpItem("App", this.getString(R.string.oneapp), "iconsize2"));
            items.add(new HelpItem("Contact", this.getString(R.string.contacts), "avatar"));

            HelpItem weather = new HelpItem("Weather", this.getString(R.string.weather), "weather");
            if (!this.oneTap) {
                items.add(weather);
            }
            items.add(new HelpItem("Harmony", this.getString(R.string.harmonyhub), "harmonyhub"));
            items.add(new HelpItem("WebFeatures", this.getString(R.string.webfeatures), "webpage"));
            items.add(new HelpItem("Messaging", this.getString(R.string.messaging), "writemessage"));
            items.add(new HelpItem("Tasker", this.getString(R.string.tasks), "tasker"));
            items.add(new HelpItem("Sos", this.getString(R.string.sendsos), "sosnb"));

            AppUtils.log(this.context, this.logTag, "test000", "test4");
            // SubPanel is offered only when AppUtils allows a sub-panel for this icon reference.
            if (AppUtils.isSubPanelAllowed(this.iconRef)) {
                items.add(new HelpItem("SubPanel", this.getString(R.string.subpanel), "folder"));
            }
            items.add(new HelpItem("Face", this.getString(R.string.setface), "clockface"));


        } else if (this.category.equals("Action") | this.category.equals("App")) {
            items.add(new HelpItem("watch", this.getString(R.string.watch), "watch"));
            items.add(new HelpItem("phone", this.getString(R.string.phone), "phone"));
        } else if (this.category.equals("WebFeatures")) {
            items.add(new HelpItem("CustomWebPage", this.getString(R.string.anywebpage), "anywebpage", "anywebpage"));
            items.add(new HelpItem("WebPage", this.getString(R.string.monitorwebpage), "watchwebpage", "webfeatures"));
            items.add(new HelpItem("Ifttt", this.getString(R.string.ifttttrigger), "ifttt", "ifttt"));
            items.add(new HelpItem("Url", this.getString(R.string.httpurl), "weburl", "httpurl"));
        } else if (this.category.equals("Messaging")) {
            items.add(new HelpItem("twitter", this.getString(R.string.posttwitter), "tweet", "tweet"));
            items.add(new HelpItem("facebookstatus", this.getString(R.string.facebookstatus), "facebookstatus", "facebookstatus"));
            items.add(new HelpItem("replytonotif", this.getString(R.string.replytonotif), "replytonotif", "replytonotif"));
        } else if (this.category.equals("SmartGroups")) {
            items.add(new HelpItem("facegroup", this.getString(R.string.facegroup), "smartgroupsface", "facegroup"));
        } else if (!this.category.equals("multimedia")) {
            if (this.category.equals("Time")) {
                items.add(new HelpItem("timer", this.getString(R.string.countdown), "timer", "countdown"));
                items.add(new HelpItem("stopwatch", this.getString(R.string.stopwatch), "stopwatch2", "stopwatch"));
            }
        }

        AppUtils.log(this.context, this.logTag, "test000", "test5");
        return items;
    }

    /**
     * Handles a tap. Outside Action/App the tapped id becomes the new category, so a tap either
     * finishes or drills down. Inside Action/App it saves the chosen target.
     */
    void onItemSelected(int itemIndex) {
        // Outside Action/App, the tapped item's id replaces category before any test, so from here
        // on category can hold a leaf id such as "Sos".
        if (!this.category.equals("Action") && !this.category.equals("App")) {
            this.category = this.items.get(itemIndex).getItemId();
            if (this.category.equals("Sos")) {
                this.finish();
            } else if (this.category.equals("CustomWebPage")) {
                this.saveSelection("anywebpage");
                this.finish();
            } else if (this.category.equals("twitter")) {
                // Twitter is saved only when the "twitterisallowed" flag is set; otherwise access
                // is requested for this icon and the activity finishes without saving anything.
                if (AppUtils.getBoolean(this.context, "twitterisallowed", false)) {
                    this.saveSelection("tweet");
                    this.finish();
                } else {
                    AppUtils.requestServiceAccess(this.context, "twitter", this.iconRef);
                    this.finish();
                }
            } else if (this.category.equals("facebookstatus")) {
                // Same rule as Twitter, using the "facebookisallowed" flag and the "facebook"
                // service name.
                if (AppUtils.getBoolean(this.context, "facebookisallowed", false)) {
                    this.saveSelection("facebookstatus");
                    this.finish();
                } else {
                    AppUtils.requestServiceAccess(this.context, "facebook", this.iconRef);
                    this.finish();
                }
            } else if (this.category.equals("replytonotif")) {
                this.saveSelection("replytonotif");
                this.finish();
            } else if (this.category.equals("Tasker")) {
                this.finish();
            } else if (this.category.equals("WebPage")) {
                this.finish();
            } else if (this.category.equals("Ifttt")) {
                this.finish();
            } else if (this.category.equals("Url")) {
                this.finish();
            } else if (this.category.equals("WidgetGroup")) {
                this.finish();
            } else if (this.category.equals("facegroup")) {
                this.finish();
            } else if (this.category.equals("Weather")) {
                this.finish();
            } else if (!this.category.equals("stopwatch") && !this.category.equals("timer")) {
                if (this.category.equals("Face")) {
                    this.finish();
                } else if (this.category.equals("Grid")) {
                    this.finish();
                } else if (!this.category.equals("Contact")) {
                    if (this.category.equals("Information")) {
                        this.finish();
                    } else if (this.category.equals("Player")) {
                        this.finish();
                    } else if (this.category.equals("notifications")) {
                        this.finish();
                    } else if (this.category.equals("Action") | this.category.equals("App")) {
                        // Drill-down sequence: switch to one column, rebuild items for the new
                        // category, notify the old adapter, set the title, then install a new
                        // list-row adapter. For example, tapping Messaging sets category to
                        // "Messaging", gives 3 items (twitter, facebookstatus, replytonotif) and
                        // falls to the selecttarget title.
                        this.gridView.setNumColumns(1);
                        this.items = this.buildItems();
                        this.adapter.notifyDataSetChanged();
                        this.updateTitle();
                        this.adapter = new IconListAdapter(this.activityContext, R.layout.row_list_editicon, this.items);
                        this.gridView.setAdapter(this.adapter);
                    } else if (this.category.equals("SubPanel")) {
                        this.finish();
                    } else if (this.category.equals("WebFeatures")) {
                        // Gives the four web entries; of these, only CustomWebPage saves a
                        // selection, while WebPage, Ifttt and Url just finish.
                        this.gridView.setNumColumns(1);
                        this.items = this.buildItems();
                        this.adapter.notifyDataSetChanged();
                        this.updateTitle();
                        this.adapter = new IconListAdapter(this.activityContext, R.layout.row_list_editicon, this.items);
                        this.gridView.setAdapter(this.adapter);
                    } else if (this.category.equals("Messaging")) {
                        this.gridView.setNumColumns(1);
                        this.items = this.buildItems();
                        this.adapter.notifyDataSetChanged();
                        this.updateTitle();
                        this.adapter = new IconListAdapter(this.activityContext, R.layout.row_list_editicon, this.items);
                        this.gridView.setAdapter(this.adapter);
                    } else if (this.category.equals("SmartGroups")) {
                        this.gridView.setNumColumns(1);
                        this.items = this.buildItems();
                        this.adapter.notifyDataSetChanged();
                        this.updateTitle();
                        this.adapter = new IconListAdapter(this.activityContext, R.layout.row_list_editicon, this.items);
                        this.gridView.setAdapter(this.adapter);
                    } else if (this.category.equals("multimedia")) {
                        this.gridView.setNumColumns(1);
                        this.items = this.buildItems();
                        this.adapter.notifyDataSetChanged();
                        this.updateTitle();
                        this.adapter = new IconListAdapter(this.activityContext, R.layout.row_list_editicon, this.items);
                        this.gridView.setAdapter(this.adapter);
                    } else if (this.category.equals("Time")) {
                        // Gives the timer and stopwatch entries, and tapping either matches no
                        // branch above.
                        this.gridView.setNumColumns(1);
                        this.items = this.buildItems();
                        this.adapter.notifyDataSetChanged();
                        this.updateTitle();
                        this.adapter = new IconListAdapter(this.activityContext, R.layout.row_list_editicon, this.items);
                        this.gridView.setAdapter(this.adapter);
                    }
                }
            }
        } else if (this.category.equals("Action") | this.category.equals("App")) {
            // Saves the chosen target before finish, as the other terminal picks do.
            this.selectedAction = this.items.get(itemIndex).getItemId();
            // category stays Action or App here, so the saved id is the tapped watch or phone
            // entry.
            this.saveSelection(this.selectedAction);
            if (this.category.equals("Action")) {
                this.finish();
            } else if (this.category.equals("App")) {
                this.finish();
            }
        }

    }

    /**
     * Only the empty, WebFeatures, multimedia, SmartGroups and Time categories have their own
     * titles; Action, App, Messaging and any leaf id fall to selecttarget.
     */
    private void updateTitle() {
        if (this.category.equals("")) {
            this.titleView.setText(R.string.selecttype);
        } else if (this.category.equals("WebFeatures")) {
            this.titleView.setText(R.string.webfeatures);
        } else if (this.category.equals("multimedia")) {
            this.titleView.setText(R.string.multimedia);
        } else if (this.category.equals("SmartGroups")) {
            this.titleView.setText(R.string.selectsmartgrouptype);
        } else if (this.category.equals("Time")) {
            this.titleView.setText(R.string.timewidgets);
        } else {
              this.titleView.setText(R.string.selecttarget);
        }

    }

    /**
     * Wraps the chosen id in an ItemAction, pairs it with iconRef in an ItemIcon, and persists it
     * through AppUtils.saveItemIcon.
     */
    private void saveSelection(String selectedAction) {
        ItemAction action = new ItemAction(selectedAction, this.context);
        ItemIcon item = new ItemIcon(this.iconRef, action);
        AppUtils.saveItemIcon(this.context, item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.log(this.context, this.logTag, this.logTag, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.log(this.context, this.logTag, this.logTag, "onDestroy");
        // LocalBroadcastManager.getInstance returns one manager per process, so unregistering
        // through the application context reaches the receiver that was registered through the
        // base context.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(this.receiver);
    }

    /**
     * Reads the "widgetgroup" list, removes one entry equal to the parent group, and reports
     * whether anything is left. For example, ["a","b"] with parent "a" leaves ["b"] and gives
     * false, and ["a"] with parent "a" gives true.
     */
    public Boolean isWidgetGroupEmpty() {
        String parentGroupRef = AppUtils.getString(this.context, "parentgroupref", "");
        AppUtils.log(this.context, this.logTag, "parentgroupref", parentGroupRef);

        List<String> groupList = AppUtils.getStringList(this.context, "widgetgroup");

        int index = 0;
        int removeItem = -1;
        // The loop keeps the last matching index, so only one occurrence is removed: ["a","a"]
        // with parent "a" drops index 1 and leaves size 1.
        for (String item : groupList) {
            if (item.equals(parentGroupRef)) {
                removeItem = index;
            }
            index++;
        }
        if (removeItem > -1) {
            // removeItem is an int, so this calls List.remove(int) and removes by position, not by
            // value.
            groupList.remove(removeItem);
        }

        AppUtils.logValue(this.context, this.logTag, "isGoupListEmpty", groupList.size());
        Boolean isGroupListEmpty = false;
        if (groupList.size() == 0) {
            isGroupListEmpty = true;
        }
        return isGroupListEmpty;
    }
}
