/*
 * Holds an agent-host audit record as a map from SLA_LOG column names to values, which
 * toInsertQuery turns into insert field values and fromResultSet fills from a query row. The
 * constructor seeds fixed reporter-entity-type and content-id values. setHost records the host id
 * and accepts only operations 1 to 3. AuditManager drives the rest: getTable and addFieldsToQuery
 * shape its select, and getDateColumn names the column it sorts on and stamps with the current
 * time on insert.
 */
package com.melsaro.topaz.tmc.bizobjects.audit;

import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * Audit item stored in the SLA_LOG table for agent hosts.
 */
public class AgentAuditItem extends AuditItem
{

	public static final String TBL_NAME = "SLA_LOG";

	public static final Table LOG_TABLE = new Table(TBL_NAME);

	/**
	 * Logger for date parse failures in fromResultSet and for unsupported value types in
	 * toInsertQuery.
	 */
	protected static Category CAT = Category.getInstance(SlaAuditItem.class.getName());

	/**
	 * Each constant is both an SQL column name and a key in m_data, so any key put into the map
	 * becomes an insert column of the same name.
	 */
	public static final String LOG_CONTEXT1 = "LOG_CONTEXT1";
	public static final String LOG_CONTEXT2 = "LOG_CONTEXT2";
	public static final String LOG_CONTEXT3 = "LOG_CONTEXT3";
	public static final String LOG_CONTEXT4 = "LOG_CONTEXT4";
	public static final String LOG_CONTEXT5 = "LOG_CONTEXT5";
	public static final String LOG_CONTENT_ID = "LOG_CONTENT_ID";
	public static final String LOG_REPORTER_ENTITY_TYPE = "LOG_REPORTER_ENTITY_TYPE";
	public static final String LOG_OPERATION_DESCRIPTION = "LOG_OPERATION_DESCRIPTION";
	public static final String LOG_USER_ID = "LOG_USER_ID";
	public static final String LOG_DATETIME = "LOG_DATETIME";
	public static final String LOG_OPERATION_ID = "LOG_OPERATION_ID";


	/**
	 * Values are kept to Integer, String or Date here, since toInsertQuery only writes those types
	 * and Long.
	 */
	protected HashMap m_data = new HashMap();

	/**
	 * constructor, sets the reporter entity type and the content id of agent audits.
	 */
	public AgentAuditItem()
	{
		// toInsertQuery writes every non-null entry, so these two values go into each insert made
		// from a new item.
		m_data.put(LOG_REPORTER_ENTITY_TYPE, new Integer(25));
		m_data.put(LOG_CONTENT_ID, new Integer(4));
	}

	public void setHost(int hostId, int operation) throws AuditUnsupportedOperationException
	{
		// The host id is stored before the operation is checked, so a rejected operation still
		// leaves the new host id in place.
		m_data.put(LOG_CONTEXT1, new Integer(hostId));
		// Operations 1, 2 and 3 are stored as given; any other value throws, and LOG_OPERATION_ID
		// keeps its earlier value.
		switch(operation)
		{
			case 1:
			case 2:
			case 3:
				m_data.put(LOG_OPERATION_ID, new Integer(operation));
				break;
			default:
				throw new AuditUnsupportedOperationException(operation);
		}

	}

	/**
	 * Every column that fromResultSet reads by name must be listed here, or the matching rs.get
	 * call fails with an SQLException.
	 */
	void addFieldsToQuery(SelectQuery select)
	{
		select.addField(LOG_CONTEXT1);
		select.addField(LOG_CONTEXT2);
		select.addField(LOG_CONTEXT3);
		select.addField(LOG_REPORTER_ENTITY_TYPE);

		select.addField(LOG_OPERATION_DESCRIPTION);
		select.addField(LOG_USER_ID);
		select.addField(LOG_DATETIME);
		select.addField(LOG_OPERATION_ID);
		
	}


	/**
	 * @see AuditItem#getTable()
	 */
	Table getTable()
	{
		return LOG_TABLE;
	}


	/**
	 * @see AuditItem#getDateColumn()
	 */
	public String getDateColumn()
	{
		return LOG_DATETIME;
	}

