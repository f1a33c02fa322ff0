package com.melsaro.am.schedule.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * Helpers for printing schedule contents.
 */
public class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * Lists the elements in iteration order, for example "[a, b]"; null gives "null".
     */
    public static String collection2String(Collection collection) {
        // A null collection prints "null"; an empty one prints "[]".
        if (collection == null) {
            return "null";
        }
        StringBuffer text = new StringBuffer("[");
        for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
            // Null elements print as "null".
            text.append(iterator.next());
            // The separator goes only between elements, never after the last.
            if (iterator.hasNext()) {
                text.append(", ");
            }
        }
        return text.append("]").toString();
    }
}
