package com.melsaro.optane.core.db.convertor;

import java.util.HashMap;
import java.util.Map;

/**
 * Groups named keys. Each key is a CMultiDataDescriptor that collects column data under that name.
 */
public class CHashMultiDataDescriptor extends CMultiDataDescriptor {

	public Map m_keys = new HashMap(); 

	CHashMultiDataDescriptor () {}

	CHashMultiDataDescriptor (String name)
	{
		super (name);
	}
	
	/**
	 * Add data to key whose name is specified. Key is created first if it does not exist,
	 * with type 0, not unique. Data is added as ascending.
	 * 
	 * @param name Name of the key
	 * @param column Name of column
	 * @param index Index to entry
	 */
	public void addEntry (String name, String column, int index)
		{ addEntry(name, (short) 0, column, "ASC", false, index); }
	
	/**
	 * Add data to key whose name is specified. New key is created if it does not yet exist.
	 *  
	 * @param name Name of the key
	 * @param type Type of key. The value is significant only at creation
	 * @param column Name of column
	 * @param ascending Sort order of the data
	 * @param unique Whether the key is unique. The value is significant only at creation
	 * @param index Index to entry
	 */
	public void addEntry (String name, short type, String column, String ascending, boolean unique, int index)
	{
		// type and unique are applied only when the key is first created. Later calls with other
		// values leave them unchanged.
		CMultiDataDescriptor md = (CMultiDataDescriptor) m_keys.get(name);
		if (md == null)
		{
			md = new CMultiDataDescriptor(name);
			md.m_unique = unique;
			md.m_type = type;
			m_keys.put(name, md);
		}
		md.addData(column, ascending, index);
	}
	
	public void clear ()
	{
		// This clears the inherited data as well as all keys.
		super.clear();
		m_keys.clear();
	}
	public int size ()
	{
		// Returns the number of distinct key names, not the number of entries added.
		return m_keys.size();
	}

}
