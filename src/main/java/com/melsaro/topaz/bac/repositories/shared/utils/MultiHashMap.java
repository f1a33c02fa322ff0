package com.melsaro.topaz.bac.repositories.shared.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Map of applicable contexts: each main context key holds the list of its sub contexts (empty when
 * the whole main context applies). The string form, as kept in the repositories XML, is a comma
 * separated list of entries, each either "key" or "key - subContext".
 */
public class MultiHashMap extends HashMap {

    /** Separates the entries of the string form. */
    public static final String ENTRIES_DELIMITER = ",";

    /** Separates a main context key from one of its sub contexts in an entry. */
    public static final String COMPOSITE_DELIMITER = " - ";

    public MultiHashMap() {
        super();
    }

    public MultiHashMap(String contexts) {
        super();
        initialize(contexts);
    }

    /**
     * Replaces the content of this map with the contexts of the given string form; null or an
     * empty string leaves the map empty.
     */
    public void initialize(String contexts) {
        // Clearing first makes each call replace the content rather than merge into it.
        clear();
        if (contexts == null) {
            return;
        }
        StringTokenizer tokenizer = new StringTokenizer(contexts, ENTRIES_DELIMITER);
        while (tokenizer.hasMoreTokens()) {
            // Entries are trimmed, and an entry of spaces only (as in "a, ,b") is skipped.
            String entry = tokenizer.nextToken().trim();
            if (entry.length() == 0) {
                continue;
            }
            // The delimiter needs its spaces, so "a-b" stays one key and only "a - b" splits.
            int delimiterIndex = entry.indexOf(COMPOSITE_DELIMITER);
            if (delimiterIndex < 0) {
                // A bare key gets an empty list, meaning the whole main context applies. If the
                // same string also holds "key - x", the list becomes [x] and only x applies.
                getValues(entry);
            } else {
                String key = entry.substring(0, delimiterIndex).trim();
                String subContext = entry.substring(delimiterIndex + COMPOSITE_DELIMITER.length()).trim();
                Collection values = getValues(key);
                // Duplicate sub contexts are kept once. "key - " with nothing after the delimiter
                // adds the key with no sub context.
                if (subContext.length() > 0 && !values.contains(subContext)) {
                    values.add(subContext);
                }
            }
        }
    }

    /**
     * Tells whether the given context ("key" or "key - subContext") applies: the key must be in
     * the map, and a sub context must be listed under it unless the key holds no sub contexts.
     */
    public boolean compositeContain(String context) {
        if (context == null) {
            return false;
        }
        String key = context.trim();
        String subContext = null;
        // The key is trimmed, so " A - x" matches key "A" with sub context "x".
        int delimiterIndex = context.indexOf(COMPOSITE_DELIMITER);
        if (delimiterIndex >= 0) {
            key = context.substring(0, delimiterIndex).trim();
            subContext = context.substring(delimiterIndex + COMPOSITE_DELIMITER.length()).trim();
        }
        if (!containsKey(key)) {
            return false;
        }
        Collection values = (Collection) get(key);
        // A key with no sub contexts matches any sub context. A bare key matches even when sub
        // contexts are listed under it.
        if (subContext == null || subContext.length() == 0 || values == null || values.isEmpty()) {
            return true;
        }
        return values.contains(subContext);
    }

    /**
     * Copies the lists too, so changes to the clone do not reach this map.
     */
    public Object clone() {
        MultiHashMap clone = new MultiHashMap();
        for (Iterator iter = entrySet().iterator(); iter.hasNext();) {
            Entry entry = (Entry) iter.next();
            Object value = entry.getValue();
            // Values that are not collections are shared with the clone, not copied.
            clone.put(entry.getKey(), value instanceof Collection ? new ArrayList((Collection) value) : value);
        }
        return clone;
    }

    /**
     * The string form read back by initialize.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Entries follow the HashMap order, not the order of the parsed string. A → [x, y] with B
        // → [] gives "A - x,A - y,B" in some order.
        for (Iterator iter = entrySet().iterator(); iter.hasNext();) {
            Entry entry = (Entry) iter.next();
            Object value = entry.getValue();
            if (value instanceof Collection && !((Collection) value).isEmpty()) {
                for (Iterator valuesIter = ((Collection) value).iterator(); valuesIter.hasNext();) {
                    appendEntry(sb, entry.getKey() + COMPOSITE_DELIMITER + valuesIter.next());
                }
            } else {
                appendEntry(sb, String.valueOf(entry.getKey()));
            }
        }
        return sb.toString();
    }

    private void appendEntry(StringBuffer sb, String entry) {
        if (sb.length() > 0) {
            sb.append(ENTRIES_DELIMITER);
        }
        sb.append(entry);
    }

    /**
     * A missing key is added with an empty list, so looking it up also registers it.
     */
    private Collection getValues(String key) {
        Collection values = (Collection) get(key);
        if (values == null) {
            values = new ArrayList();
            put(key, values);
        }
        return values;
    }
}
