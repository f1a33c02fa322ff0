package com.melsaro.topaz.admincenter.core.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Conversions between arrays, sets and collections of ids, and array texts for log messages.
 */
public class ArrayUtil {

    /**
     * A set of the array elements; null gives an empty set.
     */
    public static HashSet toSet(Object[] array) {
        HashSet set = new HashSet();
        if (array != null) {
            // Duplicates collapse to one entry, and a null element is kept as a single null.
            set.addAll(Arrays.asList(array));
        }
        return set;
    }

    /**
     * A set of the array values as Integer objects; null gives an empty set.
     */
    public static HashSet toSet(int[] array) {
        HashSet set = new HashSet();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // The set compares by value, so repeated numbers give one entry.
                set.add(new Integer(array[i]));
            }
        }
        return set;
    }

    /**
     * The values of a collection of numbers (or of number texts), in iteration order; null gives an
     * empty array.
     */
    public static int[] toIntArray(Collection collection) {
        if (collection == null) {
            return new int[0];
        }
        // The array is sized before reading, so the collection must not change during the loop.
        int[] result = new int[collection.size()];
        int index = 0;
        for (Iterator iter = collection.iterator(); iter.hasNext(); index++) {
            Object value = iter.next();
            // Numbers are cut by intValue, so 2.9 gives 2. Texts are trimmed and then parsed, so "
            // 42 " gives 42. A null element or a text that is not a number throws.
            result[index] = value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
        }
        return result;
    }

    /**
     * The elements joined with the delimiter, e.g. "a,b,c"; null gives "null".
     */
    public static String arrayToString(Object[] array, String delimiter) {
        if (array == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            // Null elements appear as "null".
            sb.append(array[i]);
        }
        return sb.toString();
    }

    /**
     * The values in brackets, e.g. "[1, 2, 3]"; null gives "null".
     */
    public static String toString(int[] array) {
        return Arrays.toString(array);
    }
}
