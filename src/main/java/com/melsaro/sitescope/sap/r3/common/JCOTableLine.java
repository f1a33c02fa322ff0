package com.melsaro.sitescope.sap.r3.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This is a class for just holding a Map (eventually Hash Map)
 * which represents entry in the table
 * That is, line in the table. Importantly, also should deal with converting its data
 * to  string representation
 */
public class JCOTableLine
{
	/** Store line values in a map, key = column name */
	private Map<String, Object> _columnsMap;

	/**5 Constructs Table line, returns empty table line */
	public JCOTableLine()
	{
		/* This is a Hash Map and it has capacity of 16, loading factor 0.75 */
		_columnsMap = new HashMap<String, Object>();
	}

	/**
	 * Constructs Table line, returns empty table line with predefined initial capacity 
	 * @param capacity the number of columns that should be in this line
	 */
	public JCOTableLine(int capacity)
	{
		/* HashMap with the given initial capacity, loading factor 0.75 */
		_columnsMap = new HashMap<String, Object>(capacity);
	}

	/**
	 * Constructs Table line, using names and null values. Defines the name only of the fields
	 */
	public JCOTableLine(String ... fields)
	{
		/* HashMap with initial capacity of the number of fields, loading factor 0.75 */
		_columnsMap = new HashMap<String, Object>(fields.length);
		// Every named column starts out present with a null value, so it shows up in
		// getColumnsKeySet before any value is set.
		for (String field : fields) {
			_columnsMap.put(field, null);
		}
	}


	/**
	 * Stores value in the field. Field should exists
	 */
	public void setField(String fieldName, Object value) {
		// No check is made that the field already exists. An unknown name simply adds a new
		// column.
		_columnsMap.put(fieldName, value); 
	}

	/**
	 * Displays the object for the table line 
	 */
	public String toString()
	{
		return _columnsMap.toString();
	}

	/**
	 * Returns the content of the field
	 */
	public Object getField(String fieldName) {
		// Returns null both for an absent column and for a column holding null.
		return _columnsMap.get(fieldName); 
	}
	
	/**
	 * This method allows to iterate through all fields of the table line and gets fields names 
	 * (enables to iterate through column names)
	 */
	public Set<String> getColumnsKeySet() {
		// The returned set is a live view of the map, and its iteration order is unspecified.
		return _columnsMap.keySet();
	}

}
