/*
 * Stores elements directly in a power-of-two array, probing linearly from a hashed home slot.
 * Removal leaves a REMOVED marker so probe chains stay unbroken; _size counts live elements and
 * _usedSlots counts all non-null slots, markers included. When _usedSlots would pass the load
 * limit, add rebuilds the table, either doubled or, when markers fill most of the used slots, at
 * the same length. The iterator walks the slots in order and fails fast on _modifications.
 */
package com.melsaro.topaz.cmdb.shared.util.set.impl;

import com.melsaro.topaz.cmdb.shared.util.set.CmdbHashSet;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * CmdbHashSet that keeps its elements in one open addressing array (linear probing) with no entry
 * object per element, so large sets of ids cost little memory. get returns the stored element
 * that equals the argument. Null elements are not allowed.
 */
public class CmdbFlyweightHashSet extends AbstractSet implements CmdbHashSet, Serializable, Cloneable {

    private static final int DEFAULT_CAPACITY = 16;
    private static final float DEFAULT_LOAD_FACTOR = 0.75f;

    /**
     * Marks a slot whose element was removed, so probing goes on past it.
     */
    private static final Object REMOVED = new Removed();

    private Object[] _table;
    private float _loadFactor;
    private int _size;
    /**
     * Only a rebuild or clear lowers it; add checks it, not _size, against the limit because
     * markers lengthen probes too.
     */
    private int _usedSlots;
    /**
     * Read by iterators to detect changes; transient, so it restarts at 0 after deserialization.
     */
    private transient int _modifications;

    public CmdbFlyweightHashSet() {
        this(DEFAULT_CAPACITY, DEFAULT_LOAD_FACTOR);
    }

    public CmdbFlyweightHashSet(int initialCapacity) {
        this(initialCapacity, DEFAULT_LOAD_FACTOR);
    }

    public CmdbFlyweightHashSet(int initialCapacity, float loadFactor) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal initial capacity: " + initialCapacity);
        }
        // NaN passes both comparisons, so it is tested on its own.
        if (loadFactor <= 0 || loadFactor >= 1 || Float.isNaN(loadFactor)) {
            throw new IllegalArgumentException("Illegal load factor: " + loadFactor);
        }
        _loadFactor = loadFactor;
        // The defaults give 16 / 0.75 + 1 = 22, which is rounded up to 32 slots.
        _table = new Object[tableSizeFor((int) (initialCapacity / loadFactor) + 1)];
    }

    public CmdbFlyweightHashSet(Collection collection) {
        this(Math.max(collection.size(), DEFAULT_CAPACITY), DEFAULT_LOAD_FACTOR);
        addAll(collection);
    }

    private static int tableSizeFor(int capacity) {
        int size = 2;
        while (size < capacity) {
            size <<= 1;
        }
        return size;
    }

    /**
     * Folds the high 16 bits into the low ones so hashes that differ only above the mask still
     * spread; masking with length - 1 also clears a negative sign.
     */
    private static int slotOf(Object o, int length) {
        int hash = o.hashCode();
        hash ^= (hash >>> 16);
        return hash & (length - 1);
    }

    /**
     * Slot holding an element equal to o, or -1.
     */
    private int find(Object o) {
        if (o == null) {
            return -1;
        }
        int index = slotOf(o, _table.length);
        for (int probes = 0; probes < _table.length; probes++) {
            Object slot = _table[index];
            // add fills the first free slot of a chain and remove never writes null, so no equal
            // element lies past a null; the probe cap ends the loop when no slot is null.
            if (slot == null) {
                return -1;
            }
            if (slot != REMOVED && slot.equals(o)) {
                return index;
            }
            index = (index + 1) & (_table.length - 1);
        }
        return -1;
    }

    public Object get(Object o) {
        int index = find(o);
        return (index < 0) ? null : _table[index];
    }

    public boolean contains(Object o) {
        return find(o) >= 0;
    }

    public boolean add(Object o) {
        if (o == null) {
            throw new IllegalArgumentException("Attempt to add null to the set");
        }
        if (find(o) >= 0) {
            return false;
        }
        // With 16 slots at 0.75 the limit is 12: with 12 used slots but 5 live, 6 > 6 is false, so
        // the table is rebuilt at 16 and used slots drop to 5; with 11 live it doubles to 32.
        if (_usedSlots + 1 > _table.length * _loadFactor) {
            rehash((_size + 1 > _table.length * _loadFactor / 2) ? _table.length * 2 : _table.length);
        }
        int index = slotOf(o, _table.length);
        // Reusing a REMOVED slot is allowed since find showed no equal element in the chain; only
        // taking a null slot raises _usedSlots.
        while (_table[index] != null && _table[index] != REMOVED) {
            index = (index + 1) & (_table.length - 1);
        }
        if (_table[index] == null) {
            _usedSlots++;
        }
        _table[index] = o;
        _size++;
        _modifications++;
        return true;
    }

    public boolean remove(Object o) {
        int index = find(o);
        if (index < 0) {
            return false;
        }
        // The slot is marked rather than set to null, so later elements of the same chain stay
        // reachable; _usedSlots stays as it was.
        _table[index] = REMOVED;
        _size--;
        _modifications++;
        return true;
    }

    /**
     * Only live elements are copied, so markers vanish and _usedSlots ends equal to _size.
     */
    private void rehash(int newLength) {
        Object[] oldTable = _table;
        _table = new Object[newLength];
        _usedSlots = 0;
        for (int i = 0; i < oldTable.length; i++) {
            Object element = oldTable[i];
            if (element != null && element != REMOVED) {
                int index = slotOf(element, newLength);
                while (_table[index] != null) {
                    index = (index + 1) & (newLength - 1);
                }
                _table[index] = element;
                _usedSlots++;
            }
        }
    }

    public int size() {
        return _size;
    }

    public boolean isEmpty() {
        return _size == 0;
    }

    public void clear() {
        _table = new Object[_table.length];
        _size = 0;
        _usedSlots = 0;
        _modifications++;
    }

    public Iterator iterator() {
        return new Iterator() {
            private int _next = advance(0);
            private int _last = -1;
            private int _expectedModifications = _modifications;

            private int advance(int from) {
                while (from < _table.length && (_table[from] == null || _table[from] == REMOVED)) {
                    from++;
                }
                return from;
            }

            public boolean hasNext() {
                return _next < _table.length;
            }

            public Object next() {
                if (_expectedModifications != _modifications) {
                    throw new ConcurrentModificationException();
                }
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                _last = _next;
                _next = advance(_next + 1);
                return _table[_last];
            }

            public void remove() {
                if (_last < 0) {
                    throw new IllegalStateException();
                }
                if (_expectedModifications != _modifications) {
                    throw new ConcurrentModificationException();
                }
                // Marking rather than moving keeps _next valid; this iterator re-syncs its count,
                // while other open iterators throw on their next call to next.
                _table[_last] = REMOVED;
                _size--;
                _modifications++;
                _expectedModifications = _modifications;
                _last = -1;
            }
        };
    }

    public Object clone() {
        try {
            CmdbFlyweightHashSet copy = (CmdbFlyweightHashSet) super.clone();
            copy._table = _table.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * The removed-slot marker; it stays the one shared marker after deserialization.
     */
    private static final class Removed implements Serializable {
        /**
         * The identity checks against REMOVED in find, add, rehash and the iterator rely on this.
         */
        private Object readResolve() {
            return REMOVED;
        }
    }
}