	/**
	 * @see AuditItem#getUserId()
	 */
	public Integer getUserId()
	{
		return (Integer) m_data.get(LOG_USER_ID);
	}

	/**
	 * @see AuditItem#setUserId(java.lang.Integer)
	 */
	public void setUserId(Integer iUserId)
	{
		m_data.put(LOG_USER_ID, iUserId);
	}

	/**
	 * @see AuditItem#getAuditText()
	 */
	public String getAuditText()
	{
		return (String) m_data.get(LOG_OPERATION_DESCRIPTION);
	}

	/**
	 * @see AuditItem#setAuditText(java.lang.String)
	 */
	public void setAuditText(String sData)
	{
		m_data.put(LOG_OPERATION_DESCRIPTION, sData);
	}

	/**
	 * @see AuditItem#getDateSaved()
	 */
	public Date getDateSaved()
	{
		// Null until fromResultSet fills it, because writeAudit adds the timestamp to the insert
		// and not to this map.
		return (Date) m_data.get(LOG_DATETIME);
	}

	/**
	 * A shared static SimpleDateFormat is not thread safe, so parsing is synchronized on it.
	 * Its pattern matches text such as "2004-03-01 12:30:45.0".
	 */
	static SimpleDateFormat m_SimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

	/**
	 * @see AuditItem#fromResultSet(java.sql.ResultSet)
	 */
	void fromResultSet(ResultSet rs) throws SQLException
	{
		// rs.getInt returns 0 for SQL NULL, so a missing operation id, host id or user id is read
		// as Integer 0.
		m_data.put(LOG_OPERATION_ID, new Integer(rs.getInt(LOG_OPERATION_ID)));
		m_data.put(LOG_OPERATION_DESCRIPTION, rs.getString(LOG_OPERATION_DESCRIPTION));
		try
		{
			synchronized(m_SimpleDateFormat)
			{
				m_data.put(LOG_DATETIME, m_SimpleDateFormat.parse(rs.getString(LOG_DATETIME)));
			}
		}
		catch(ParseException e)
		{
			CAT.error("parse exception", e);
			// fall back to the column's date value when the text cannot be parsed
			m_data.put(LOG_DATETIME, rs.getDate(LOG_DATETIME));
		}
		m_data.put(LOG_CONTEXT1, new Integer(rs.getInt(LOG_CONTEXT1)));
		m_data.put(LOG_USER_ID, new Integer(rs.getInt(LOG_USER_ID)));
		// getObject is used so that a NULL value leaves LOG_CONTEXT2 out of the map instead of
		// turning it into 0. A non-null value is converted through its text, so "12" becomes 12.
		Object oContext2 = rs.getObject(LOG_CONTEXT2);
		if(oContext2 != null)
			m_data.put(LOG_CONTEXT2, new Integer(oContext2.toString()));
	}

	/**
	 * @see AuditItem#toInsertQuery(com.melsaro.topaz.tmc.datastore.sql.InsertQuery)
	 */
	void toInsertQuery(InsertQuery insert)
	{
		insert.setTable(LOG_TABLE);

		// HashMap iteration order is not insertion order, so the column order in the insert can
		// differ between runs.
		Iterator iter = m_data.keySet().iterator();
		while(iter.hasNext())
		{
			String sFieldName = (String) iter.next();
			Object val = m_data.get(sFieldName);
			Field fld = new Field(sFieldName, LOG_TABLE);

			// Each value type maps to a matching addFieldValue overload. A null value is skipped,
			// so its column is left out of the insert.
			if(val == null)
				continue;
			if(val instanceof String)
				insert.addFieldValue(fld, (String) val);
			else if(val instanceof Date)
				insert.addFieldValue(fld, (Date) val);
			else if(val instanceof Integer)
				insert.addFieldValue(fld, ((Integer) val));
			else if(val instanceof Long)
				insert.addFieldValue(fld, ((Long) val).longValue());
			else
			{
				// Returning here stops the loop, so fields not yet visited are left out while
				// fields already added stay in the insert.
				CAT.error("can not log unknown type " + sFieldName + " " + val.getClass());
				return;
			}
		}
	}

}
