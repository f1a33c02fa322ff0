package com.melsaro.am.platform.processing.ble.core.impl.utils.cache;

import com.melsaro.am.platform.processing.ble.Cachable;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * WeakObjectsPool implements a hash-based pool of weakly referenced instances.<br/>
 * An instance stays in the pool only while it is strongly reachable elsewhere,
 * so the pool never needs to be explicitly cleaned: stale entries are removed
 * on access once the garbage collector has cleared their references.
 * Only non-null numbers other than Float and Double, strings and
 * {@link Cachable} instances are pooled; all other values are returned as they are.
 * Pooled values must have overridden hashCode() and equals() methods.
 * The data structure is organised as a hash table with chaining overflow entries.
 * The table cell index is calculated as
 * '<code>hash & (table_cell_number - 1)</code>', and the chain of that cell
 * is searched by comparing hash values and then <code>equals()</code>.<br/>
 * If an equal entry is found, the pooled instance is returned instead of
 * the instance used for searching; otherwise the new instance is linked in
 * front of the chain. This reduces the overall count of equal BLE system objects.<br/>
 * The design of this structure follows {@link java.util.WeakHashMap}.
 */
public class WeakObjectsPool implements CommonObjectsPool {

    /**
     * Single shared pool returned by getPool, created when the class loads.
     */
    private static WeakObjectsPool _pool = new WeakObjectsPool();
    /**
     * The garbage collector enqueues Entries whose values were cleared; expungeStaleEntries drains
     * it.
     */
    private final ReferenceQueue _queue = new ReferenceQueue();
    private long _startedAt = System.currentTimeMillis();
    private long _expungeCount = 0;
    private long _insertCount = 0;
    private long _hitCount = 0;
    private long _callCount = 0;
    private long _rejectCount = 0;

    //NON FINAL FIELDS:

    private Entry[] _table;
    /**
     * Counts linked entries, including cleared ones that have not yet been expunged.
     */
    private int _size;
    private int _threshold;

    /**
     * Initial capacity.
     * Must be a positive power of two.
     * Default is 2^14=16384
     */
    private static final int DEFAULT_INITIAL_CAPACITY = 16384;
    /**
     * The maximum capacity, used if a higher value is implicitly specified
     * by either of the constructors with arguments.
     * MUST be a power of two <= 2^30.
     */
    private static final int MAXIMUM_CAPACITY = 1073741824;
    /**
     * Load factor to be used when resizes are performed.
     */
    private static final float DEFAULT_LOAD_FACTOR = 0.75f;
    /**
     * Load factor to be used when resizes are performed.
     */
    private final float _loadFactor;

    /**
     * Constructs a new, empty <tt>WeakObjectsPool</tt> with initial capacity
     * <tt>DEFAULT_INITIAL_CAPACITY</tt> and default load factor, which is
     * <tt>0.75</tt>.
     */
    public WeakObjectsPool() {
        _loadFactor = DEFAULT_LOAD_FACTOR;
        // With this constructor the first resize happens at 16384 entries.
        _threshold = DEFAULT_INITIAL_CAPACITY;
        _table = new Entry[DEFAULT_INITIAL_CAPACITY];
    }

    /**
     * Constructs a new,
     * empty <tt>WeakObjectsPool</tt> with the specified initial
     * capacity and the default load factor.
     * @param initialCapacity
     * the initial capacity of the <tt>WeakObjectsPool</tt>.
     * The capasity is rounded up to the nearest power of two.
     * @throws IllegalArgumentException
     * if the initial capacity is negative.
     */
    public WeakObjectsPool(int initialCapacity) {
        this(initialCapacity, DEFAULT_LOAD_FACTOR);
    }

    /**
     * Constructs a new,
     * empty <tt>WeakObjectsPool</tt> with the specified initial capacity
     * and load factor.
     * @param initialCapacity
     * the initial capacity of the <tt>WeakObjectsPool</tt>.
     * The capasity is rounded up to the nearest power of two.
     * @param loadFactor
     * the load factor of the <tt>WeakObjectsPool</tt>
     * @throws IllegalArgumentException
     * if the initial capacity is negative,
     * or if the load factor is non-positive or NaN.
     */
    public WeakObjectsPool(int initialCapacity, float loadFactor) {
        if (initialCapacity < 0)
            throw new IllegalArgumentException("Illegal Initial Capacity: " +
                    initialCapacity);
        if (initialCapacity > MAXIMUM_CAPACITY)
            initialCapacity = MAXIMUM_CAPACITY;

        if (loadFactor <= 0 || Float.isNaN(loadFactor))
            throw new IllegalArgumentException("Illegal Load factor: " +
                    loadFactor);
        // Rounds up to a power of two, which indexFor requires: 1000 becomes 1024, and 0 becomes
        // 1.
        int capacity = 1;
        while (capacity < initialCapacity)
            capacity <<= 1;

        _table = new Entry[capacity];
        _loadFactor = loadFactor;
        // For example, 1024 * 0.75 gives 768.
        _threshold = (int) (capacity * loadFactor);
    }

