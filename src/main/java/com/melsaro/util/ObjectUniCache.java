package com.melsaro.util;

import java.util.Enumeration;

/**
 * Cache of objects shared across the application.
 * Each object is stored for a specified time and may be checked by a Validator.
 */
public class ObjectUniCache
{
    private ObjectUniCache()
    {
    
    }
    /**
     * One static table for the whole JVM. Entries expire after their own time and may also be
     * invalidated by a Validator.
     */
    private static TimedoutHashtable _cachedObjects = new TimedoutHashtable();
    /**
	 * Stores a value in the cache.
	 * @param  obj The object to be stored
	 * @param timeToStore time interval in seconds during which the object is stored
	 * @param cls Class which requests store
	 * @param method method in which the value should be stored
	 * @param suffix a specific suffix
	 */
    public static void put(Object obj, int timeToStore, Class cls, String method, String suffix)
    {
        // Keys built from class, method and suffix are concatenated with no separator. For
        // example, class "a.B" with method "xy" and suffix "" collides with method "x" and suffix
        // "y".
        put(obj, timeToStore, cls, method, suffix, null);
    }
    /**
     * Stores a value in the cache.
     * @param  obj The object to be stored
     * @param timeToStore time interval in seconds during which the object is stored
     * @param cls Class which requests store
     * @param method method in which the value should be stored
     * @param suffix a specific suffix
     * @param valid Validator used to validate the stored object.
     */
    public static void put(Object obj, int timeToStore, Class cls, String method, String suffix, Validator valid)
    {
        String key = generateKey(cls,method,suffix);
        put(obj,timeToStore, key, valid);
    }
    
    public static void put(Object obj, int timeToStore, Object key)
    {
        put(obj,timeToStore, key, null);
    }
    /**
     * Stores a value in the cache.
     * @param  obj The object to be stored
     * @param timeToStore time interval in seconds during which the object is stored
     * @param key the key to store the object
     * @param valid Validator used to validate the stored object.
     */
    public static synchronized void put(Object obj, int timeToStore, Object key, Validator valid)
    {
        CachedObject to_be_cached = new CachedObject();
        to_be_cached.setStoredObject(obj);
        to_be_cached.setValidator(valid);
        to_be_cached.setStorageKey(key);
        _cachedObjects.put(to_be_cached.getStorageKey(), to_be_cached,timeToStore);
    }
    /**
     * We will try to get the cached object. If the object is not found null will be returned.
     * @param cls Class which requests store
     * @param method method in which the value should be stored
     * @param suffix a specific suffix
     * @return the object if this is in cache,if not null will be returned.
     **/
    public static Object get(Class cls, String method, String suffix)
    {
        return get(generateKey(cls,method,suffix));
    }

    /**
     * We will try to get the cached object. If the object is not found null will be returned.
     * @param key the key to the cached object
     * @return the object if this is in cache,if not null will be returned.
     **/
    public static Object get(Object key)
    {
        // Null means absent or expired. A stored null value is also indistinguishable from a miss.
        Object rslt = _cachedObjects.get(key);
        if(null == rslt)
            return null;

        CachedObject cached = (CachedObject) rslt;
        // Validation runs on every get. A failing validator removes the entry, so later gets miss
        // without validating again.
        if(cached.isValid())
        {
            return cached.getStoredObject();
        }else
        {//clear the cached object because it is now invalid
            clearObjectFromCache(cached.getStorageKey());
        }
        return null;
    }

    /**
     * We will try to clear the cached object.
     * @param cls Class which requests store
     * @param method method in which the value should be stored
     * @param suffix a specific suffix
     **/
    public static void clearObjectFromCache(Class cls, String method, String suffix)
    {
        clearObjectFromCache(generateKey(cls,method,suffix));
    }

    /**
     * We will try to clear the cached object.
     * @param key the key to the cached object
     **/
    public static synchronized void clearObjectFromCache(Object key)
    {
        _cachedObjects.remove(key);
    }

    /**
     * clears the contents for caching
     */
    static synchronized void clear()
    {
        _cachedObjects.clear();
    }

	public static int size()
	{
		return _cachedObjects.size();
	}
	
    /**
     * shows the cache content
     */
    public static String showContent()
    {
        StringBuffer rslt = new StringBuffer();
        rslt.append("<h1>ObjectUniCache content</h1><br>\n");
        rslt.append("<TABLE WIDTH=\"80%\" border=\"1\" cellspacing=\"0\" cellpadding=\"3\">\n");
        rslt.append("<TR bgcolor=\"#CCCCFF\">");
        rslt.append("<TD>number</TD><TD>Key</TD><TD>Stored Object value</TD><TD>Object type</TD><TD>Validator</TD>");
        rslt.append("</TR>\n");
        int index = 1;

        Object key;
        // Iterating is not synchronized. An entry that expires mid-loop makes get return null, and
        // the casts below then throw a NullPointerException.
        Enumeration keys = _cachedObjects.keys();
        while(keys.hasMoreElements())
        {
            key = keys.nextElement();
            CachedObject currObj = (CachedObject) _cachedObjects.get(key);
            rslt.append("<TR>");
            rslt.append("<TD>").append(index).append("</TD>");
            rslt.append("<TD>").append(currObj.getStorageKey().toString()).append("</TD>");
            // A cached null object also throws here.
            rslt.append("<TD>").append(currObj.getStoredObject().toString()).append("</TD>");
            rslt.append("<TD>").append(currObj.getStoredObject().getClass().getName()).append("</TD>");

            rslt.append("<TD>");
            if(null != currObj.validator)
            {
                rslt.append(currObj.validator.getClass().getName());
            }
            else
            {
                rslt.append("&lt;null&gt;");
            }
            rslt.append("</TD>");
            rslt.append("</TR>\n");
            index++;
        } // while hasMoreElements
        rslt.append("</TABLE>");
        return rslt.toString();
    
    }
    /**
     * Generates a key for cache. The key is a concatenation of the class's name, and method's name
     * followed by the specific suffix.
     * @param cls Class in which the call will be saved.
     * @param method method
     * @param suffix specific suffix to be concatenated
     * @return the key for the saved object.
     **/
    private static String generateKey(Class cls, String method, String suffix)
    {
        // Throws a NullPointerException for a null class. A null method or suffix is appended as
        // "null".
        StringBuffer sb = new StringBuffer(cls.getName());
        return sb.append(method).append(suffix).toString();
    }
    /**
     * Returns a string representation of the cache.
     */
    private static String asString()
    {
        return _cachedObjects.toString();
    }


    /**
     * Encapsulate the object that should be cached, its validator and the key
     * to store it.
     */
    private static class CachedObject
    {
        private Validator validator;
        private Object storedObj;
        private Object key;
        public void setStoredObject(Object obj)
        {
            storedObj = obj;
        }

        public Object getStoredObject()
        {
            return storedObj;
        }

        public void setValidator(Validator valid)
        {
            validator = valid;
        }

        public boolean isValid()
        {
            // No validator means the entry is valid until its timeout removes it.
            if(validator == null)
                return true;
            return validator.validate();
        }

        public void setStorageKey(Object obj)
        {
            key = obj;
        }

        public Object getStorageKey()
        {
            return key;
        }

        public String toString()
        {
            return storedObj.toString();
        }
    }

}
