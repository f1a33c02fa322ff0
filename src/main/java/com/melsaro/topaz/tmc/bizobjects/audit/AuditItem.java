package com.melsaro.topaz.tmc.bizobjects.audit;

import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Base class of the items that are saved to and read from the audit log.
 */
public abstract class AuditItem {


    /**
     *add the fields of this item to the select query
     */
    abstract void addFieldsToQuery(SelectQuery select);

    /**
     *get the table the information should be saved to
     */
    abstract Table getTable();

    /**
     *get the name of the date column, can be overrriden by child classes.
     */
    public abstract String getDateColumn();

    /**
     *get the id of the user who caused the audit
     */
    public abstract Integer getUserId();

    /**
     *set the id of the user who caused the audit
     */
    public abstract void setUserId(Integer iUserId);

    /**
     *get the audit text
     */
    public abstract String getAuditText();

    /**
     *set the audit text
     */
    public abstract void setAuditText(String sData);

    /**
     *get the date the audit was saved
     */
    public abstract Date getDateSaved();

    /**
     *add the all of the information in the object to the insert query
     */
    abstract void toInsertQuery(InsertQuery insert);

    /**
     *initialize the object from a resultSet
     */
    abstract void fromResultSet(ResultSet rs) throws SQLException;

    /**
     * Reads use this management DB context. writeAudit gets its own context through a different
     * TMCUtil overload.
     */
    static DbContext getDBContext()
    {
        return TMCUtil.getManagementDbContext();
    }
}
