package com.melsaro.am.bac.core.ui.utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Centralized List management routines
 *
 */
public class ListUtils {
    /** Create a new list */
    public static List createList() {
        // A LinkedList keeps insertion order and makes removals from any position cheap.
        return (new LinkedList());
    }

    /**
     * Add an object to a list.
     *
     * @param list  The list to add to.
     * @param value The value to add.
     */
    public static void add(List list, Object value) {
        list.add(value);
    }

    /**
     * Fetch the iterator for the supplied list
     */
    public static Iterator iterator(List list) {
        return (list.iterator());
    }

    /**
     * Remove the supplied entry if it exists in the list.
     *
     * @param list  The target list
     * @param value The value to search for and remove if found.
     * @return true if the value was found and removed.
     */
    public static boolean remove(List list, Object value) {
        // Removes only the first element equal to value; any duplicates stay in the list.
        return (list.remove(value));
    }
}