    /**
     * When several objects with the same value are added to the pool, 
     * only the first of them is remembered and returned.
     * @param value
     * value to be inserted into the pool if it has not been inserted yet;
     * null and values of unsupported types are returned unchanged
     * @return
     * the equal value which was in the pool, or value if it was not in it before
     */
    public final Object getCachedInstance(Object value) {
        _callCount++;
        // Null and unsupported values bypass the pool and the lock and are only counted as
        // rejects.
        if (value == null
                || !((value instanceof Number && !(value instanceof Double) && !(value instanceof Float))
                        || value instanceof String
                        || value instanceof Cachable)) {
            _rejectCount++;
            return value;
        }
        // Lookup and insert share one lock, so two equal values arriving together cannot both be
        // inserted.
        synchronized (this) {
            Entry link = get(value);
            Object cached = (link == null) ? null : link.get();
            if (cached == null) {
                _insertCount++;
                put(value);
                return value;
            } else {
                _hitCount++;
                // Returns the pooled instance, not the argument.
                return cached;
            }
        }

    }

    /**
     * Returns the number of inserted values into the pool.
     * Note: expungeStaleEntries() is invoked but no garbage collection
     * is performed.
     * @return the number of values in the pool.
     */
    public synchronized int size() {
        // Skips draining the queue when nothing is pooled.
        if (_size == 0)
            return 0;
        expungeStaleEntries();
        return _size;
    }

    /**
     * Returns <code>true</code> if this pool contains no values.
     * This result is a snapshot, and may not reflect unprocessed
     * entries that will be removed before next attempted access
     * because they are no longer referenced.
     * @return <code>true</code> if this pool contains no values.
     */
    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Removes all values from this pool.
     */
    public synchronized void clear() {
        while (_queue.poll() != null) {
        }
        Entry[] tab = _table;
        for (int i = 0; i < tab.length; ++i)
            tab[i] = null;
        _size = 0;

        // Entries enqueued later are no longer in any chain, so expunging them will not lower
        // _size below zero.
        while (_queue.poll() != null) {
        }
    }

    private static final boolean eq(Object x, Object y) {
        // x must not be null. y is null for a cleared entry, which makes the comparison false.
        return x == y || x.equals(y);
    }

    /**
     * Returns index for hash code h.
     */
    private static int indexFor(int h, int length) {
        // length must be a power of two. For example, h = 37 and length 16 give 37 & 15 = 5.
        return h & (length - 1);
    }

    /**
     * Expunges stale entries from the table.
     */
    private void expungeStaleEntries() {
        Object ref;
        while ((ref = _queue.poll()) != null) {
            _expungeCount++;
            Entry e = (Entry) ref;
            // The stored hash is used because the value itself is already cleared.
            int h = e._hash;
            int i = indexFor(h, _table.length);

            Entry prev = _table[i];
            Entry p = prev;
            while (p != null) {
                Entry next = p._next;
                if (p == e) {
                    if (prev == e)
                        _table[i] = next;
                    else
                        prev._next = next;
                    e._next = null;
                    _size--;
                    // _size drops only when the entry was still linked, so entries already dropped
                    // by transfer or clear are not counted twice.
                    break;
                }
                prev = p;
                p = next;
            }

        }
    }

    /**
     * Returns the table after first expunging stale entries.
     */
    private Entry[] getTable() {
        expungeStaleEntries();
        return _table;
    }

    /**
     * Returns a hash value for the specified object.  In addition to
     * the object's own hashCode, this method applies a "supplemental
     * hash function," which defends against poor quality hash functions.
     * This is critical because this pool uses power-of-two length
     * hash tables.
     */
    static int hash(Object x) {
        int h = x.hashCode();

        // Spreads high bits into the low bits that indexFor keeps, so values that differ only in
        // upper bits still reach different cells.
        h += ~(h << 9);
        h ^= (h >>> 14);
        h += (h << 4);
        h ^= (h >>> 10);
        return h;
    }

    /**
     * Returns the entry holding a value equal to the specified key.
     * Returns null if the pool contains no such value.
     */
    private final Entry get(Object key) {
        int h = hash(key);
        Entry[] tab = getTable();
        int index = indexFor(h, tab.length);
        Entry e = tab[index];
        while (e != null) {
            // Comparing stored hashes first avoids most equals calls.
            if (e._hash == h && eq(key, e.get()))
                return e;
            e = e._next;
        }
        return null;
    }

