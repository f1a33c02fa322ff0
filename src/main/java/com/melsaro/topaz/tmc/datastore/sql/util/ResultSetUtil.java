package com.melsaro.topaz.tmc.datastore.sql.util;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Turns JDBC result sets into XML trees or into the caret-delimited table text.
 */
public class ResultSetUtil
{

    private static Log _log = LogFactory.getEasyLog(ResultSetUtil.class);

    public static final String DEFAULT_DOCUMENT_NAME = "SERVER_RESULTS";

	/** Converts a record set into Xml and returns it.
	 *
	 * @param rs result set that contains resuts
	 * @param element Element in which results should be appended.
	 *                If parameter element is null it will create a document
	 *                with root element called <b>SERVER_RESULTS</b>.
	 * @param resultSetName Holds the name of <b>resultSet</b> Element.
	 * @param rowName Holds the name of <b>row</b>Element.
	 * @param fieldNames Holds an optional translation name map for tag names.
	 *        We will search this hashmap according to original result set field name
	 *        to retrieve the name that we should use for tag naming.
	 *        If specific field name is not found in this hashmap (or this hashmap is null),
	 *        we simply use the original field name as returned from the result set.
	 *        <b>Note:</b> original field names are not translated to lower case!!!
	 *
	 * IF you ever need to generate more than one resultSet as part
	 * of a dom tree; don't forget to create a new hashMap, don't try and reuse.
	 * The hashMap will increase with every resultSet!
	 *
	 * @return Returns Element that contains the table in xml format.
	 * @throws SQLException Throws SQLException if occurred during process.
	 */
    public static Element resultSet2Xml(ResultSet rs, Element element, String resultSetName, String rowName,
        HashMap fieldNames)
    throws SQLException
    {
        String strColumnName, strNextValue;
		ResultSetMetaData metaData;
		Document ownerDocument;
		Element resultElement;

		//if element is null create a new document.
		//else, get the Document to which belongs the initial element
		if(element == null)
		{
			ownerDocument = XMLUtil.newXMLDocument();
			element = XMLUtil.create_element(ownerDocument, DEFAULT_DOCUMENT_NAME);
			ownerDocument.appendChild(element);
		}
		else
        {
			ownerDocument = element.getOwnerDocument();
        }

		// A null result-set name or row name falls back to RESULT_SET and ROW.
		if(resultSetName == null) resultSetName = "RESULT_SET";
		if(rowName == null) rowName = "ROW";

		try
		{
			resultElement = XMLUtil.create_element(ownerDocument, resultSetName);
		}
		catch(DOMException dom_ex)
		{
			_log.error("Can't create resultElement", dom_ex);
			throw (dom_ex);
		}

		try
		{
			metaData = rs.getMetaData();
		}
		catch(SQLException dom_ex)
		{
			_log.error("getMetaData failed ", dom_ex);
			throw (dom_ex);
		}

		if(metaData == null)
		{
			_log.error("ResultSetMetaData returned null");
			throw new SQLException();
		}

		// Because the map is filled in place, a map the caller passes in keeps the new keys;
		// reusing it for a second result set carries over the columns of the first.
		if(fieldNames == null) fieldNames = new HashMap();


        /* Loop enters every new field name from metadata to hash map.
 	     * if the hash map is empty (first iteration) it will put the column name as key and value
 	     * if it is not empty, the new hash keys will have same values as keys.
 	     */
        fillFieldNames(fieldNames, metaData);

		resultElement.appendChild(getMetaDataElement(ownerDocument, metaData, fieldNames));

  	    /* go over the result rows
 	     * create a new row element for every row and add the fields with the value
   	     */
		int collectedRows = 0;
   		while(rs.next())
   		{
   			Element rowElement = XMLUtil.create_element(ownerDocument, rowName);

            for(int column = 1; column <= metaData.getColumnCount(); column++)
            {
                // A column name missing from the map gives null here, and that column is then left
                // out of the row.
                strColumnName = (String) fieldNames.get(metaData.getColumnName(column));
                strNextValue = rs.getString(column);
   				try
   				{
  					// In order to pass back the correct information, if the value of a column is null
  					// we don't create the column.
					if(strColumnName != null && strNextValue != null)
  						rowElement.appendChild(XMLUtil.create_text_element(ownerDocument, strColumnName, strNextValue));

   				}
   				catch(DOMException dom_ex)
   				{
   					_log.error("Can't append child ", dom_ex);
   					throw (dom_ex);
   				}
   			}
   			resultElement.appendChild(rowElement);
			collectedRows++;
   		}

		if(collectedRows == 0)
			_log.debug("no rows collected to XML - result set is empty or at last record");

		element.appendChild(resultElement);

		return element;
	}

