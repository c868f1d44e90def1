package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.actions.ItemIcon;

import java.util.Comparator;

/**
 * Orders ItemIcon refs ignoring case; any other element type causes a ClassCastException.
 */
final class ContactNameComparator implements Comparator<Object> {
    public int compare(Object o1, Object o2) {
        return compareByName((ItemIcon) o1, (ItemIcon) o2);
    }

    public int compareByName(ItemIcon name1, ItemIcon name2) {
        return (name1.getRef().compareToIgnoreCase(name2.getRef()));
    }
}
