package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.actions.ItemIcon;

import java.util.Comparator;

/**
 * Same rule as IconRefComparator: a case-insensitive ref order for ItemIcon items only.
 */
final class IconRefCaseComparator implements Comparator<Object> {
    public int compare(Object o1, Object o2) {
        return compareByRef((ItemIcon) o1, (ItemIcon) o2);
    }

    public int compareByRef(ItemIcon icon1, ItemIcon icon2) {
        // Refs that differ only in case compare as 0, so a stable sort keeps their input order.
        return (icon1.getRef().compareToIgnoreCase(icon2.getRef()));
    }
}
