/*
 * Routes local broadcasts addressed to PhoneActivity into calls on that activity. Intents that
 * carry a "Message" string follow a command protocol. Each one needs an "id", and an id equal to
 * the one handled last is skipped, so a resent intent acts only once. A command shows a fragment,
 * dialog or picker, stores a preference before switching fragments, or starts another activity.
 * Intents without a "Message" use an integer "action" extra instead, covering finish, a cloud menu
 * refresh, forwarding a command, and setting actionFlag.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

class MessageReceiver2 extends BroadcastReceiver {
    final PhoneActivity activity;

    MessageReceiver2(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is expected to carry extras. Whether "Message" is present chooses between the
        // string-command path and the integer-action path below.
        Bundle extras = intent.getExtras();
        String message = extras.getString("Message");
        AppUtils.logEvent(context, PhoneActivity.logTag, "mMessageReceiver", message);
        if (message != null) {
            String id = extras.getString("id");
            // Only id-bearing intents are acted on. A message without an "id" is logged as an old
            // intent and otherwise ignored.
            if (id != null) {
                // Skip intents whose id was already handled
                if (!id.equals(activity.lastIntentId)) {
                    // The first five commands are switch cases. The rest are matched one after
                    // another inside default, and each branch breaks, so at most one command runs
                    // per intent.
                    switch (message) {
                        case "showtimepicker":
                            activity.showTimePicker();
                            break;
                        case "ChangeLogShown":
                            activity.showIntroIfNeeded();
                            break;
                        case "setAloudIcone":
                            activity.updateAloudIcon();
                            break;
                        case "updateIcone":
                            activity.updateIcon();
                            break;
                        case "openMp3File":
                            activity.openFilePicker();
                            break;
                        default:
                            if (message.equals("ishomeSet")) {
                                activity.showHomeSelectionDialog();
                                break;
                            }
                            if (message.equals("closeSWS")) {
                                activity.finish();
                                break;
                            }
                            if (message.equals("refreshfragment")) {
                                activity.showDefaultFragment();
                                break;
                            }
                            if (message.equals("refreshfragmenttype")) {
                                // The "data" extra is passed to refreshFragment unchanged, and it
                                // may be null.
                                String data = extras.getString("data");
                                AppUtils.logDebug(PhoneActivity.logTag, "refreshfragmenttype data", data);
                                activity.refreshFragment(data);
                                break;
                            }
                            if (message.equals("goback")) {
                                // "goback" re-shows whatever fragment name is held in the static
                                // PhoneActivity.currentFragmentName.
                                activity.showFragment(PhoneActivity.currentFragmentName);
                                break;
                            }
                            if (message.equals("finish")) {
                                activity.finish();
                                break;
                            }
                            if (message.equals("showsetwidgetgroups")) {
                                activity.showFragment("SetWidgetGroupsFragment");
                                break;
                            }
                            if (message.equals("editwidgetgroup")) {
                                // The ref is written to the "currentWidgetGroup" preference before
                                // the fragment is shown. "newwidgetgroup" below follows the same
                                // steps.
                                AppUtils.putStringPref(context, "currentWidgetGroup", extras.getString("ref"));
                                activity.showFragment("SetWidgetsFragment");
                                break;
                            }
                            if (message.equals("editwebpage")) {
                                AppUtils.putStringPref(context, "currentwebpage", extras.getString("ref"));
                                activity.showFragment("SetWebPageFragment");
                                break;
                            }
                            if (message.equals("newwidgetgroup")) {
                                AppUtils.putStringPref(context, "currentWidgetGroup", extras.getString("ref"));
                                activity.showFragment("SetWidgetsFragment");
                                break;
                            }
                            if (message.equals("SetSmartGroupFragment")) {
                                AppUtils.putStringPref(context, "currentSmartGroup", extras.getString("ref"));
                                activity.showFragment("SetSmartGroupFragment");
                                break;
                            }
                            if (message.equals("SelectSmartGroupFragment")) {
                                activity.showFragment("SelectSmartGroupFragment");
                                break;
                            }
                            if (message.equals("newwebpage")) {
                                // Unlike "editwebpage", which stores the sent ref, "newwebpage"
                                // stores an empty "currentwebpage" before opening
                                // SetWebPageFragment.
                                AppUtils.putStringPref(context, "currentwebpage", "");
                                activity.showFragment("SetWebPageFragment");
                                break;
                            }
                            // "StopSOS", "olddirmoved" and any unrecognised message all reach a
                            // break with no action. Only "startActivity" goes on to launch
                            // something.
                            if (!message.equals("StopSOS")) {
                                if (!message.equals("startActivity")) {
                                    if (message.equals("olddirmoved")) {
                                    }
                                    break;
                                }
                                // The "classe" extra must be present, because equals is called on
                                // it. Names other than the four compared below start nothing.
                                String classe = extras.getString("classe");
                                AppUtils.logDebug(PhoneActivity.logTag, "startActivity classe", classe);
                                if (classe.equals("SelectDefTouchAreaType")) {
                                    AppUtils.startActivityWithExtra(context, SelectDefTouchAreaType.class, "action", "init");
                                } else {
                                    if (classe.equals("SetWidgetBehaviourActivityNew")) {
                                        extras.getString("isnew");
                                    } else {
                                        if (classe.equals("EditIconActivity")) {
                                            // Both IconEditActivity launches pass the sent
                                            // "iconref". They differ only in action: "itempanel"
                                            // here, "addwidget" for "EditIconActivityaddwidget".
                                            AppUtils.startActivityWithExtras(context, IconEditActivity.class, "iconref", extras.getString("iconref"), "action", "itempanel");
                                        } else {
                                            if (classe.equals("EditIconActivityaddwidget")) {
                                                AppUtils.startActivityWithExtras(context, IconEditActivity.class, "iconref", extras.getString("iconref"), "action", "addwidget");
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            break;
                    }
                }
                // Set for every id-bearing intent, whether it was handled, skipped or unknown.
                // Only the immediately previous id is remembered. Ids a, a, b: the second a is
                // skipped. Ids a, b, a: all three run.
                activity.lastIntentId = id;
            } else {
                AppUtils.logEvent(context, PhoneActivity.logTag, "SetPieFragment ref", "old intent");
            }
        } else {
            // Bundle.getInt returns 0 when "action" is absent, and no case matches 0, so such an
            // intent does nothing. Values 1, 2, 4 and 12 are handled, and any other value is
            // ignored.
            int action = extras.getInt("action");
            Log.d(PhoneActivity.className, "onReceive: " + String.valueOf(action));
            switch (action) {
                case 1:
                    activity.finish();
                    break;
                case 4:
                    activity.refreshCloudMenu();
                    break;
                case 8:
                    extras.getString("Data");
                    break;
                case 2:
                    String info = extras.getString("info");
                    Log.d(PhoneActivity.className, "SEND_MESSAGE: " + info);
                    // A SEND_MESSAGE without "info" is only logged, and nothing is forwarded to
                    // sendCommand.
                    if (info != null) {
                        AppUtils.logEvent(context, PhoneActivity.logTag, "SEND_MESSAGE", info);
                        activity.sendCommand(info);
                        break;
                    }
                    break;
                case 12:
                    activity.actionFlag = true;
                    break;
            }
        }
    }
}