    /**
     * Inserts the specified key into the pool unless an equal
     * key is already present.
     */
    private final void put(Object key) {
        int h = hash(key);
        Entry[] tab = getTable();
        int i = indexFor(h, tab.length);
        for (Entry e = tab[i]; e != null; e = e._next) {
            if (h == e._hash && eq(key, e.get()))
                return;
        }
        // New entries go at the head of the chain.
        tab[i] = new Entry(key, _queue, h, tab[i]);
        // For example, with capacity 1024 and load factor 0.75, the 768th entry doubles the table.
        if (++_size >= _threshold)
            resize(tab.length * 2);

    }

    /**
     * Rehashes the contents of this pool into a new table
     * with a larger capacity.  This method is called automatically when the
     * number of values in the pool reaches its threshold.<p>
     *
     * If current capacity is MAXIMUM_CAPACITY, this method does not
     * resize the pool, but sets threshold to Integer.MAX_VALUE.
     * This has the effect of preventing future calls.
     *
     * @param newCapacity the new capacity, MUST be a power of two.
     */
    private void resize(int newCapacity) {
        Entry[] oldTable = getTable();
        int oldCapacity = oldTable.length;
        // At maximum capacity, a threshold of Integer.MAX_VALUE stops further resize attempts.
        if (oldCapacity == MAXIMUM_CAPACITY) {
            _threshold = Integer.MAX_VALUE;
            return;
        }

        Entry[] newTable = new Entry[newCapacity];
        // Transfer drops cleared entries and lowers _size accordingly.
        transfer(oldTable, newTable);
        _table = newTable;

        /*
         * If the transfer dropped enough cleared entries that _size fell
         * below half the threshold, expunge stale entries and revert to
         * oldTable instead of growing.
         */
        if (_size >= _threshold / 2) {
            _threshold = (int) (newCapacity * _loadFactor);
        } else {
            expungeStaleEntries();
            // The first transfer emptied oldTable, so it can take the entries back.
            transfer(newTable, oldTable);
            _table = oldTable;
        }
    }

    /**
     * Transfer all entries from src to dest tables
     */
    private void transfer(Entry[] src, Entry[] dest) {
        for (int j = 0; j < src.length; ++j) {
            Entry e = src[j];
            // Each cell is cleared as it is moved, so no entry is linked in both tables.
            src[j] = null;
            while (e != null) {
                Entry next = e._next;
                Object key = e.get();
                // If this Entry is later polled from the queue, expungeStaleEntries will not find
                // it, so _size is lowered only here.
                if (key == null) {
                    e._next = null;  // Help GC
                    _size--;
                } else {
                    int i = indexFor(e._hash, dest.length);
                    e._next = dest[i];
                    dest[i] = e;
                }
                e = next;
            }
        }
    }

    public Statistics collectStatistics() {
        // The Class object is loaded once and then reused.
        final Statistics ret = new Statistics((weakObjectsPoolClass == null) ?
                (weakObjectsPoolClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.utils.cache.WeakObjectsPool"))
                : weakObjectsPoolClass,
                _startedAt);

        // Read without expunging, so this may include cleared entries not yet removed.
        ret.stateInfo("Cached Objects", new Integer(_size));
        ret.statisticsInfo("Call Count", new Long(_callCount));
        ret.statisticsInfo("Inserts Count", new Long(_insertCount));
        ret.statisticsInfo("Reject Count", new Long(_rejectCount));
        ret.statisticsInfo("Expunges Count", new Long(_expungeCount));
        ret.statisticsInfo("Hit Count", new Long(_hitCount));

        return ret;
    }

    public void stopCollecting() {
    }

    public void resetStatistics() {
        // _size is not reset; it is pool state, not a counter.
        _startedAt = System.currentTimeMillis();
        _expungeCount = 0;
        _insertCount = 0;
        _hitCount = 0;
        _callCount = 0;
        _rejectCount = 0;
    }

    /**
     * Returns a common pool of all weak objects used in BLE
     * @return
     * common pool of all weak objects used in BLE
     */
    public static WeakObjectsPool getPool() {
        return _pool;
    }

    static Class weakObjectsPoolClass = null;

    /**
     * Loads a class with the name <code>className</code>.
     * @param className
     * the name of the class to load.
     * @return
     * the loaded Class.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an error, so callers need no handler.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Entry class
     */
    private static final class Entry extends WeakReference {
        /**
         * Kept with the entry because the value can be cleared before the entry is expunged, and
         * both expunging and transfer need the cell index.
         */
        private final int _hash;
        private Entry _next;

        /**
         * Creates new entry.
         */
        private Entry(Object key,
                      ReferenceQueue queue,
                      int hash, Entry next) {
            // Registers with the queue so the entry is enqueued once its value is cleared.
            super(key, queue);
            _hash = hash;
            _next = next;
        }

    }

}
