package com.melsaro.am.platform.processing.ble.core.impl.utils.cache;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Stores entries in one flat array of alternating keys and values: the key at even slot i, its
 * value at i + 1. Lookups scan the array linearly, and each insert of a new key or removal copies
 * the whole array.
 */
public final class CachedListMap implements java.util.Map, Cloneable, Serializable {

    /**
     * One shared zero-length array serves every emptied map, so clear and removal of the last
     * entry allocate nothing.
     */
    private static final Object[] EMPTY_LIST = new Object[0];
    /**
     * Stands in for a null key inside the array, so stored keys are never null and equals can be
     * called on them directly. Keys must pass through maskNull before a lookup, and unmaskNull
     * before they leave the map.
     */
    private static final Object NULL_KEY = new Object();

    private Object[] list = EMPTY_LIST;
    /**
     * Bumped by every put (even a plain value replacement), remove, clear and setValue. Iterators
     * and entries compare against it to fail fast. It is transient, so a deserialized map starts
     * again at zero.
     */
    private transient volatile int modCount = 0;


    /**********************
     * Constructors
     *********************/

    public CachedListMap() {

    }

    public CachedListMap(final Map m) {
        // Sized in one pass; a source map never yields the same key twice, so no duplicate check
        // is needed.
        putAllForCreate(m);
    }


    /**********************
     * Public methods
     *********************/

    public int size() {
        // Two slots per entry, so 6 array slots give 3 entries.
        return list.length >> 1;
    }

    public void clear() {
        modCount++;
        list = EMPTY_LIST;
    }

    public boolean isEmpty() {
        // Holds because the array has length zero exactly when no entries remain.
        return list.length == 0;
    }

    public boolean containsKey(final Object key) {
        return findIndexForKey(maskNull(key)) != -1;
    }

    public boolean containsValue(final Object value) {
        return findIndexForValue(value) != -1;
    }