    public static Element resultSet2Xml(ResultSet rs, Element element, String resultSetName, String rowName,
        HashMap fieldNames, Category CAT)
    throws SQLException
    {
        return resultSet2Xml(rs, element, resultSetName, rowName, fieldNames);
    }

    public static Element resultSet2Xml(ResultSet rs, Document document, String resultSetName, String rowName,
        HashMap fieldNames, Category CAT)
    throws SQLException
    {
		Element docElement;

		if(document == null)
		{
			document = XMLUtil.newXMLDocument();
		}

		docElement = document.getDocumentElement();
		if(docElement == null)
		{
			document.appendChild(XMLUtil.create_element(document, DEFAULT_DOCUMENT_NAME));
			docElement = document.getDocumentElement();
		}

		return resultSet2Xml(rs, docElement, resultSetName, rowName, fieldNames);
    }

	/** Converts a record set into Xml and returns it.
	 *
	 * @param rs result set that contains resuts
	 *
	 * @return Returns Element that contains the table in xml format.
	 * @throws SQLException Throws SQLException if occurred during process.
	 */
	public static Element resultSet2Xml(ResultSet rs)
	throws SQLException
	{
		Document doc = XMLUtil.newXMLDocument();
		Element retElement = XMLUtil.create_element(doc, "RESULT_SET");

		// The result set is nested inside a RESULT_SET wrapper, so the returned element is
		// RESULT_SET holding another RESULT_SET.
		return resultSet2Xml(rs, retElement, "RESULT_SET", "ROW", null);
	}


