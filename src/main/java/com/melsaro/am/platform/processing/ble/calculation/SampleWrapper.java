package com.melsaro.am.platform.processing.ble.calculation;

import com.melsaro.am.platform.processing.ble.core.impl.matcher.VariantUtil;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.CachedHashMap;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.WeakObjectsPool;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.xdr_utils.Variant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//wraps a single sample_t object,
//converting values into primitive Java objects.
//stores decoded sample, can and should be cached

public class SampleWrapper
{
	/**
	 * Unique per JVM run; transient, so it is not carried through serialization.
	 */
	private transient long _id;
	private static long IDX = 0;

	public static final String SAMPLE_TYPE_KEY = "sampleType";

	private CachedHashMap _convertedValues;


	private String _sampleType;


	/**
	 * Decodes every flat property right away, so later reads never touch the raw sample.
	 */
	public SampleWrapper(sample_t original_sample)
	{
		this.setID();
		this.decodeSample(original_sample);
	}

	private void setID()
	{
		// The lock on the class guards the shared counter, so concurrent constructors never hand
		// out the same ID.
		synchronized (SampleWrapper.class)
		{
			_id = IDX++;
		}

	}

	public long getID()
	{
		return _id;
	}


	/**
	 * Builds an empty sample of the given type that addField fills in.
	 */
	public SampleWrapper(String sampleType)
	{
		this.setID();
		_convertedValues = new CachedHashMap();
		this.setSampleType(sampleType);
	}

	private void setSampleType(String sampleType)
	{
		// Interns the type string through a shared pool, so many samples of one type share a
		// single String.
		_sampleType = (String) WeakObjectsPool.getPool().getCachedInstance(sampleType);
	}


	private void decodeSample(sample_t old_sample)
	{
		_convertedValues = new CachedHashMap();

		this.setSampleType(old_sample.get_type());

		Iterator prop_iter = old_sample.get_property_bag().entrySet().iterator();

		Map.Entry entry;
		Variant oldValue;
		Object javaValue;

		while (prop_iter.hasNext())
		{
			entry = (Map.Entry) prop_iter.next();

			oldValue = (Variant) entry.getValue();

			//check if the value has nested types; if it does, skip it
			if (oldValue.is_as_prop_bag_array_set() || oldValue.is_as_prop_bag_set() || oldValue.is_as_variant_array_set())
			{
				continue;

			}

			javaValue = VariantUtil.variantToJava(oldValue);
			// Values that convert to null are not stored, so getValue cannot tell a null value
			// from a missing key.
			if(javaValue != null)
			{
				_convertedValues.put(entry.getKey(), javaValue);
			}

		}

	}




	public Object getValue(Object key)
	{
		// The sample type is not stored in the value map but is served under this reserved key.
		if (SAMPLE_TYPE_KEY.equals(key))
		{
			return _sampleType;

		}
		return _convertedValues.get(key);
	}


	/**
	 * Returns a view backed by the map, not a copy, and leaves out the sample type key.
	 */
	public Collection getKeys()
	{
		return _convertedValues.keySet();
	}




	/**
	 * Builds aligned lines of the form key (Type) = value. For keys "a" and "abc" of types Long
	 * and String, "a" gets 2 pad spaces and Long 2 more, so the = signs line up.
	 */
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		ret.append("Sample '").append(_sampleType).append("': ").append("\n");
		
		final String EQUALS = " = ";

		ArrayList lines = new ArrayList();

		int longest_key = 0;
		int longest_type = 0;
		String key;
		Iterator keys = this.getKeys().iterator(), keysForTypes, keysForValues;
		StringBuffer line;
		
		//determine the length of the longest key string & prepare lines with the keys
		while (keys.hasNext())
		{
			key = (String) keys.next();
			
			line = new StringBuffer();
			line.append("  ").append(key);
			lines.add(line);
			

			if (key.length() > longest_key)
			{
				longest_key = key.length();

			}

		}
		
		//determine the length of the longest type string & prepare the lines with types
		int idx = 0;
		// Padding source; substring(0, longest - len) gives exactly the spaces a shorter key
		// needs.
		char[] ins = new char[longest_key];
		Arrays.fill(ins, ' ');
		String tmp = new String(ins),
		       typeStr;
		Object value;
		
		// The map is iterated three times in the same order; the lines list is filled by position,
		// so the map must not change between passes.
		keysForTypes = this.getKeys().iterator();
		while(keysForTypes.hasNext())
		{
			key = (String) keysForTypes.next();
			line = (StringBuffer) lines.get(idx++);
			typeStr = this.getTypeString(key);
			
			line.append(tmp.substring(0, longest_key - key.length())).append(" (").append(typeStr).append(")");
			
			if(typeStr.length() > longest_type)
			{
				longest_type = typeStr.length();
			}
		}

		//pad with spaces the value strings
		ins = new char[longest_type];
		Arrays.fill(ins, ' ');
		tmp = new String(ins);
		
		idx = 0;
		keysForValues = this.getKeys().iterator();
		while(keysForValues.hasNext())
		{
			key = (String) keysForValues.next();
			line = (StringBuffer) lines.get(idx++);

			value = this.getValue(key);				
			typeStr = this.getTypeString(key);
			
			line.append(tmp.substring(0, longest_type - typeStr.length())).append(EQUALS);
			if(value instanceof String)
			{
				line.append("'").append(value).append("'");
			}
			else
			{
				line.append(value);
			}			
		}
		for(int i = 0; i < lines.size(); i++)
		{
			ret.append(lines.get(i)).append("\n");
		}


		return ret.toString();

	}

	/* 
	 * Returns the class or type name of the given object (either an element or an attribute of the sample).
	 */
	private String getTypeString(String key)
	{
		Object value = _convertedValues.get(key);
		if(value == null)
		{
			return "null";
		}
		else
		{
			return getClassName(value.getClass());
		}
	}

	/* 
	 * @param clazz The class of which the short name is to be returned.
	 * @return Returns the short name of the specified class (the class name without the package part)
	 */
	public static String getClassName( Class clazz )
	{
		if( clazz == null )
		{
			return "null";
		}
		else
		{
			String tmp;
			if( clazz.isArray() )
			{
				clazz = clazz.getComponentType();
				tmp = getClassName(clazz);
				tmp += "[]";
				return tmp;
			}
			else
			{
				tmp = clazz.getName();
				tmp = tmp.substring( tmp.lastIndexOf('.') + 1);	
				return tmp;
			}
		}

	}


	/**
	 * Same rule as decoding: a null conversion adds nothing and keeps any earlier value under that
	 * name.
	 */
	public void addField(String fieldName, Variant fieldValue)
	{
		Object value = VariantUtil.variantToJava(fieldValue);
		if(value != null)
		{
			_convertedValues.put(fieldName, value);
		}
	}





	/**
	 * A new map the caller may change; unlike getKeys it also includes the sample type key.
	 */
	public Map copyToMap()
	{
		Map ret = new HashMap(_convertedValues);
		ret.put(SAMPLE_TYPE_KEY, _sampleType);
		return ret;

	}





	public String getSampleType()
	{
		return _sampleType;
	}

}