    public void putAll(final Map  t) {

        // Optimize if the map is empty.
        if (list.length == 0) {
            modCount++;

            // Builds the array directly instead of copying it once per entry.
            putAllForCreate(t);
        }
        else {
            Iterator iter = t.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry   entry       = (Map.Entry)iter.next();
                // Existing keys keep their position and only get a new value; new keys are
                // appended at the end.
                put(maskNull(entry.getKey()), entry.getValue());
            }
        }
    }

    public Set entrySet() {
        return new EntrySet(this);
    }

    public java.util.Set keySet() {
        return new KeySet(this);
    }

    public Collection values() {
        return new ValueSet(this);
    }

    public Object get(Object key) {
        Object  nn_key  = key == null ? NULL_KEY : key;
        int     length  = list.length;

        // Only even slots hold keys. NULL_KEY equals only itself, so a null key finds exactly the
        // masked entry.
        for (int idx = 0 ; idx < length ; idx += 2)
            if (list[idx].equals(nn_key))
                return list[idx + 1];

        return null;
    }

    /**
     * Returns null both when the key is absent and when it was mapped to null.
     */
    public Object remove(Object key) {
        int idx = findIndexForKey(maskNull(key));

        if (idx != -1) {
            modCount++;
            Object old = list[idx + 1];
            removeEntry(idx);
            return old;
        }
        else
            return null;
    }

    public final Object put(Object key, Object value) {
        // Counted before the search, so any put during iteration makes open iterators and entries
        // throw ConcurrentModificationException.
        modCount++;
        Object  nn_key  = key == null ? NULL_KEY : key;
        int     length  = list.length;

        for (int idx = 0 ; idx < length ; idx += 2) {
            if (list[idx] == nn_key || list[idx].equals(nn_key)) {
                Object ret = list[idx + 1];
                list[idx + 1] = value;
                return ret;
            }
        }

        // For a new key, the array grows by two and the pair is appended, keeping insertion order.
        // For example, 4 slots become 6, with the key at 4 and the value at 5.
        Object  tmp[] = new Object[length + 2];

        System.arraycopy(list, 0, tmp, 0, length);
        tmp[length]     = nn_key;
        tmp[length + 1] = value;
        list = tmp;

        return null;
    }

    /**************************
     * Inner Classes
     *************************/

    /**
     * Key view of the map, backed by the underlying list.
     */
    private static class KeySet extends AbstractSet {

        /**
         * Views keep the map rather than its array, so they always see the current array after put
         * or remove replaces it.
         */
        private final CachedListMap map;

        private KeySet(CachedListMap map) {
            this.map = map;
        }

        public int size() {
            return map.list.length >> 1;
        }

        public Iterator iterator() {
            return map.new KeySetIterator();
        }

        public boolean contains(Object o) {
            return map.findIndexForKey(maskNull(o)) != -1;
        }

        public void clear() {
            map.clear();
        }
    }

    /**
     * Value view of the map, backed by the underlying list.
     */
    private static class ValueSet extends AbstractSet {

        private final CachedListMap map;

        private ValueSet(CachedListMap map) {
            this.map = map;
        }

        public int size() {
            return map.list.length >> 1;
        }

        public Iterator iterator() {
            return map.new ValueSetIterator();
        }

        public boolean contains(Object o) {
            return map.findIndexForValue(o) != -1;
        }

        public void clear() {
            map.clear();
        }
    }

    /**
     * KeySetIterator implementation.
     */
    private class KeySetIterator implements Iterator {

        /**
         * idx is the key slot of the next entry; current is -1 until next is called and again
         * after remove, so remove cannot run twice in a row.
         */
        private int idx     = 0;
        private int current = -1;

        private int expectedModCount;

        /**
         * Constructor.
         */
        public KeySetIterator() {
            expectedModCount = modCount;
        }

        /**
         * Removes the last entry.
         */
        public void remove() {
            if (modCount != expectedModCount)
                throw new ConcurrentModificationException();

            if (current == -1)
                throw new IllegalStateException();

            // The last returned entry starts at idx - 2.
            removeEntry(idx - 2);

            // Both counts move together, so this iterator stays valid while other iterators fail.
            // idx steps back because the following pair has shifted down into the removed slots.
            modCount++;
            expectedModCount++;
            idx -= 2;
            current = -1;
        }

        /**
         * Indicates whether there is an entry.
         *
         * @return
         *      Return true if an entry exists.
         */
        public boolean hasNext() {
            if (modCount != expectedModCount)
                throw new ConcurrentModificationException();

            return idx < list.length;
        }

        /**
         * Retrieve the key for the current entry.
         *
         * @return
         *      Returns the key.
         */
        public Object next() {
            if (modCount != expectedModCount)
                throw new ConcurrentModificationException();

            if (idx >= list.length)
                throw new NoSuchElementException();

            current = idx;
            idx += 2;

            return unmaskNull(list[current]);
        }
    }

    /**
     * ValueSetIterator implementation.
     */
    private class ValueSetIterator implements Iterator {

        private int idx     = 0;
        private int current = -1;

        private int expectedModCount;

        /**
         * Constructor.
         */
        public ValueSetIterator() {
            expectedModCount = modCount;
        }

        /**
         * Removes the last entry.
         */
        public void remove() {
            if (modCount != expectedModCount)
                throw new ConcurrentModificationException();

            if (current == -1)
                throw new IllegalStateException();

            // idx - 2 is the key slot of the last returned pair; current only records that next
            // was called.
            removeEntry(idx - 2);

            modCount++;
            expectedModCount++;
            idx -= 2;
            current = -1;
        }

        /**
         * Indicates whether there is an entry.
         *
         * @return
         *      Return true if an entry exists.
         */
        public boolean hasNext() {
            if (modCount != expectedModCount)
                throw new ConcurrentModificationException();

            return idx < list.length;
        }

        /**
         * Retrieve the value for the current entry.
         *
         * @return
         *      Returns the value.
         */
        public Object next() {
            if (modCount != expectedModCount)
                throw new ConcurrentModificationException();

            if (idx >= list.length)
                throw new NoSuchElementException();

            current = idx + 1;
            idx += 2;

            return list[current];
        }
    }

    /**
     * Entry view of the map, backed by the underlying list.
     */
    private static class EntrySet extends AbstractSet {

        private final CachedListMap map;

        private EntrySet(CachedListMap map) {
            this.map = map;
        }

        public boolean contains(Object o) {
            if ((o == null) || !(o instanceof Map.Entry))
                return false;

            Entry e = (Entry)o;

            Map.Entry candidate = map.getEntry(e.getKey());

            return candidate != null && candidate.equals(e);
        }

        public int size() {
            return map.list.length >> 1;
        }

        public void clear() {
            map.clear();
        }

        public Iterator iterator() {
            return map.new EntrySetIterator();
        }

    }

    /**
     * EntrySetIterator implementation.
     */
    private class EntrySetIterator implements Iterator {

        private int idx     = 0;
        private int current = -1;

        private int expectedModCount;

        /**
         * Constructor.
         */
        EntrySetIterator() {
            expectedModCount = modCount;
        }

        /**
         * Removes the last entry.
         */
        public void remove() {
            if (modCount != expectedModCount)
                throw new ConcurrentModificationException();

            if (current == -1)
                throw new IllegalStateException();

            removeEntry(idx - 2);

            modCount++;
            expectedModCount++;
            idx -= 2;
            current = -1;
        }

        /**
         * Indicates whether there is an entry.
         *
         * @return
         *      Return true if an entry exists.
         */
        public boolean hasNext() {
            if (modCount != expectedModCount)
                throw new ConcurrentModificationException();

            return idx < list.length;
        }

        /**
         * Retrieve the current entry.
         *
         * @return
         *      Returns the current entry (a transient wrapper of the map entry).
         */
        public Object next() {
            if (modCount != expectedModCount)
                throw new ConcurrentModificationException();

            if (idx >= list.length)
                throw new NoSuchElementException();

            current = idx;
            idx += 2;
            // The entry holds the key slot and the current count, so it throws once the map
            // changes by any means other than its own setValue.
            return new MapListEntry(current, modCount);
        }
    }

    private class MapListEntry implements Entry {

        private int idx;
        /**
         * Snapshot of the map's count at creation; it shadows the outer field of the same name.
         */
        private int modCount;

        /**
         * Constructor.
         *
         * @param idx
         *      Position of the key in the list.
         * @param modCount
         *      Modification count of the map at creation time.
         */
        private MapListEntry(int idx, int modCount) {
            this.idx          = idx;
            this.modCount     = modCount;
        }

        /**
         * Retrieves the key of the entry.
         *
         * @return
         *      Returns the entry's key.
         */
        public Object getKey() {
            // The stored index is only meaningful while the array is unchanged.
            if (modCount != CachedListMap.this.modCount)
                throw new ConcurrentModificationException();

            return unmaskNull(list[idx]);
        }

        /**
         * Retrieves the value of the entry.
         *
         * @return
         *      Returns the entry's value.
         */
        public Object getValue() {
            if (modCount != CachedListMap.this.modCount)
                throw new ConcurrentModificationException();

            return list[idx + 1];
        }

        /**
         * Sets the value of the entry.
         *
         * @param value
         *      New value to use.
         *
         * @return
         *      Returns the previous value.
         */
        public Object setValue(Object value) {
            if (modCount != CachedListMap.this.modCount)
                throw new ConcurrentModificationException();

            // Advancing both counts keeps this entry usable, while other entries and iterators now
            // fail fast.
            modCount += 1;
            CachedListMap.this.modCount += 1;
            Object old = list[idx + 1];
            list[idx + 1] = value;
            return old;
        }

        /**
         * Indicates whether the specified object equals the value of the
         * current entry.
         *
         * @param o
         *      Object to compare.
         *
         * @return
         *      Returns true if the objects are the same.
         */
        public boolean equals(final Object o) {
            if (!(o instanceof Entry))
                return false;

            Map.Entry   e   = (Map.Entry)o;
            // getKey and getValue check the count, so comparing an outdated entry throws instead
            // of returning false.
            Object      k1  = getKey();
            Object      k2  = e.getKey();

            if (k1 == k2 || (k1 != null && k1.equals(k2))) {
                Object v1 = getValue();
                Object v2 = e.getValue();

                if (v1 == v2 || (v1 != null && v1.equals(v2))) {
                    return true;
                }
            }

            return false;
        }

        public int hashCode() {
            Object  key   = list[idx];
            Object  value = list[idx + 1];

            // NULL_KEY hashes as 0, the same as a null key would under the Map.Entry hash rule.
            return (key == NULL_KEY ? 0 : key.hashCode()) ^
                   (value == null   ? 0 : value.hashCode());
        }

    }

    /**********************
     * java.util.Map Methods
     *********************/

    /**
     * Compares the specified object with this map for equality.<p>
     *
     * Returns <tt>true</tt> if the given object is also a map and the two maps
     * represent the same mappings. More formally, two maps <tt>t1</tt>
     * and <tt>t2</tt> represent the same mappings if
     * <tt>t1.entrySet().equals(t2.entrySet())</tt>.
     * This ensures that the <tt>equals</tt> method works properly across
     * different implementations of the <tt>Map</tt> interface.
     */
    public boolean equals(final Object o) {
        if (o == this)
            return true;

        if (!(o instanceof Map))
            return false;

        Map t = (Map) o;

        // A size mismatch settles inequality without any lookups.
        if (t.size() != size())
            return false;

        try {
            Iterator i = entrySet().iterator();

            while (i.hasNext()) {
                Map.Entry   e   = (Map.Entry) i.next();
                Object      key = e.getKey();
                Object      value = e.getValue();

                // A null value matches only when the other map holds the key with a null value,
                // not when the key is missing.
                if (value == null) {
                    if (! (t.get(key)==null && t.containsKey(key)))
                        return false;
                }
                else {
                    if (!value.equals(t.get(key)))
                        return false;
                }
            }
        } catch (ClassCastException ignored) {
            // Maps that reject this map's key types or null keys count as unequal instead of
            // propagating the exception.
            return false;
        } catch (NullPointerException ignored) {
            return false;
        }

        return true;
    }

    /**
     * Returns the hash code value for this map.  The hash code of a map is
     * defined to be the sum of the hashCodes of each entry in the map's
     * entrySet view.  This ensures that <tt>t1.equals(t2)</tt> implies that
     * <tt>t1.hashCode()==t2.hashCode()</tt> for any two maps <tt>t1</tt>
     * and <tt>t2</tt>, as required by the general contract of
     * Object.hashCode.<p>
     *
     * This implementation iterates over entrySet(), calling
     * {@link Map.Entry#hashCode hashCode()} on each element (entry) in the
     * Set, and adding up the results.
     */
    public int hashCode() {
        int h = 0;

        // A sum is independent of order, so equal maps with different entry order hash the same.
        for (Iterator i = entrySet().iterator(); i.hasNext(); )
            h += i.next().hashCode();

        return h;
    }

    /**
     * Returns a string representation of this map.  The string representation
     * consists of a list of key-value mappings in list order, enclosed in braces
     * (<tt>"{}"</tt>).  Adjacent mappings are separated by the characters
     * <tt>", "</tt> (comma and space).  Each key-value mapping is rendered as
     * the key followed by an equals sign ("<tt>=</tt>") followed by the
     * associated value.  Keys and values are converted to strings as by
     * {@link String#valueOf(Object)}.
     */
    public String toString() {
        StringBuffer    buf = new StringBuffer("{");

        for(int i = 0 ; i < list.length ; i += 2) {
            Object key   = unmaskNull(list[i]);
            Object value = list[i + 1];

            // Prevents endless recursion when the map contains itself as a key or value.
            buf.append((key == this ? "(this Map)" : key) + "=" +
                       (value == this ? "(this Map)" : value));

            if (i + 2 < list.length)
                buf.append(", ");
        }

        return buf.append("}").toString();
    }

    /**************************
     * Private Methods
     *************************/

    /**
     * Internal implementation for the constructor.
     *
     * @param m
     *      Map use to initialize our underlying list.
     */
    private void putAllForCreate(final Map m) {
        // Two slots per source entry, for example 3 entries give 6 slots. Relies on m.size()
        // matching the number of entries its iterator yields.
        list = new Object[m.size() << 1];

        int         idx   = 0;
        Iterator    iter  = m.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            list[idx++] = maskNull(entry.getKey());
            list[idx++] = entry.getValue();
        }
    }

    /**
     * Removes the key and value at idx from the list.
     */
    private void removeEntry(int idx) {
        // Removing the only pair returns to the shared empty array.
        if (list.length == 2) {
            list = EMPTY_LIST;
            return;
        }

        Object [] list      = new Object[this.list.length - 2];

        // idx must be an even key slot. For example, with 6 slots and idx 2, slots 0-1 stay and
        // slots 4-5 move to 2-3.
        System.arraycopy(this.list, 0, list, 0, idx);
        System.arraycopy(this.list, idx + 2, list, idx, (this.list.length - 2 - idx));

        this.list = list;
    }

    /**
     * Returns the location in the list of the mapping for the specified key.
     *
     * @param key
     *      Key in which to match on.
     *
     * @return
     *      Returns the location (-1 if not found).
     */
    private final int findIndexForKey(final Object key) {
        // Scans pairs from the end. The key must already be masked, and stored keys are never
        // null. The result is an even key slot, or -1.
        int i = list.length;
        Object curr;

        do {
            i -= 2;

            // Also ends the search at once for an empty array, where i starts at -2.
            if (i < 0) return -1;

            curr = list[i];
        }
        while (!(curr == key || curr.equals(key)));

        return i;
    }

    private int findIndexForValue(final Object value) {
        int ret = -1;

        // Values sit at odd slots, and the returned index is a value slot.
        for (int i = 1 ; i < list.length ; i += 2) {
            Object  curr  = list[i];

            if (curr == value || (value != null && value.equals(curr))) {
                ret = i;
                break;
            }
        }

        return ret;
    }

    private Entry getEntry(Object key) {
        int idx = findIndexForKey(maskNull(key));

        return idx == -1 ? null : new MapListEntry(idx, modCount);
    }

    /**
     * Special nulling methods to allow null keys in the list.
     */
    private static Object maskNull(Object obj) {
        return obj == null ? NULL_KEY : obj;
    }

    private static Object unmaskNull(Object obj) {
        return obj == NULL_KEY ? null : obj;
    }

}
