package com.melsaro.topaz.tmc.datastore.sql.util;

import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Functional description: this class takes a vector (or Enumeration) 
 *	and converts its content into a list
 */
public class VectorToList extends SupportsDatabasesDecorator 
	implements SupportsDatabases
{
	private Enumeration _enumeration = null;
	private String _leftGroupingSymbol = "";
	private String _rightGroupingSymbol = "";
	private String _delimiter = ", "; 
	private boolean _convertStringToSQLString = false;
				
//********************************************************************************
	/**
	 * Creates the vector to list transformation helper.
	 * @param enumeration The enumeration to use, this is usually the enumeration
	 * that spawns out of the vector.
	 */
  public VectorToList(Enumeration enumeration)
	{
		_enumeration = enumeration;
	}
//********************************************************************************
	/**
	 * Creates the vector to list transformation helper.
	  * @param vector The input vector, calls elements() to extract a enumeration from it.
	 */
  public VectorToList(Vector vector)
	{
		_enumeration = vector.elements();
	}
//********************************************************************************
	/**
	 * Sets the grouping symbols, defaults these are empty strings.
	 * @param leftSymbol The oprening symbol of the list.
	 * @param rightSymbol The closing symbol of the list.
	 */
	public void setGroupingSymbols(String leftSymbol, String rightSymbol)
	{
		_leftGroupingSymbol = leftSymbol;
		_rightGroupingSymbol = rightSymbol;
	}
//********************************************************************************
	/**
	 * Changes the default delimiter string ', '.
	 * @param delimiter Character(s) to be used between List elements.
	 */
	public void setDelimiter(String delimiter) 
	{
		_delimiter = delimiter;
	}
//********************************************************************************
	/**
	 * Returns the current delimiter string.
	 * @returns The current delimiter used in the List.
	 */
	public String getDelimiter() 
	{
		return _delimiter;
	}
//********************************************************************************
	/**
	 * Returns whether we're converting Strings to SQLString
	 * before calling their toDB().
	 * @returns True if converting Strings to SQLString
	 * before calling their toDB().
	 */
	public boolean getConvertStringToSQLString() 
	{
		return _convertStringToSQLString;
	}
//********************************************************************************
	/**
	 * Sets whether we should convert Strings to SQLString
	 * before calling their toDB().
	 * @param isConvert True if converting Strings to SQLString
	 * before calling their toDB().
	 */
	public void setConvertStringToSQLString(boolean isConvert) 
	{
		_convertStringToSQLString = isConvert;
	}
//********************************************************************************
	/** {@inheritDoc} */
	public StringBuffer toOracle(StringBuffer sbToAppendTo)
	{
		// The numeric product codes 100, 200, 300 and 400 are passed straight to each item's toDB.
		return toAnyDB(sbToAppendTo, 100);
	}
//********************************************************************************
	/** {@inheritDoc} */
	public StringBuffer toMsSql(StringBuffer sbToAppendTo)
	{
		return toAnyDB(sbToAppendTo, 200);
	}
//********************************************************************************
	/** {@inheritDoc} */
	public StringBuffer toMySql(StringBuffer sbToAppendTo)
	{
		return toAnyDB(sbToAppendTo, 300);
	}
//********************************************************************************
	/** {@inheritDoc} */
	public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
	{
		return toAnyDB(sbToAppendTo, 400);
	}
//********************************************************************************
	private StringBuffer toAnyDB(StringBuffer sbToAppendTo, int databaseProduct)
	{
		// A null enumeration and an empty one both leave the buffer untouched, so no grouping
		// symbols are written for an empty list.
		if (_enumeration == null)
		{
			return sbToAppendTo;
		}
		else if(!_enumeration.hasMoreElements())
		{
			return sbToAppendTo;
		}
		// The enumeration is drained by this loop, so a second toDB call on the same instance
		// finds it empty and appends nothing.
		sbToAppendTo.append(_leftGroupingSymbol);
		Object item = null;
		SupportsDatabases sdItem = null;
		// Every SupportsDatabases element is given this decorator's owner query before it renders,
		// so nested items see the same query.
		DatabaseQuery ownerQuery = getOwnerQuery();
		while( _enumeration.hasMoreElements() )
		{
			item = _enumeration.nextElement();
			
			if (item instanceof SupportsDatabases)
			{
				sdItem = (SupportsDatabases)item;
				sdItem.setOwnerQuery(ownerQuery);
				sdItem.toDB(sbToAppendTo, databaseProduct);
			}
			else if((_convertStringToSQLString) && (item instanceof String))
			{
				SQLString str = new SQLString((String)item);
				str.toDB(sbToAppendTo, databaseProduct);
			}
			else
			{
				// A null element would fail here, since toString is called on it directly.
				sbToAppendTo.append(item.toString());
			}
			// The delimiter is written only between elements. For example, elements a, b, c with
			// symbols "(" and ")" give "(a, b, c)".
			if( _enumeration.hasMoreElements() )
			{
				sbToAppendTo.append(_delimiter);
			}
		}
		sbToAppendTo.append(_rightGroupingSymbol);
		return sbToAppendTo;
	}
}