	/** Converts a record set into Xml Attributes normilize and returns it.
	 *
	 * @param rs result set that contains resuts
	 * @param parentElement Element in which results should be appended.
	 *                If parameter element is null it will create a document
	 *                with root element called <b>SERVER_RESULTS</b>.
	 * @param resultSetName Holds the name of <b>resultSet</b> Element.
	 * @param rowName Holds the name of <b>row</b>Element.
	 * @param fieldNames Holds an optional translation name map for tag names.
	 *        We will search this hashmap according to original result set field name
	 *        to retrieve the name that we should use for tag naming.
	 *        If specific field name is not found in this hashmap (or this hashmap is null),
	 *        we simply use the original field name as returned from the result set.
	 *        <b>Note:</b> original field names are not translated to lower case!!!
	 * @param dateFormat one of ResultSetHelper.DATE_FORMAT_TOPAZ_STR,
	 *        ResultSetHelper.DATE_FORMAT_MILLIS or ResultSetHelper.DATE_FORMAT_SECONDS
	 *
	 * IF you ever need to generate more than one resultSet as part
	 * of a dom tree; don't forget to create a new hashMap, don't try and reuse.
	 * The hashMap will increase with every resultSet!
	 *
	 * @return Returns Element that contains the table in xml format.
	 * @throws SQLException Throws SQLException if occurred during process.
	 */
	public static Element resultSet2XmlAttribsNormalized(ResultSet rs, Element parentElement,
		 String resultSetName, String rowName, HashMap fieldNames, int dateFormat)
	throws SQLException
	{
		ResultSetHelper rsHelper;
		ResultSetMetaData metaData;

		if(resultSetName == null)
		{
			resultSetName = "RESULT_SET";
		}

		if(rowName == null)
		{
			rowName = "ROW";
		}

		if(null == parentElement)
		{
			rsHelper = new ResultSetHelper(resultSetName);
		}
		else
		{
			rsHelper = new ResultSetHelper(resultSetName, parentElement.getOwnerDocument());
		}

		try
		{
			metaData = rs.getMetaData();
		}
		catch(SQLException dom_ex)
		{
			_log.error("getMetaData failed ", dom_ex);
			throw (dom_ex);
		}

		if(metaData == null)
		{
			_log.error("ResultSetMetaData returned null");
			throw new SQLException();
		}

		// This must run before any row is added, because addFieldValue formats each date with the
		// format set at that moment.
		rsHelper.setDateFormat(dateFormat);

		if(fieldNames == null)
		{
			fieldNames = new HashMap();
		}

		/* Loop enters every new field name from metadata to hash map.
		* if the hash map is empty (first iteration) it will put the column name as key and value
		* if it is not empty, the new hash keys will have same values as keys.
		*/
		fillFieldNames(fieldNames, metaData);
		setHelperMetaData(rsHelper, metaData, fieldNames);

		/* go over the result rows
		* create a new row element for every row and add the fields with the value
		*/
		Object objValue = null;
		int collectedRows = 0;

		while(rs.next())
		{
			rsHelper.newRecord(rowName);
			for(int column = 1; column <= metaData.getColumnCount(); column++)
			{
				String strColumnName = (String) fieldNames.get(metaData.getColumnName(column));
                objValue = DSUtil.getResultSetColumnObject(rs, column);

				// In order to pass back the correct information, if the value of a column is null
				// we don't create the column.
				if(strColumnName != null && objValue != null)
				{
					rsHelper.addFieldValue(strColumnName, objValue);
				}
			}
			collectedRows++;

			// log progress once every 100 rows
			if(collectedRows % 100 == 0)
				_log.debug("collected " + collectedRows + " rows so far");
		}

		if(collectedRows == 0)
		{
			_log.debug("no rows collected to XML - result set is empty or at last record");
		}

		// The same root element is both attached to the parent and returned; a DOM node has only
		// one parent, so a caller must not append it elsewhere.
		if(parentElement != null)
		{
			parentElement.appendChild(rsHelper.getResultSetAsXml());
		}

		// With no parent the root belongs to the shared static document of ResultSetHelper and is
		// not attached to anything.
		return rsHelper.getResultSetAsXml();
	}

    public static Element resultSet2XmlAttribsNormalized(ResultSet rs, Element parentElement,
        String resultSetName, String rowName, HashMap fieldNames, int dateFormat, Category CAT)
    throws SQLException
    {
        return resultSet2XmlAttribsNormalized(rs, parentElement, resultSetName, rowName, fieldNames, dateFormat);

    }

    public static Element resultSet2XmlAttribsNormalized(ResultSet rs, Element parentElement,
        String resultSetName, String rowName, HashMap fieldNames, Category CAT)
    throws SQLException
    {
        return resultSet2XmlAttribsNormalized(rs, parentElement,
            resultSetName, rowName, fieldNames, ResultSetHelper.DEFAULT_DATE_FORMAT);
    }

    public static Element resultSet2XmlAttribsNormalized(ResultSet rs, Document document,
        String resultSetName, String rowName, HashMap fieldNames, Category CAT)
    throws SQLException
    {
		Element docElement;

		if(document == null)
		{
			document = XMLUtil.newXMLDocument();
		}

		docElement = document.getDocumentElement();
		if(docElement == null)
		{
			document.appendChild(XMLUtil.create_element(document, DEFAULT_DOCUMENT_NAME));
			docElement = document.getDocumentElement();
		}

		return resultSet2XmlAttribsNormalized(rs, docElement, resultSetName, rowName, fieldNames, CAT);
    }

