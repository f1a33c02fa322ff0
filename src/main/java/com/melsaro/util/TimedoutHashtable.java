package com.melsaro.util;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends the Java standard Hashtable with the capability of
 * storing objects for a determinate period of time, after which the objects are removed.
 */
public class TimedoutHashtable extends Hashtable 
{

    /**
     * Default lifetime, in seconds, for entries stored by the two-argument put.
     */
    private final static int DEFAULT_LIFE_TIME = 600;
    private int defaultTime;
    private Timer timer;
    
    
    /**
     * Construction, sets the life time to default
     */
    public TimedoutHashtable() 
    {
        defaultTime = DEFAULT_LIFE_TIME;
        // Each table owns a non-daemon Timer thread that is never cancelled, so it stays alive
        // after the table is dropped.
        timer = new Timer();
    }
    
    /**
     * construction with specified life time
     * @param defaultLifeTime default life time for object to be stored
     */
    public TimedoutHashtable(int defaultLifeTime) 
    {
        defaultTime = defaultLifeTime;
        timer = new Timer();
    }
    
    /**
     * puts the object into hashtable for default time, then removes it
     * @param key object key
     * @param value object to be stored
     * @return Object previously stored with the key or null if none
     */
    public Object put(Object key, Object value) 
    {
        return put(key, value, defaultTime);
    }

    /**
     * puts the object into hashtable for specified time, then removes it
     * @param key object key
     * @param value object to be stored
     * @param itime life time in seconds for object to be stored
     * @return Object previously stored with the key or null if none
     */
    public Object put(Object key, Object value, int itime) 
    {
        // Non-positive times store nothing and return null, so an existing entry under the key is
        // kept.
        if(itime <= 0)
            return null;
        // Seconds are converted to milliseconds in long arithmetic, so 3000000 s gives 3000000000
        // ms without int overflow.
        long time = itime * 1000L;
        StoredObject toStor = new StoredObject(this, value, time, key, this);
        // Scheduled before the map insert, so even a very short timeout runs remove only after the
        // entry is present, since Hashtable methods lock the table.
        timer.schedule(toStor, time);
        StoredObject prev = (StoredObject)super.put(key, toStor);
        Object prevValue = null;
        if(prev != null)
        {
            prevValue = prev.getObject();
            // Cancelling the replaced entry stops its timer from removing the new value under the
            // same key.
            prev.cancel();
        }
        return prevValue;
    }

    /**
     * removes the object with specified key
     * @param key key of object to be removed
     * @return Object removed or null if none
     */
    public Object remove(Object key) 
    {
        // Runs from both caller threads and the timer thread. cancel also nulls the entry's
        // fields.
        StoredObject removed = (StoredObject)super.remove(key);
        Object removedValue = null;
        if(removed != null)
        {
            removedValue = removed.getObject();
            removed.cancel();
        }
        return removedValue;

    }
    
    /**
     *removes all objects from the hashtable  
     */
    public synchronized void clear()
    {
        // Each removal goes through remove so that its timer is cancelled.
        Enumeration keys = super.keys();
        while(keys.hasMoreElements())
        remove(keys.nextElement());
    }
    
    /**
     * gets the object from hashtable by its key 
     * @param key object's key
     * @return object corresponding to given key, null if none
     */
    public Object get(Object key)
    {
        Object obj = super.get(key);
        if(obj == null)
            return null;

        // Returns the unwrapped value, not the StoredObject.
        return ((StoredObject)obj).getObject();
    }

    /**
     * tests if the specified object is a value in this hashtable
     * @param value the value that will be compared to all values included in this object
     * @return true if value is found, false otherwise
     */
    public boolean containsValue(Object value)
    {
        // elements() already unwraps, so stored values are compared directly.
        Enumeration enumeration = elements();
        Object obj = null;
        while(enumeration.hasMoreElements())
        {
            obj = enumeration.nextElement();
            if(obj == null && value == null)
                return true;
            if(value != null && value.equals(obj))
                return true;
        }
        return false;
    }

