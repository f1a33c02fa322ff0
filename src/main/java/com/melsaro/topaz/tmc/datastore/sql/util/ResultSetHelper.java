/*
 * Builds an XML DOM tree for a table: a root element named after the result set, holding a
 * META_DATA element of COLUMN entries followed by record elements whose field values are stored as
 * attributes. Callers declare columns with the addMetaData methods. For each row they call
 * newRecord, then addFieldValue or addFields to fill that record. Date values are written as
 * milliseconds, seconds or a formatted string, depending on the chosen date format. Helpers can
 * nest: a child's rows are copied into the parent's current record, and child metadata is chained
 * under the top-level helper's metadata.
 */
package com.melsaro.topaz.tmc.datastore.sql.util;

import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazFormatsConverter;
import com.melsaro.topaz.util.XMLUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResultSetHelper
{
	static Category _cat = Log4jCategoryFactory.getInstance(ResultSetHelper.class);

	public static final int DATE_FORMAT_TOPAZ_STR = 1;
	public static final int DATE_FORMAT_MILLIS = 2;
	public static final int DATE_FORMAT_SECONDS = 3;

	public static final int DEFAULT_DATE_FORMAT = DATE_FORMAT_MILLIS;

	/**
	 * _currRecord is null until newRecord runs, and every field-value call writes to it.
	 * _lastChildMetaData is the tail of the metadata chain that addChildMetaData extends.
	 */
	Element _root, _elemMetaData, _lastChildMetaData, _currRecord;

	String _strRsName, _strMetaDataName;
	String _resultSetName;
	int _dateFormat;

	ResultSetHelper _parent;

	/**
	 * Every helper built without an explicit document creates its elements in this single static
	 * document, so those instances share one owner document.
	 */
	static Document _defaultParentDocument = XMLUtil.newXMLDocument();
	Document _parentDocument = null;

	int _iNumFields = 0, _iNumRecords = 0;

	public ResultSetHelper()
	{
		this("RESULT_SET", _defaultParentDocument);
	}

	public ResultSetHelper(Document parentDocument)
	{
		this("RESULT_SET", parentDocument);
	}

	public ResultSetHelper(String resultSetName)
	{
		this(resultSetName, _defaultParentDocument);
	}

	public ResultSetHelper(String resultSetName, Document parentDocument)
	{
		this(resultSetName, parentDocument, DEFAULT_DATE_FORMAT);
	}

	public ResultSetHelper(String resultSetName, Document parentDocument, int dateFormat)
	{
		_parent = null;
		_parentDocument = parentDocument;
		// _elemMetaData must exist before setMetaDataName runs, because that call sets the NAME
		// attribute on it.
		_root = XMLUtil.create_element(_parentDocument, resultSetName);
		_elemMetaData = XMLUtil.create_element(_parentDocument, "META_DATA");
		setMetaDataName(resultSetName);
		_lastChildMetaData = _elemMetaData;
		_root.appendChild(_elemMetaData);
		_resultSetName = resultSetName;
		setDateFormat(dateFormat);
	}

	public void setRsName(String name)
	{
		_strRsName = name;
	}

	public String getRsName()
	{
		return _strRsName;
	}

	public void setDateFormat(int dateFormat)
	{
		if(DATE_FORMAT_TOPAZ_STR != dateFormat &&
				DATE_FORMAT_MILLIS != dateFormat &&
				DATE_FORMAT_SECONDS != dateFormat)
		{
			throw new IllegalArgumentException(
					"dateFormat must be one of DATE_FORMAT_TOPAZ_STR, DATE_FORMAT_MILLIS"
			);
		}
		_dateFormat = dateFormat;
	}

	public void newRecord()
	{
        this.newRecord("ROW");
	}

    public void newRecord(String recordElementName)
    {
        // Each call appends a new record after the earlier ones and redirects all later field
        // values to it.
        _currRecord = XMLUtil.create_element(_parentDocument, recordElementName);
        _root.appendChild(_currRecord);
    }

	public void clear()
	{
		// Replaces the tree with fresh elements, so elements returned earlier stay as they were.
		// _currRecord still points into the old tree until newRecord is called again.
		_root = XMLUtil.create_element(_parentDocument, _resultSetName);
		_elemMetaData = XMLUtil.create_element(_parentDocument, "META_DATA");
		setMetaDataName(_resultSetName);
		_lastChildMetaData = _elemMetaData;
		_root.appendChild(_elemMetaData);
	}

	public void setMetaDataName(String name)
	{
		_strMetaDataName = name;
		_elemMetaData.setAttribute("NAME", name);
	}

	public String getMetaDataName()
	{
		return _strMetaDataName;
	}

	public void addMetaData(Vector fields, String name)
	{
		setMetaDataName(name);
		addMetaData(fields);
	}

	public void addMetaData(Vector fields)
	{
		for(int i = 0; i < fields.size(); i++)
		{
			addMetaDataField((String) fields.elementAt(i));
		}
	}

	public void addMetaData(ResultSetMetaData rsMetaData)
	throws SQLException
	{
		// JDBC column indexes start at 1, so the loop runs through getColumnCount inclusive.
		for(int column = 1; column <= rsMetaData.getColumnCount(); column++)
		{
			addMetaDataField(rsMetaData.getColumnName(column));
		}
	}

	public void addMetaData(Map columns)
	{
		// The map's values, not its keys, become column names, in the map's iteration order.
		Iterator iter = columns.values().iterator();
		while(iter.hasNext())
		{
			addMetaDataField((String) iter.next());
		}
	}

	public void addMetaDataField(String fieldName)
	{
		Element columnInfo = XMLUtil.create_element(_parentDocument, "COLUMN");
		columnInfo.setAttribute("NAME", fieldName);
		_elemMetaData.appendChild(columnInfo);
	}

	public void addMetaDataField(String fieldName, int type)
	{
		Element columnInfo = XMLUtil.create_element(_parentDocument, "COLUMN");
		columnInfo.setAttribute("NAME", fieldName);
		columnInfo.setAttribute("TYPE", Integer.toString(type));
		_elemMetaData.appendChild(columnInfo);
	}

	public void addFieldValue(String fieldName, Object value)
	{
		// The value must be non-null, because any value that is not a Date is converted with
		// toString.
		if(value instanceof Date)
		{
			addFieldValue(fieldName, (Date) value);
		}
		else
		{
			addFieldValue(fieldName, value.toString());
		}
	}

	public void addFieldValue(String fieldName, String value)
	{
		_currRecord.setAttribute(fieldName, value);
	}

	public String getFieldValue(String fieldName)
	{
		return _currRecord.getAttribute(fieldName);
	}

	public void addFieldValue(String fieldName, Date dateValue)
	{
		if(DATE_FORMAT_MILLIS == _dateFormat || DATE_FORMAT_SECONDS == _dateFormat)
		{
			long time = dateValue.getTime();
			if(DATE_FORMAT_SECONDS == _dateFormat)
			{
				// Integer division truncates: for example, 1500 ms is written as "1500" in millis
				// format and "1" in seconds format.
				time = time / 1000;
			}
			addFieldValue(fieldName, Long.toString(time));
		}
		else
		{
			addFieldValue(fieldName, TopazFormatsConverter.toTopazPre40DateFormat(dateValue));
		}
	}

	public void addFields(ResultSet rs)
	throws SQLException
	{
		NodeList nodeList = _elemMetaData.getChildNodes();
		int cols = nodeList.getLength();

		for(int column = 0; column < cols; column++)
		{
			// Skips nested META_DATA elements chained in by addChildMetaData. Each remaining
			// COLUMN's NAME is used to read that column from the current row.
			if(nodeList.item(column).getNodeType() == Element.ELEMENT_NODE &&
					!"META_DATA".equals(nodeList.item(column).getNodeName()))
			{
				String colName = ((Element) nodeList.item(column)).getAttribute("NAME");
				Object currRecord = DSUtil.getResultSetColumnObject(rs, colName);

				// The java.sql date types all extend java.util.Date, so they end up in the Date
				// overload and follow the date-format setting.
				if(currRecord instanceof java.sql.Timestamp ||
						currRecord instanceof java.sql.Date ||
						currRecord instanceof java.sql.Time ||
						currRecord instanceof java.util.Date)
				{
					addFieldValue(colName, currRecord);
				}
				else
				{
					addFieldValue(colName, rs.getString(colName));
				}
			}
		}
	}

	public Element getResultSetAsXml()
	{
		// An empty metadata element is detached from the root for good, but only while it is still
		// attached there.
		if(!_elemMetaData.hasChildNodes() && _elemMetaData.getParentNode() == _root)
		{
			_root.removeChild(_elemMetaData);
		}
		return _root;
	}

	public Element getResultSetNoMetaData()
	{
		// The clone keeps the metadata. The original root is returned without it, and the clone
		// becomes _root for later calls.
		Element backupRoot = (Element) XMLUtil.cloneNode(_root, _parentDocument, _cat);

		Element retRoot = _root;

		if(retRoot.equals(_elemMetaData.getParentNode()))
		{
			retRoot.removeChild(_elemMetaData);
		}

		_root = backupRoot;
		return retRoot;
	}

	public Element getMetaData()
	{
		return _elemMetaData;
	}

	public String getResultSetAsTopazTable()
	{
		StringBuffer sb = new StringBuffer(200);
		// The conversion treats the root's first child as the column list and each following
		// sibling as a row.
		ResultSetUtil.resultSetXML2TopazTable(_root, sb, null, _cat);
		return sb.toString();
	}

	public void addChildResultSet(ResultSetHelper child)
	{
		Element childElem = child.getResultSetNoMetaData();
		// The child's tree is cloned into this record's owner document, so it may come from a
		// different document. newRecord must already have been called on this helper.
		_currRecord.appendChild
				(XMLUtil.cloneNode(childElem, _currRecord.getOwnerDocument(), _cat));
		child.setParent(this);
	}

	public void addChildMetaData(ResultSetHelper child)
	{
		child.setParent(this);

		// The request is forwarded up the parent chain to the top helper, which nests each child's
		// metadata under the previous one. For example, if A adds B and then B adds C, C's
		// META_DATA ends up inside B's, and B's inside A's.
		if(null == _parent)
		{
			Element childMD = child.getMetaData();
			_lastChildMetaData.appendChild(childMD);
			_lastChildMetaData = childMD;
		}
		else
		{
			_parent.addChildMetaData(child);
		}
	}

	void setParent(ResultSetHelper parentRS)
	{
		_parent = parentRS;
	}
}