	/** Converts a record set into Xml NOrmalized Attributes and returns it.
	 *
	 * @param rs result set that contains resuts
	 *
	 * @return Returns Element that contains the table in xml format.
	 * @throws SQLException Throws SQLException if occurred during process.
	 */
	public static Element resultSet2XmlAttribsNormalized(ResultSet rs)
	throws SQLException
	{
		Document doc = XMLUtil.newXMLDocument();
		Element retElement = XMLUtil.create_element(doc, "RESULT_SET");

		return resultSet2XmlAttribsNormalized(rs, retElement, "RESULT_SET", "ROW", null,
				Log4jCategoryFactory.getInstance(ResultSetUtil.class));
	}

    public static StringBuffer resultSet2TopazTable (ResultSet rs, StringBuffer sbToAppendTo, String resultSetName, String rowName,
    HashMap fieldNames, Category CAT)
    throws SQLException
    {
        String strNextValue;
		ResultSetMetaData metaData;

		try
		{
			metaData = rs.getMetaData();
		}
		catch(SQLException dom_ex)
		{
			CAT.error("getMetaData failed ", dom_ex);
			throw (dom_ex);
		}

		if(metaData == null)
		{
			CAT.error("ResultSetMetaData returned null");
			throw new SQLException();
		}

		if(resultSetName == null)
		{
			resultSetName = "RESULT_SET";
		}

		if(rowName == null)
		{
			rowName = "ROW";
		}

		// Only a null map is filled; in a map the caller passes in, columns missing from the map
		// fall back to their raw names in the header loop below.
		if(fieldNames == null)
		{
			// if null passed - no name translation
			fieldNames = new HashMap();
			for(int i = 1; i <= metaData.getColumnCount(); i++)
			{
				fieldNames.put(metaData.getColumnName(i), metaData.getColumnName(i));
            }
		}

		for(int i = 1; i <= metaData.getColumnCount(); i++)
		{
			String strFieldValue = (String) fieldNames.get(metaData.getColumnName(i));
			if(strFieldValue != null)
				sbToAppendTo.append(strFieldValue);
			else
				sbToAppendTo.append(metaData.getColumnName(i));
			// Fields are separated by ^**^ and rows end with <BR>; with no trailing separator, 3
			// columns give 2 separators.
			if(i != metaData.getColumnCount()) sbToAppendTo.append("^**^");
		}

		int numRows = 0;
		while(rs.next())
		{
			numRows++;
			sbToAppendTo.append("<BR>");

			for(int i = 1; i <= metaData.getColumnCount(); i++)
			{
				strNextValue = rs.getString(i);
				// A null value still writes its separator, so every row keeps the same number of
				// fields.
				if(strNextValue != null) sbToAppendTo.append(strNextValue);
				if(i != metaData.getColumnCount()) sbToAppendTo.append("^**^");
			}
		}

		sbToAppendTo.append("<BR>");

		// The header "columns^**^rows<BR>" goes at the very front of the buffer, even before text
		// the caller had already placed there; 3 columns and 2 rows give "3^**^2<BR>".
		sbToAppendTo.insert(0, metaData.getColumnCount() + "^**^" + numRows + "<BR>");

		return sbToAppendTo;

    }

    private static void fillFieldNames(HashMap fieldNames, ResultSetMetaData metaData)
    throws SQLException
    {
        String columnName;

		// An empty map maps every column to itself; an existing map keeps its translations and
		// only gains identity entries for new column names.
		if(fieldNames.size() == 0)
		{
            for(int i = 1; i <= metaData.getColumnCount(); i++)
			{
				fieldNames.put(metaData.getColumnName(i), metaData.getColumnName(i));
			}
			return;
		}

		for(int i = 1; i <= metaData.getColumnCount(); i++)
		{
            columnName = metaData.getColumnName(i);
			if(!fieldNames.containsKey(columnName))
                fieldNames.put(columnName, columnName);
		}
    }

    /** Converts a given Xml (in the form that Topaz expects)
  * into string in topaz format.
  *
  * @param sourceDOM - source dom tree
  * @param fieldNames hash  map containing a key and value for each field name -
  *                   hashMap(<codeFieldNmae> is mapped to <topaz_column_name>)
  *                   if no name translation needed - pass null
  *
  * @return Returns StringBuffer that contains the table in Topaz table format.
  */

