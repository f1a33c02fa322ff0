/*
 * Base class for the audit items that share the SLA_LOG table. Each instance holds one row as a
 * column-name map, which subclasses extend with an id of their own in LOG_CONTEXT1, such as a
 * profile, engine or SiteScope id. The five-argument constructor fills in the user, customer,
 * text, operation and reporter and sets a default context, which subclass constructors overwrite
 * afterwards. addFieldsToQuery names the columns for a select, fromResultSet copies a row back
 * into the map, and toInsertQuery writes the map to the table that getTable returns.
 */
package com.melsaro.topaz.tmc.bizobjects.audit;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Category;

public abstract class TopazAuditItem extends AuditItem implements Serializable
{
    /**
     * Transient, so the logger is left out when the item is serialized; init creates it in each
     * constructor.
     */
    protected transient Category _category;

    //member map for all the fields in the audit table
    protected HashMap m_data;
    // audit table columns that hold the type-specific ids
    public static final String LOG_CONTEXT1 = "LOG_CONTEXT1";
    public static final String LOG_CONTEXT2 = "LOG_CONTEXT2";
    // format is: "2002-12-31 23:59:59.999"
    static SimpleDateFormat m_SimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

    /**
     * Both constructors call init, so the map exists before any setter runs; subclass no-argument
     * constructors reach init through the implicit super call.
     */
    private void init(){
        _category = Log4jCategoryFactory.getInstance(TopazAuditItem.class);
        m_data = new HashMap();
    }

    public TopazAuditItem() {
        init();
    }

     /**
     * Basic constructor.
     * @param sAuditText
     * @param iCustomerId customer who module the report
     * @param iUserId user who create the audit. NEVER is null
     * @param iOpertionId operation id, string should be in OPERATION_ID table
     * @param iReporterEntityType see @line DBScheme.#OPERATION_ID
     */
    public TopazAuditItem(String sAuditText, int iCustomerId,
                          int iUserId, int iOpertionId, int iReporterEntityType) {

        init();

        setUserId(new Integer(iUserId));
        setCustomerId(new Integer(iCustomerId));   //TODO get it from the session

        setAuditText(sAuditText);
        setOperation(new Integer(iOpertionId));
        setReporter(new Integer(iReporterEntityType));
        // Default context CONTEXT_PROFILE; subclasses set their own value after calling this
        // constructor.
        setContext(new Integer(AuditManager.Context.CONTEXT_PROFILE));
    }

    public Date getDateSaved() {
        return (Date) m_data.get("LOG_DATETIME");
    }

    public String getAuditText() {
        return (String) m_data.get("LOG_OPERATION_DESCRIPTION");
    }

    public Integer getUserId() {
        return (Integer) m_data.get("LOG_USER_ID");
    }

    /**
     * The customer id lives in context column 5, which keeps LOG_CONTEXT1 free for the id that
     * each subclass stores.
     */
    public Integer getCustomerId() {
        return (Integer) m_data.get("LOG_CONTEXT5");
    }

    public void setAuditText(String sData) {
        m_data.put("LOG_OPERATION_DESCRIPTION", sData);
    }

    public void setUserId(Integer iUserId) {
        m_data.put("LOG_USER_ID", iUserId);
    }

    public void setCustomerId(Integer iCustomerId) {
        m_data.put("LOG_CONTEXT5", iCustomerId);
    }

    public void setOperation(Integer iOperationId){
        m_data.put("LOG_OPERATION_ID", iOperationId);    //log_operation_id
    }

    /**
     * Each subclass constructor passes a different AuditManager.Context constant here, and that
     * value is the one that separates their rows in the shared table.
     */
    public void setContext(Integer iContext){
        m_data.put("LOG_CONTENT_ID", iContext); //CONTENT ID
    }

    public void setReporter(Integer iReporterEntityType){
        m_data.put("LOG_REPORTER_ENTITY_TYPE", iReporterEntityType);    //REPORTER_ENTITY_TYPE
    }

    /**
     * fromResultSet reads columns by name, so every column it reads must appear in this list.
     */
    void addFieldsToQuery(SelectQuery select) {

        select.addField(DBScheme.MngObj.SLA_LOG_cols.LOG_CONTEXT1);
        select.addField(DBScheme.MngObj.SLA_LOG_cols.LOG_CONTEXT2);
        select.addField(DBScheme.MngObj.SLA_LOG_cols.LOG_CONTEXT3);
        select.addField(DBScheme.MngObj.SLA_LOG_cols.LOG_CONTEXT4);
        select.addField(DBScheme.MngObj.SLA_LOG_cols.LOG_CONTEXT5);

        select.addField(DBScheme.MngObj.SLA_LOG_cols.LOG_REPORTER_ENTITY_TYPE);
        select.addField(DBScheme.MngObj.SLA_LOG_cols.LOG_OPERATION_DESCRIPTION);

        select.addField(DBScheme.MngObj.SLA_LOG_cols.LOG_USER_ID);
        select.addField(DBScheme.MngObj.SLA_LOG_cols.LOG_DATETIME);

        select.addField(DBScheme.MngObj.SLA_LOG_cols.LOG_OPERATION_ID);

        select.addField(DBScheme.MngObj.SLA_LOG_cols.LOG_CONTENT_ID);
    }

