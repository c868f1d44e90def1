package com.ralnerel.speed.smartwearapp;

import static org.junit.Assert.assertEquals;

import android.app.usage.UsageStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(RobolectricTestRunner.class)
public class UsageStatsRecencyComparatorTest {

    private static UsageStats used(String pkg, long at) {
        return UsageStatsBuilder.newBuilder().setPackageName(pkg).setLastTimeUsed(at).build();
    }

    @Test
    public void mostRecentFirstWithoutOverflow() {
        // 5_000_000_000 and 3_000_000_000 lie above Integer.MAX_VALUE. A comparator that returned
        // its long difference cast to int could get the sign wrong, and these values would then
        // sort out of order.
        List<Object> apps = new ArrayList<>(Arrays.asList(
                used("old", 1L), used("new", 5_000_000_000L), used("mid", 3_000_000_000L)));
        Collections.sort(apps, new UsageStatsRecencyComparator());
        assertEquals("new", ((UsageStats) apps.get(0)).getPackageName());
        assertEquals("mid", ((UsageStats) apps.get(1)).getPackageName());
        assertEquals("old", ((UsageStats) apps.get(2)).getPackageName());
        // Equal last-used times must compare as 0, whatever the package names are.
        assertEquals(0, new UsageStatsRecencyComparator().compare(used("a", 7L), used("b", 7L)));
    }
}
