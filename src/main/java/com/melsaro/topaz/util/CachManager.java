package com.melsaro.topaz.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * Time-expiring cache keyed by arbitrary objects; the map is synchronized, but compound operations
 * are not atomic.
 */
public class CachManager
{
    protected Category _cat;
    
    protected Map _cachContainer;
    
    public static final long MIN_MS  = 60 * 1000;
    public static final long HOUR_MS = MIN_MS * 60;
    public static final long DAY_MS  = HOUR_MS * 24;

    /**
     * A size of 0 turns the cache off: put stores nothing. The size is not a hard cap, only the
     * point at which expired entries are purged.
     */
    protected int  _cachSize = 10;
    protected long _cachTimeMs = MIN_MS*10;
    
    // this factor tells us the effect of frequency and expiration
    private static final long factor = 50000;
    
    public CachManager() {
    	_cat = Category.getInstance(CachManager.class.getName());
    	_cachContainer = Collections.synchronizedMap(new HashMap());
    }
    
    public CachManager(Category CAT) {
    	_cat = CAT;
    	_cachContainer = Collections.synchronizedMap(new HashMap());
    }
    
    public CachManager(int Size) {
    	this();
    	setSize(Size);
    }
    
    public CachManager(int Size, Category CAT) {
    	this(CAT);
    	setSize(Size);
    }
    
    public CachManager(int  Size, 
                       long timeMs) {
    	this(Size);
    	setTime(timeMs);
    }
    
    public CachManager(int  Size, 
                       long timeMs,
                       Category CAT) {
    	this(Size, CAT);
    	setTime(timeMs);
    }

    /**
     * 
     * @param Size
     *            Sets the size of the cache
     */
    public void setSize(int Size)
    {
        _cachSize = Size;
    }

    /**
     * 
     * @param timeMs
     *            Sets a periods of time before a cached object should expire,
     *            in case when put(key, data, beginTime) is called without an
     *            explicit expiration time
     */
    public void setTime(long timeMs)
    {
        _cachTimeMs = timeMs;
    }

    /**
    * 
    * @param key
    */
    public Object get(Object key)
    {
        CachedData cachedData = (CachedData) _cachContainer.get(key);
        if (cachedData == null)
            return null;
        // The hit counter is bumped before the expiry check, so an expired entry is still counted
        // once before removal.
        cachedData.increment();
        if (expired(cachedData)) {
            _cat.debug("report expired created at:" + cachedData.createdTime());
            _cachContainer.remove(key);
            return null;
        }   
        _cat
                .debug("getting key:" + key);
        _cat.debug("getting from cache created at:" + cachedData.createdTime());
        return cachedData.data();
    }
    /**
     * 
     * @param chartData
     * @return true if the data is expired
     */
    private boolean expired(CachedData chartData)
    {
        // Expiration time is a duration measured from creation, not an absolute time; an entry
        // with expiration 0 is always expired.
        return (System.currentTimeMillis() - chartData.createdTime() >= chartData.expirationTime());
    }
    
    private void removeExpired() 
    {
        Set keySet = _cachContainer.keySet();
        Object key;
        CachedData chartData;
        ArrayList objectToRemoveList = new ArrayList();
        int i;
        
        // Iterating a synchronized map's key set requires holding the map's lock; removals are
        // collected and done afterwards so the iterator is not invalidated.
        synchronized (_cachContainer){
            for (Iterator keysIter = keySet.iterator(); keysIter.hasNext(); ) {
                key = keysIter.next();
                chartData = (CachedData)_cachContainer.get(key);
                if (expired(chartData)) 
                    objectToRemoveList.add(key);
            }
        }
        
        for (i=0; i < objectToRemoveList.size(); i++){
            Object obj = _cachContainer.remove(objectToRemoveList.get(i));
            _cat.debug("Removing obj "+obj+" from cache. Current cache size = "+_cachContainer.size());
	    }        
    }
    
    /**
     * put is exactly the same as putting with default expire time which was
     * configured by setTime(). See put(Object key, Object data, long beginTime,
     * long expirationTime);
     */
    public void put(Object key, Object data, long beginTime)
    {
        put(key, data, beginTime, _cachTimeMs);
    }

