/*
 * Holds one SLA log row as a map from column name to value. The map is filled either by the
 * constructor defaults and setters or by fromResultSet, which reads a query row whose columns
 * addFieldsToQuery selected. toInsertQuery then turns every map entry into a typed field of an
 * insert into SLA_LOG, so the map's keys are exactly the columns written. Unlike TopazAuditItem,
 * it keeps its own private map, stores the SLA, service and time-period ids in context columns 1
 * to 3, and stores the customer id in context column 5.
 */
package com.melsaro.topaz.tmc.bizobjects.audit;

import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Category;

public class SlaAuditItem extends AuditItem implements Serializable
{
    protected static Category CAT = Category.getInstance(SlaAuditItem.class.getName());

    /**
     * The column-name constants below also serve as the map keys, so the getters, setters and the
     * insert use the same spelling.
     */
    public static final String TBL_NAME = "SLA_LOG";
    public static final Table LOG_TABLE = new Table(TBL_NAME);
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

    //member map for all the fields in the audit table
    private HashMap m_data = new HashMap();
    // format is: "2002-12-31 23:59:59.999"
    static SimpleDateFormat m_SimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

    /**
     * Seeds the reporter entity type, content id and operation id so that a new item inserts these
     * columns even though the class has no setter for them; fromResultSet later replaces only the
     * operation id.
     */
    public SlaAuditItem() {
        m_data.put(LOG_REPORTER_ENTITY_TYPE, new Integer(22));
        m_data.put(LOG_CONTENT_ID, new Integer(1));
        m_data.put(LOG_OPERATION_ID, new Integer(1));
    }

    /**
     * fromResultSet reads columns by name, and a JDBC result set returns only the columns the
     * query selected, so any column it reads must be added here.
     */
    public void addFieldsToQuery(SelectQuery select) {
        select.addField(LOG_CONTEXT1);
        select.addField(LOG_CONTEXT2);
        select.addField(LOG_CONTEXT3);

        select.addField(LOG_REPORTER_ENTITY_TYPE);
        select.addField(LOG_OPERATION_DESCRIPTION);
        select.addField(LOG_USER_ID);

        select.addField(LOG_DATETIME);
    
        select.addField(LOG_OPERATION_ID);
    }

    public Table getTable() {
        return LOG_TABLE;
    }

    public String getDateColumn() {
        return LOG_DATETIME;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it show up in the next
     * toInsertQuery.
     */
    public HashMap getData() {
        return m_data;
    }

    public void setSlaId(Integer iSlaId) {
        m_data.put(LOG_CONTEXT1, iSlaId);
    }

    public Integer getSlaId() {
        return (Integer) m_data.get(LOG_CONTEXT1);
    }

    public void setCustomerId(Integer iCusomerId) {
        m_data.put(LOG_CONTEXT5, iCusomerId);
    }

    public Integer getCustomerId() {
        return (Integer) m_data.get(LOG_CONTEXT5);
    }

    public void setServiceId(Integer iSvcId) {
        m_data.put(LOG_CONTEXT2, iSvcId);
    }

    public Integer getServiceId() {
        return (Integer) m_data.get(LOG_CONTEXT2);
    }

    public void setTimePeriodId(Integer iId) {
        m_data.put(LOG_CONTEXT3, iId);
    }

    public Integer getTimePeriodId() {
        return (Integer) m_data.get(LOG_CONTEXT3);
    }

    public Integer getUserId() {
        return (Integer) m_data.get(LOG_USER_ID);
    }

    public void setUserId(Integer iUserId) {
        m_data.put(LOG_USER_ID, iUserId);
    }

    public Date getDateSaved() {
        return (Date) m_data.get(LOG_DATETIME);
    }

    public String getAuditText() {
        return (String) m_data.get(LOG_OPERATION_DESCRIPTION);
    }

    public void setAuditText(String sData) {
        m_data.put(LOG_OPERATION_DESCRIPTION, sData);
    }


    /**
     * Columns read with getInt become 0 when they are SQL NULL, so a missing SLA id reads back as
     * 0. Context columns 2 and 3 are left out of the map instead, so their getters return null.
     */
    void fromResultSet(ResultSet rs) throws SQLException {
        m_data.put(LOG_OPERATION_ID, new Integer(rs.getInt(LOG_OPERATION_ID)));
        m_data.put(LOG_OPERATION_DESCRIPTION, rs.getString(LOG_OPERATION_DESCRIPTION));
        
        try {
            // The static formatter is shared by every instance and SimpleDateFormat is not
            // thread-safe, so parsing is serialized on it.
            synchronized (m_SimpleDateFormat) {
                m_data.put(LOG_DATETIME, m_SimpleDateFormat.parse(rs.getString(LOG_DATETIME)));
            }
        } catch (ParseException e) {
            CAT.error("parse exception", e);
            // When the text does not match the pattern, the driver's own date value is stored
            // instead, so getDateSaved still returns a Date.
            m_data.put(LOG_DATETIME, rs.getDate(LOG_DATETIME));
        }

        m_data.put(LOG_CONTEXT1, new Integer(rs.getInt(LOG_CONTEXT1)));
        m_data.put(LOG_USER_ID, new Integer(rs.getInt(LOG_USER_ID)));
        
        Object oContext2 = rs.getObject(LOG_CONTEXT2);
        if (oContext2 != null) {
            // The value is converted through its string form; for example, a column value that
            // prints as "42" becomes Integer 42.
            m_data.put(LOG_CONTEXT2, new Integer(oContext2.toString()));
        }

        Object oContext3 = rs.getObject(LOG_CONTEXT3);
        if (oContext3 != null) {
            m_data.put(LOG_CONTEXT3, new Integer(oContext3.toString()));
        }
    }

    /**
     * Writes each map entry as a column of SLA_LOG, in HashMap iteration order. The instanceof
     * chain picks the matching addFieldValue overload, and a Long is passed as a primitive long. A
     * java.sql.Date stored by the fallback in fromResultSet also passes the Date test, because it
     * extends java.util.Date.
     */
    void toInsertQuery(InsertQuery insert) {
        insert.setTable(LOG_TABLE);

        Iterator iter = m_data.keySet().iterator();
        while (iter.hasNext()) {
            String sFieldName = (String) iter.next();
            Object val = m_data.get(sFieldName);
            Field fld = new Field(sFieldName, LOG_TABLE);
            if (val instanceof String) {
                insert.addFieldValue(fld, (String) val);
            } else if (val instanceof java.util.Date) {
                insert.addFieldValue(fld, (Date) val);
            } else if (val instanceof Integer) {
                insert.addFieldValue(fld, (Integer) val);
            } else if (val instanceof Long) {
                insert.addFieldValue(fld, ((Long) val).longValue());
            } else {
            	// Null values and any other types end up here, and the column name and class are
            	// logged so that the omitted column can be traced.
            	String message = (val == null ? "null value" : val.getClass().toString());
                CAT.error("can not log unknown type " + sFieldName + ", value = " + message);
                // Skipping here leaves only this field out of the insert; the remaining fields
                // are still added.
                continue;
            }
        }
    }

}
