/*
 * Comparator for TriggersFragment.loadTriggers; compare casts both arguments and delegates to
 * compareTriggers.
 */
package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.actions.VibrationTrigger;

import java.util.Comparator;

class TriggerComparator implements Comparator {

    final TriggersFragment outer;

    TriggerComparator(TriggersFragment outer) {
        this.outer = outer;
    }

    @Override
    public int compare(Object lhs, Object rhs){

        // Because this is a raw type, any element that is not a VibrationTrigger throws
        // ClassCastException here.
        return compareTriggers((VibrationTrigger) lhs, (VibrationTrigger) rhs);


}

    // orders triggers by ascending speed
    public int compareTriggers(VibrationTrigger lhs, VibrationTrigger rhs){

        // Example: speeds 80 and 50 return 1, so 50 sorts first. Equal speeds return 0, and
        // because Collections.sort is stable, those triggers keep their stored order.
        if (lhs.getSpeed() > rhs.getSpeed()) return 1;

        if (lhs.getSpeed() < rhs.getSpeed()) return -1;


        return 0;
    }


}