    /**
     * 
     * @param key
     * @param data
     * @param beginTime
     * @param expirationTime
     */
    public void put(Object key, Object data, long beginTime, long expirationTime)
    {
        // A negative size does not disable the cache; only exactly 0 does.
        if (_cachSize == 0)
            //means cache is not working.
            return;
        // With the default size 10, purging starts once more than 5 entries are held. Only expired
        // entries go, so the map can still grow past the size.
        if (_cachContainer.size() > (_cachSize / 2)) {
            removeExpired();
        } 
        
        CachedData cachedData = new CachedData(data, beginTime, expirationTime); 
        _cachContainer.put(key, cachedData);
    }

    public void clear()
    {
        // delete all the elements
        _cachContainer.clear();
    }

    /**
     * Removes the cache data from the cache for the specified key.
     * 
     * @param key
     *            A unique key.
     */
    public void remove(Object key)
    {
        CachedData cachedData;

        cachedData = (CachedData) _cachContainer.remove(key);
    }

    /**
     * Finds a cached chart that could be removed based on
     * frequency and expiration time (see evaluate method comments)
     * 
     * @return key to be removed
     */
    private synchronized String getWorstReportKey()
    {
        String key; 
        
        long importance;
        String minimumKey = null;
        long minimum = Long.MAX_VALUE;
        Iterator keyIter;
        
        //slow, but...
        Set keys = _cachContainer.keySet(); 
        for (keyIter = keys.iterator(); keyIter.hasNext();)
        {
            key = (String) keyIter.next();
            CachedData chartData = (CachedData) _cachContainer.get(key);
            importance = evaluate(chartData);
            _cat.debug("Evaluate Value : " + importance);
            if (importance < minimum)
            {
                minimum = importance;
                minimumKey = key;
            }
        }
        return minimumKey;
    }

    /**
     * <br>
     * The importance of a cached chart is calculated by a simple formula<br>
     * importance = frequency * factor + leftTime / HOUR_MS where factor=50000
     * .<br>
     * frequency is count * duration / age of the cached chart.
     * 
     * @param c
     * @return the importance of the specified cached chart
     */
    private long evaluate(CachedData c)
    {
        // Example: count 4, duration 30000 ms, age 60000 ms gives freq 2; with 2 hours left the
        // importance is 2*50000 + 2 = 100002. Integer division rounds low frequencies to 0.
        long reportAge = System.currentTimeMillis() - c.createdTime();
        if (reportAge <= 0)
            // prevent division by 0
            reportAge = 1;
        long freq = c.count() * c.durationTime() / reportAge;
        long leftTime = c.expirationTime() - reportAge;
        return freq * factor + leftTime / HOUR_MS;
    }

    class CachedData
    {
        
        private Object _data;
        public long _createdTime = 0;
        public long _expirationTime = 0;
        public long _durationTime = 0;
        public int _count = 0;

        public CachedData(Object data, long beginTime, long expirationTime)
        {
            _data = data;
            _createdTime = System.currentTimeMillis();
            // Duration is the time between the caller's begin time and insertion; a begin time in
            // the future makes it negative.
            _durationTime = _createdTime - beginTime;
            _expirationTime = expirationTime;
        }

        Object data()
        {
            return _data;
        }

        long createdTime()
        {
            return _createdTime;
        }

        long durationTime()
        {
            return _durationTime;
        }

        long expirationTime()
        {
            return _expirationTime;
        }

        long count()
        {
            return _count;
        }

        void increment()
        {
            _count++;
        }
    }

    /**
     * Returns raw data including entries that have expired but were not yet removed.
     */
    public Object[] getAllElements()
    {
        Object[] cachedData = _cachContainer.values().toArray();
        Object[] dataObjects = new Object[cachedData.length];
        for (int i=0; i<cachedData.length; i++)
        {
            dataObjects[i] = ((CachedData)cachedData[i]).data();
        }
        return dataObjects;
    }
    
}
