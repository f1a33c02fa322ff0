package com.melsaro.sitescope.sap.r3.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Wrapper class for holding table structures
 */
public class JCOTable
{
    /** Hash map holding data. Keys are the integers - rownumbers, values are JCOTableLine object, representing them */
    private Map<Integer, JCOTableLine> _linesMap = null;
    
    /**5 Default constructor */
    public JCOTable()
    {
        /* Create the hash map, in which the table is actually stored */
        _linesMap = new HashMap<Integer, JCOTableLine>();
    }
    
    /**5 Constructor. Creates it as Hash map with initial capacity */
    public JCOTable(int size)
    {
        /* Create the hash map, in which the table is actually stored */
        _linesMap = new HashMap<Integer, JCOTableLine>(size);
    }
    
    /**5 Sets the line in the table */
    public void setLine(int rownum, JCOTableLine line)
    {
        /* Simply put the line to the map */
        _linesMap.put(rownum, line);
    }
    
    /**5 Gets the line from the table */
    public JCOTableLine getLine(int rownum)
    {
        // Returns null when no line was stored for this row number. Row numbers may be sparse.
        return _linesMap.get(rownum);
    }
    
    /**5 Returns the string representation of the JCO Table */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        
        sb.append("Displaying table: ");
        sb.append("\n");
        sb.append(_linesMap);
        
        return sb.toString();
    }
    
    /**5 Checks if the structure is empty */    
    public boolean isEmpty() {  
        return _linesMap.isEmpty();
    }

	public Set<Integer> getLinesKeySet()
	{
		// The returned set is a live view of the map, and iteration order is not sorted by row
		// number. Adding lines while iterating can throw ConcurrentModificationException.
		return _linesMap.keySet(); 
	}

	/**5 pretty simple - return value from table corresponding to row number and field name */
	public Object getValueFromTable(int rowNumber, String fieldName) 
	{
		JCOTableLine line = getLine(rowNumber);
		Object result;
        // A missing row gives null, just like a missing field does, so a caller cannot tell the
        // two cases apart.
        if (line == null)
		{
			result = null;		
		} else {
			// line was not null
			result = line.getField(fieldName);
		}
		return result;
	}

	/**5 Finds row in a table, where value of selected column is equal to pValue
	 * @return First row that has this desired column value
	 */
	public JCOTableLine findRowWithValue(String pFieldName, Object pValue)
	{
		// go through each row of the table until we have a match
		// actually can create a map of key and row, but if the table is too big, then this will 
		// spend too much memory
		for (Integer rownum: this.getLinesKeySet())
		{
			// Assumes no stored line is null; setLine accepts null, and that would throw here.
			JCOTableLine line = getLine(rownum);
			Object value = line.getField(pFieldName);
			// pValue must be non-null. Because the key set is unordered, "first" means first in
			// iteration order, not the lowest row.
			if (pValue.equals(value))
			{
				// return immediately when the value was found
				return line;
			}
		}
		// if the flow reached here, that means that we did not find it.
		return null;
	}
	
	
		
}
