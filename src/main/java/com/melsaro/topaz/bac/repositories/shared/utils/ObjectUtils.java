/*
 * Static helpers that shallow-copy collections and maps, merge two maps with a warning on replaced
 * keys, and convert between collections and semicolon-joined strings. margeCollection and
 * arrayFromString round-trip only when elements are non-empty strings without semicolons, because
 * StringTokenizer drops empty tokens: "a;;b" reads back as [a, b].
 */
package com.melsaro.topaz.bac.repositories.shared.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class ObjectUtils
{
	static Class objectUtilsClass;
	/**
	 * The class is cached in objectUtilsClass after the first lookup; loadClass turns a lookup
	 * failure into an Error during class initialization.
	 */
	private static Log _cat = LogFactory.getEasyLog(objectUtilsClass == null ? (objectUtilsClass = loadClass((com.melsaro.topaz.bac.repositories.shared.utils.ObjectUtils.class).getName())) : objectUtilsClass);
    	
	public static Collection clone(Collection c)
	{
		// The copy is always a HashSet, whatever the input, so duplicates collapse and order is
		// lost: [a, a, b] becomes a two-element set. Elements are shared, not copied.
		Collection clone = new HashSet();
		Iterator iter = c.iterator();
		while(iter.hasNext())
		{
			clone.add(iter.next());
		}//end while(iter.hasNext()
		
		return clone;
	}//end clone
	
	/**
	 * Chosen over the Collection overload only when the argument's static type is ArrayList; it
	 * keeps order and duplicates.
	 */
	public static ArrayList clone(ArrayList arr)
	{
		ArrayList clone = new ArrayList();
		Iterator iter = arr.iterator();
		while(iter.hasNext())
		{
			clone.add(iter.next());	
		}//end while(iter.hasNext()
		
		return clone;
	}//end clone
	
	public static String margeCollection(Collection collection)
	{
		StringBuffer sb = new StringBuffer();		
		Iterator iter = collection.iterator();
		// The first element goes in without a separator, so [x, y] gives "x;y" and an empty
		// collection gives "".
		if(iter.hasNext())
			sb.append(iter.next().toString());
		while(iter.hasNext())
		{
			sb.append(";").append(iter.next().toString());			
		}//end while(iter.hasNext()
		
		return sb.toString();
	}//end margeCollection(
	
	public static HashMap clone(Map map)
	{
        // A null map yields null rather than an empty map.
        if(map == null)
            return null;
        
		HashMap clone = new HashMap();
		Iterator iter = map.keySet().iterator();
		while(iter.hasNext())
		{
			Object key = iter.next();
			clone.put(key,map.get(key));
		}
		
		return clone; 
		
	}//end clone(
	
	public static HashMap margeMaps(HashMap one,HashMap two)
	{
		HashMap result = ObjectUtils.clone(one);
		Object override = null;
		Iterator iter = two.keySet().iterator();
		while(iter.hasNext())
		{
			Object key = iter.next();									
			// Values from two win on a key clash; put returns the replaced value, so a key
			// previously mapped to null is overwritten without a warning.
			override = result.put(key,two.get(key));
			if(override != null)
			{
				_cat.warn("marge of hash maps override the value for key "+key.toString());
			}//end if(override != null
		}//end while
		
		return result;
	}//end margeMaps
	
	public static Collection arrayFromString(String collectionAsString)
	{
		// A null input is treated as empty and gives an empty list.
		if(collectionAsString == null)
			collectionAsString = "";
				
		Collection c = new ArrayList();		
		StringTokenizer st = new StringTokenizer(collectionAsString,";");
		while(st.hasMoreTokens())
		{
			c.add(st.nextToken());
		}		
		
		return c;
	}//end arrayFromString
	
    
    static private Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException x) {
            // The checked exception is rethrown as an Error, so callers need no throws clause.
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
