package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.actions.ItemIcon;

import java.util.Comparator;

/**
 * Same rule as ContactNameComparator: a case-insensitive ref order for ItemIcon items only.
 */
final class ContactNameCaseComparator implements Comparator<Object> {
    public int compare(Object o1, Object o2) {
        return compareByName((ItemIcon) o1, (ItemIcon) o2);
    }

    public int compareByName(ItemIcon name1, ItemIcon name2) {
        return (name1.getRef().compareToIgnoreCase(name2.getRef()));
    }
}
