package com.melsaro.topaz.setmanagementdb.extensions.autoupgrades;

import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Handler for parsing the upgrade table list in the XML file. Each section has 
 * information about the table to be affected; each given record is set
 * in the management DB.
 *
 */
class AutoUpgradeXMLHandler extends DefaultHandler
{
	/** These names correspond to the nodes available for this handler. */
	private static final String TAG_TABLE = "table";
	private static final String TAG_COLUMN = "column";
	private static final String TAG_RECORD = "record";
	private static final String TAG_FIELD = "field";
	
	/** These names correspond to the attributes available for this handler. */
	private static final String ATT_NAME = "name";
	private static final String ATT_INDEX = "index";
	private static final String ATT_TYPE = "type"; 
	private static final String ATT_KEY = "key";
	private static final String ATT_ID = "id";
	private static final String ATT_VALUE = "value";
	
	/** Name of the table currently being parsed. */
	private String tableName = "";
	
	/** Helper class used for CRUD operations.*/
	private DbAccessor dbAccessor;
	
	private List columnNames = new ArrayList();
	
	private List columnTypes = new ArrayList();
	
	private List tableKeys = new ArrayList();
	
	private List values = new ArrayList();
	
	/** Constructor. */
    AutoUpgradeXMLHandler(Connection conn)
	{
		this.dbAccessor = new DbAccessor(TMCUtil.getManagementDbContext(), conn);		
	}	
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(String, String, String, Attributes)
	 */ 
	public void startElement (String namespaceURI, String localName,
	                          String qName, Attributes atts) throws SAXException
	{
		// A table name stays in effect until the next table element, because endElement does not
		// reset it.
		if(qName.equals(TAG_TABLE))
			tableName = atts.getValue(ATT_NAME);
		
		else if (qName.equals(TAG_COLUMN))
			parseColumn(atts);
		
		else if (qName.equals(TAG_FIELD))
		{
			try
			{
				parseField(atts);
			}
			catch (AutoUpgradeException aue)
			{
				// Wrapping lets XMLAutoUpgrader.parse unwrap the cause and rethrow the original
				// AutoUpgradeException.
				throw new SAXException("This is a wrapper for an AutoUpgradeException", aue);
			}
		}
	}
	
	/**
	 * Parse XML section inside a table. It will be called for every column
	 * provided for the table.
	 * The method fills ordered lists (via cast to int made from the column's 'index'
	 * attribute) of the column names, types and keys.
	 * 
	 * @param atts: contains information regarding the column.
	 */
	private void parseColumn(Attributes atts)
	{
		// Columns must be given in ascending index order starting at 0; List.add with a gap throws
		// IndexOutOfBoundsException.
		int index = Integer.valueOf(atts.getValue(ATT_INDEX)).intValue();
		columnNames.add(index, atts.getValue(ATT_NAME));
		columnTypes.add(index, atts.getValue(ATT_TYPE));
		// Any key attribute, whatever its value, marks the column as part of the key.
		if(atts.getValue(ATT_KEY) != null)
			tableKeys.add(new Integer(index));
	}
	
	/**
	 * Parse XML section inside a record. It will be called for every field
	 * provided for the record.
	 * The method parses the field into an object according to its type and fills
	 * an ordered list with these objects (the list is ordered by the id attribute
	 * of the field).
	 * 
	 * @param atts: contains information regarding the field.
	 * @throws AutoUpgradeException if an unknown field type is specified.
	 */
	private void parseField(Attributes atts) throws AutoUpgradeException
	{
		// The id must match a column index declared earlier for the same table.
		int index = Integer.valueOf(atts.getValue(ATT_ID)).intValue();
		String type = (String)columnTypes.get(index);
		String strValue = atts.getValue(ATT_VALUE);
		Object value;
		
		// The literal "null", in any case, stores SQL null whatever the column type, so a String
		// column cannot hold the text "null".
		if(strValue.equalsIgnoreCase("null"))
			value = null;
		else if(type.equalsIgnoreCase("String"))
			value = strValue;
		else
		{
			value = numericValueOf(type, strValue);
			if (value == null)
				throw new AutoUpgradeException("Unknown field type.");
		}
		
		// Fields, like columns, must come in ascending id order, because add inserts and shifts.
		values.add(index, value);
	}
	
	/**
	 * Converts the given string to a number of the given type.
	 * 
	 * @param type: name of the numeric type.
	 * @param number: the string to convert.
	 * @return The number, or null if the type is unknown.
	 */
	private Object numericValueOf(String type, String number)
	{
		Object result = null;
		// A malformed number throws NumberFormatException, which reaches XMLAutoUpgrader.parse as
		// an unknown error.
		if (type.equalsIgnoreCase("Integer"))
			result = new Integer(number);
		else if (type.equalsIgnoreCase("Long"))
			result = new Long(number);
		else if (type.equalsIgnoreCase("Float"))
			result = new Float(number);
		else if (type.equalsIgnoreCase("Double"))
			result = new Double(number);
		
		return result;
	}
	
	public void endElement(String namespaceURI, String localName,
	                       String qName) throws SAXException
	{	
		if (qName.equals(TAG_TABLE))
		{
			// Column metadata is reset per table, so the indexes restart at 0 in the next table.
			columnNames.clear();
			columnTypes.clear();
			tableKeys.clear();
		}
		else if(qName.equals(TAG_RECORD))
		{
			try 
			{
				setRecord();
			}
			catch (AutoUpgradeException aue)
			{
				throw new SAXException("This is a wrapper of an AutoUpgradeException", aue);
			}
			// Values are cleared only after a successful write; on failure the whole parse stops.
			values.clear();
		}
	}
	
	/**
	 * Once a record section is read in the XML file this method is 
	 * called to write the record to the table through the DbAccessor. 
	 */
	private void setRecord() throws AutoUpgradeException
	{	
		/* Create the map used by the DSUtil call. */
		HashMap primaryKey = populateTableKey();
		HashMap newValues = populateNewValues();
		
		this.dbAccessor.setRecord(primaryKey, newValues, this.tableName);
	}
	
	/**
	 * Builds the map of the key column names to their values in the current record.
	 * 
	 * @return the map containing only the columns designed as table keys.
	 */
	private HashMap populateTableKey()
	{
		HashMap result = new HashMap();
		Iterator keyIter = tableKeys.iterator();
		int index;
		while (keyIter.hasNext())
		{
			index = ((Integer)keyIter.next()).intValue();
			// Every key index must have a matching field in the record, or get throws.
			result.put(columnNames.get(index), values.get(index));
		}
		
		return result;
	}
	
	/**
	 * Builds the map of all column names to their values in the current record.
	 * 
	 * @return the map containing the new values for each column.
	 */
	private HashMap populateNewValues()
	{
		HashMap result = new HashMap();
		Iterator columnNamesIter = columnNames.iterator();
		Iterator valuesIter = values.iterator();
		String columnName;
		Object newValue;
		while (columnNamesIter.hasNext())
		{
			columnName = (String)columnNamesIter.next();
			// A record with fewer fields than columns makes next throw NoSuchElementException.
			newValue = valuesIter.next();
			
			result.put(columnName, newValue);
		}			
		
		return result;
	}
}
