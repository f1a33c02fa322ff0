/*
 * Stores each value under up to two independent keys so it can be found or removed by either one.
 * put wraps key1, key2 and the value in one ObjectHolder and stores that same holder in m_map1
 * under key1, in m_map2 under key2, and in m_mapObj under itself. The remove methods take the
 * holder out of one key map, then use its other key to drop it from the second map and from
 * m_mapObj, keeping the three maps in step.
 */
package com.melsaro.optane.core.datastructure;

import com.melsaro.optane.core.CTdException;

import java.util.HashMap;
import java.util.Map;

public class CDoubleKeyHashMap
{
	private Map m_map1 = new HashMap();
	private Map m_map2 = new HashMap();
	/**
	 * Holds each live holder keyed by itself, so size() counts an entry once even when both keys
	 * point to it.
	 */
	private Map m_mapObj = new HashMap();
	
    private class ObjectHolder
    {
        public Object m_key1;
        public Object m_key2;
        public Object m_object;

        public ObjectHolder(Object key1, Object key2, Object object) 
        {
            m_key1 = key1;
            m_key2 = key2;
            m_object = object;
        }

        public ObjectHolder(){}
    }

	/**
	 * Return Previous object in map of same key
	 */
	public Object put(Object key1, Object key2, Object object)  throws CTdException
	{
		// At least one key is required; a key left null is simply not indexed.
		if (key1 == null && key2 == null)
		{
       	 throw new CTdException("Bad arguments.");
		}
		
		Object retVal = null;
		Object obj1 = m_map1.get(key1);
	        Object obj2 = m_map2.get(key2);
	        
        // Conflicts are checked only when both keys are given and map to different holders, and a
        // holder with no key on the other side may be taken over: with A stored as (k1, null),
        // put(k1, k2) with k2 unmapped passes.
        if ((key1 != null) && (key2 != null))
        {
			obj1 = m_map1.get(key1);
			obj2 = m_map2.get(key2);

			if (obj1 != obj2)
			{
				if (obj1 != null)
				{
					if (((ObjectHolder)obj1).m_key2 != null)
					{
						throw (new CTdException("DoubleKeyHashMap: Trying to insert object with keys that associate to 2 different Objects."));
				}
			}
				if (obj2 != null)
				{
					if (((ObjectHolder)obj2).m_key1 != null)
					{
						throw (new CTdException("DoubleKeyHashMap: Trying to insert object with keys that associate to 2 different Objects."));
		}
				}
			}
	        }

        ObjectHolder oh = new ObjectHolder(key1, key2, object);
		
		if (key1 != null)
        {
			m_map1.put(key1, oh);
		}

		if (key2 != null)
        {
			m_map2.put(key2, oh);
        }
		
        // Dropping the replaced holders before adding the new one keeps size() from counting them
        // twice.
        m_mapObj.remove(obj1);
        m_mapObj.remove(obj2);
        m_mapObj.put(oh, oh);
		
		if (obj1 != null)
		{
			retVal = obj1;
		}
		else
		{
			retVal = obj2;
		}
		
		return retVal;	
	}

	public void clear()
	{
		m_map1.clear();	
		m_map2.clear();	
		m_mapObj.clear();	
	}

	public Object getByKey1(Object key1)
	{
		Object retObj = null;
		Object o = m_map1.get(key1);
        
        if (o != null)
        {
        	retObj = ((ObjectHolder)o).m_object;
        }

        return retObj;
	}

	public Object getByKey2(Object key2)
	{
		Object retObj = null;
		Object o = m_map2.get(key2);
        
        if (o != null)
        {
			retObj = ((ObjectHolder)o).m_object;
        }

        return retObj;
	}

	public boolean containsKey1(Object key1)
	{
		return m_map1.containsKey(key1);
	}

	public boolean containsKey2(Object key2)
	{
		return m_map2.containsKey(key2);
	}

	public Object removeByKey1(Object key1)
	{
		Object retObj = null;
		Object o = m_map1.remove(key1);
		
		if (o != null)
		{
			m_mapObj.remove(o);
			// m_key2 may be null; removing null from m_map2 finds nothing, since put never stores
			// null keys.
			Object key2 = ((ObjectHolder)o).m_key2;
			m_map2.remove(key2);
			retObj = ((ObjectHolder)o).m_object;
		}

		return retObj;
	}

	public Object removeByKey2(Object key2)
	{
		Object retObj = null;
		Object o = m_map2.remove(key2);
		
		if (o != null)
		{
			m_mapObj.remove(o);
			Object key1 = ((ObjectHolder)o).m_key1;
			m_map1.remove(key1);
			retObj = ((ObjectHolder)o).m_object;
		}

		return retObj;
	}

	public int size()
	{
		return m_mapObj.size();	
	}
	
	public int numOfKey1()
	{
		return m_map1.size();	
	}
	
	public int numOfKey2()
	{
		return m_map2.size();	
	}
	
	public Object[] getValuesArray()
	{
		return m_mapObj.values().toArray();
	}

}