    /**
     * tests if the specified object is a value in this hashtable
     * @param value the value that will be compared to all values included in this object
     * @return true if value is found, false otherwise
     */
    public boolean contains(Object value) 
    {
       return containsValue(value);
    }


    /**
     * @return Enumeration enumerating over values in the hashtable
     */
    public Enumeration elements() 
    {
        return new TimedHashEnumeration(super.elements());
    }
    
    public boolean equals(Object obj)
    {
        if(obj == null)
            return false;
        TimedoutHashtable toCheck = null;
        try
        {
            // A non-TimedoutHashtable fails the cast and returns false.
            toCheck = (TimedoutHashtable)obj;
        }
        catch(Exception ex)
        {
            return false;
        }
        //check the number of elements
        if(this.size() != toCheck.size())
            return false;
        //check for equality with itself
        if(this == toCheck)
            return true;
        
        Enumeration myKeys = keys();
        Object key = null;
        Object myObj = null;
        Object hisObj = null;
        
        while(myKeys.hasMoreElements())
        {
            key = myKeys.nextElement();
            // An entry that times out between the size check and this call reads as null here.
            myObj = get(key);
            hisObj = toCheck.get(key);
            if(myObj != null)
            {
                if(!myObj.equals(hisObj))
                    return false;
            }
            else
            {
                if(hisObj != null)
                    return false;
            }
        }
        return true;
        
    }

	/**
	 * values view is not supported, always returns null
	 */
	public Collection values()
	{
		// Unlike Hashtable, this returns null, so callers must use elements() instead.
		return null;
	}
    
    /**
     * Auxiliary class for objects to be stored
     */
    private static class StoredObject extends TimerTask
    {
        private Object storedObj;
        private long lifeCycle;
        private Object key;
        private TimedoutHashtable hashTab;
        private final TimedoutHashtable owner;
        
        /**
         * owner and hash receive the same table from put; run uses hash, and owner is not read
         * afterwards.
         */
        public StoredObject(TimedoutHashtable owner, Object obj, long time, Object storedKey, TimedoutHashtable hash)
        {
            this.owner = owner;
            storedObj = obj;
            lifeCycle = time;
            key = storedKey;
            hashTab = hash;
        }
        
        /**
         * method called by timer to remove object when it's life time expired
         */
        public void run()
        {
            // Routed through the table's remove, which also cancels this task and clears its
            // fields.
            hashTab.remove(key);
        }
        
        /**
         * stopping the timer and cleaning up
         */
        public boolean cancel()
        {
            // Clearing fields after cancel releases references to the value, key and table while
            // the Timer still holds this task.
            boolean ret = super.cancel();
            clear();
            return ret;
        }
        
        /**
         * @return time in milliseconds for the stored object life
         */
        public long getStoreTimeOut()
        {
            return lifeCycle;
        }
        
        /**
         * @return key of the stored object
         */
        public Object getKey()
        {
            return key;
        }
        
        /**
         * 
         * @return the stored object
         */
        public Object getObject()
        {
            return storedObj;
        }

        private void clear()
        {
            storedObj = null;
            key = null;
            hashTab = null;
        }

        public String toString()
        {
            // Throws a NullPointerException once cancel has cleared storedObj.
            return storedObj.toString();
        }
    }

    /**
     * Enumeration over the stored values, unwrapping each stored entry
     */
    private class TimedHashEnumeration implements Enumeration
    {
        Enumeration enum_;
        public TimedHashEnumeration(Enumeration enumElem)
        {
            enum_ = enumElem;
        }
        public boolean hasMoreElements()
        {
            return enum_.hasMoreElements();
        }
        public Object nextElement()
        {
            // Unwraps each entry so callers see the stored values, not timer tasks.
            return ((StoredObject)enum_.nextElement()).getObject();
        }
    }

}