    public static StringBuffer resultSetXML2TopazTable (Element sourceDOM, StringBuffer sbToAppendTo,
    HashMap fieldNames, Category CAT)
    {
		if (sbToAppendTo==null)
		{
			sbToAppendTo=new StringBuffer();
		}

    	//	get the meta data element
		Element currItem=(Element)sourceDOM.getFirstChild();
    	//	get the name of the columns
    	NodeList columnsNames=currItem.getChildNodes();
    	int numOfCols=columnsNames.getLength();

    	if(fieldNames == null)
    	{
    		// if null passed - no name translation
    		fieldNames = new HashMap();

			// Reads every child of META_DATA as a COLUMN element, so the header holds one name per
			// column.
			for(int i=0;i<numOfCols;i++)
			{
				String currentFieldName = ((Element)columnsNames.item(i)).getAttribute("NAME");
				fieldNames.put(currentFieldName, currentFieldName);
			}
    	}
    	else //hash map exists
		{
			for(int i=0;i<numOfCols;i++)
			{
				String currentFieldName = ((Element)columnsNames.item(i)).getAttribute("NAME");
				if(!fieldNames.containsKey(currentFieldName))
				{
                fieldNames.put(currentFieldName, currentFieldName);
				}
			}
		}

    	String[] fieldsNamesKeys=new String[numOfCols];
    	//
    	// get names for row to be returned
    	//
    	for(int i=0;i<numOfCols;i++)
    	{
    		if (i>0) sbToAppendTo.append("^**^");
    		fieldsNamesKeys[i]=((Element)columnsNames.item(i)).getAttribute("NAME");
    		sbToAppendTo.append((String)fieldNames.get(fieldsNamesKeys[i]));
    	}

    	int numRows=0;
    	//
    	// build Topaz format for data
    	//
    	currItem=(Element)(currItem.getNextSibling());

		while (currItem!=null)
		{
			numRows++;
			sbToAppendTo.append("<BR>");

    	for(int i=0;i<numOfCols;i++)
    	{
    		if (i>0) sbToAppendTo.append("^**^");
    		// A missing attribute gives an empty string from DOM, so the row keeps its column
    		// count.
    		String strNextValue=currItem.getAttribute(fieldsNamesKeys[i]);
    		if (strNextValue!=null)
    		{
    			 sbToAppendTo.append(strNextValue);
    		}
    	}
    	currItem=(Element)(currItem.getNextSibling());
    	}

    	sbToAppendTo.append("<BR>");

    	// Prepends "columns^**^rows<BR>" in the same layout as resultSet2TopazTable.
    	sbToAppendTo.insert(0,numOfCols+"^**^"+numRows+"<BR>");

    	return sbToAppendTo;
    }

    private static Element getMetaDataElement(Document document, ResultSetMetaData metaData, HashMap fieldNames)
	throws SQLException
    {
        Element rslt = XMLUtil.create_element(document, "META_DATA");
        int cols;
        Element columnInfo;

        cols = metaData.getColumnCount();
        for(int count = 1; count <= cols; count++)
        {
            columnInfo = XMLUtil.create_element(document, "COLUMN");
            // Names are the translated ones, so the rows must use the same map for the header and
            // the attributes to match.
            columnInfo.setAttribute("NAME", (String) fieldNames.get(metaData.getColumnName(count)));
            rslt.appendChild(columnInfo);
        }

        return rslt;
    }

    private static void setHelperMetaData(ResultSetHelper rsHelper, ResultSetMetaData metaData, Map fieldNames)
	throws SQLException
    {
        int numCols = metaData.getColumnCount();
        String mdColName;

        for(int count = 1; count <= numCols; count++)
        {
            mdColName = metaData.getColumnName(count);
            // The column's JDBC type is stored with the translated name, as the TYPE attribute.
            rsHelper.addMetaDataField((String) fieldNames.get(mdColName), metaData.getColumnType(count));
        }
    }

}
