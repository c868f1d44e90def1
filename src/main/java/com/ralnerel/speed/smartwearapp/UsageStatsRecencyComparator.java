/*
 * Sorts UsageStats with the most recently used first: compareByLastUsed returns -1 when first has
 * the later getLastTimeUsed (for example 200 against 100), 0 when they are equal, and 1 otherwise.
 */
package com.ralnerel.speed.smartwearapp;

import android.app.usage.UsageStats;

import java.util.Comparator;

/**
 * Comparator to order Application Packages by recency.
 */
final class UsageStatsRecencyComparator implements Comparator<Object> {

    public int compare(Object o1, Object o2) {
        return compareByLastUsed((UsageStats) o1, (UsageStats) o2);
    }

    public int compareByLastUsed(UsageStats first, UsageStats second) {
        if (first.getLastTimeUsed() > second.getLastTimeUsed())
            return -1;
        else if (first.getLastTimeUsed() == (second.getLastTimeUsed()))
            return 0;
        else
            return 1;
    }
}