    /**
     * Columns read with getInt become 0 when they are SQL NULL; for example, a row with no profile
     * id yields LOG_CONTEXT1 = 0.
     */
    void fromResultSet(ResultSet rs) throws SQLException {

        m_data.put("LOG_CONTEXT1", new Integer(rs.getInt("LOG_CONTEXT1")));
        m_data.put("LOG_CONTEXT5", new Integer(rs.getInt("LOG_CONTEXT5")));
        m_data.put("LOG_USER_ID", new Integer(rs.getInt("LOG_USER_ID")));
        m_data.put("LOG_OPERATION_ID", new Integer(rs.getInt("LOG_OPERATION_ID")));
        m_data.put("LOG_REPORTER_ENTITY_TYPE", new Integer(rs.getInt("LOG_REPORTER_ENTITY_TYPE")));

        m_data.put("LOG_OPERATION_DESCRIPTION", rs.getString("LOG_OPERATION_DESCRIPTION"));
        
        try {
            //TODO move the try..catch around the m_data.put only
            String sDateTime = rs.getString("LOG_DATETIME");
            // The static formatter is shared by every instance and SimpleDateFormat is not
            // thread-safe, so parsing is serialized on it.
            synchronized (m_SimpleDateFormat) {
                m_data.put("LOG_DATETIME", m_SimpleDateFormat.parse(sDateTime));
            }
        } catch (ParseException e) {
            _category.error("parse exception", e);
            // When the text does not match the pattern, the driver's date value is stored instead,
            // so getDateSaved still returns a Date.
            m_data.put("LOG_DATETIME", rs.getDate("LOG_DATETIME"));
        }
        
        // Context columns 2 to 4 are stored only when they are not NULL, so otherwise their keys
        // are absent and a later insert omits those columns. Values pass through their string
        // form; for example, "7" becomes 7.
        Object oContext2 = rs.getObject("LOG_CONTEXT2");
        if (oContext2 != null) {
            m_data.put("LOG_CONTEXT2", new Integer(oContext2.toString()));
        }

        Object oContext3 = rs.getObject("LOG_CONTEXT3");
        if (oContext3 != null) {
            m_data.put("LOG_CONTEXT3", new Integer(oContext3.toString()));
        }
        Object oContext4 = rs.getObject("LOG_CONTEXT4");
        if (oContext4 != null) {
            m_data.put("LOG_CONTEXT4", new Integer(oContext4.toString()));
        }
        // Context column 5 was already set through getInt, so when the column is NULL this check
        // leaves that 0 in place; otherwise it stores the same number again from its string form.
        Object oContext5 = rs.getObject("LOG_CONTEXT5");
        if (oContext5 != null) {
            m_data.put("LOG_CONTEXT5", new Integer(oContext5.toString()));
        }
       
    }

    /**
     * Emits one insert field per map entry, in HashMap iteration order, against getTable(). The
     * instanceof chain picks the matching addFieldValue overload, and a Long is passed as a
     * primitive long. A key that was never set is not written at all.
     */
    void toInsertQuery(InsertQuery insert) {

        insert.setTable(getTable());

        Iterator iter = m_data.keySet().iterator();
        while (iter.hasNext()) {
            String sFieldName = (String) iter.next();
            Object val = m_data.get(sFieldName);
            Field fld = new Field(sFieldName, getTable());
            if (val instanceof String) {
                insert.addFieldValue(fld, (String) val);
            }
            else if (val instanceof java.util.Date) {
                insert.addFieldValue(fld, (Date) val);
            }
            else if (val instanceof Integer) {
                insert.addFieldValue(fld, (Integer) val);
            }
            else if (val instanceof Long) {
                insert.addFieldValue(fld, ((Long) val).longValue());
            }
            else {
                // Null values, such as one from setAuditText(null), and any other types are logged
                // with their column name and left out of the insert.
                _category.error("can not log unknown type " + sFieldName + " " + (val == null ? "null value" : val.getClass().toString()));
                // An unsupported or null value is skipped, and the remaining fields are still
                // added.
                continue;
            }
        }
        
    }

    public String getDateColumn() {
        return "LOG_DATETIME";
    }

    /**
     * Package-private, and toInsertQuery uses it both for the insert's table and for each field,
     * so an override here redirects the whole insert.
     */
    Table getTable() {
        return DBScheme.MngObj.SLA_LOG;
    }
}
