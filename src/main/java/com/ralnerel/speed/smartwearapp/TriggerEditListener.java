package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.actions.VibrationTrigger;
import com.ralnerel.speed.link.dialog.GetAlertDialog;

class TriggerEditListener implements GetAlertDialog.AlertListener {

    /**
     * The listed trigger, which the dialog does not edit, used to find the entry to replace.
     */
    final VibrationTrigger trigger;
    final TriggersFragment owner;

    TriggerEditListener(TriggersFragment owner, VibrationTrigger trigger) {
        this.owner = owner;
        this.trigger = trigger;
    }


    @Override
    public void onAlertSet(VibrationTrigger newTrigger){


        // A null result is ignored, so nothing is saved or refreshed.
        if (newTrigger != null) {

            AppUtils.replaceTrigger(trigger, newTrigger);

            // Reloads from storage so the replaced trigger shows in sorted position.
            owner.refreshTriggers();


        }

    }


}
