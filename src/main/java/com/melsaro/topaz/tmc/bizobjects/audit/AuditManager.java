/*
 * Static entry points that read, write and purge audit rows through the datastore query layer.
 * getAuditedItems uses a prototype AuditItem for its table, columns and date column, sorts newest
 * first, pages the rows in Java, and creates a fresh instance of the prototype's class for each
 * row kept. writeAudit truncates the audit text, lets the item fill an insert and stamps the date
 * column with the current time. deleteAudit removes SLA_LOG rows older than a given number of
 * days, then commits or rolls back through the private helpers. The nested Context class holds the
 * integer codes that item subclasses pass to setContext.
 */
package com.melsaro.topaz.tmc.bizobjects.audit;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.dbscheme.DatabaseCreatorHelper;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.functions.DateAdd;
import com.melsaro.topaz.tmc.datastore.sql.functions.Now;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Category;

/**
 *
 * this class gives static access to the audit manager methods
 * that allow to save/read audits stored in the DB.
 */
public class AuditManager {

    /**
     * holdes the context where the changes are done
     */
    public class Context {


        /**
         * The item subclasses store these codes through setContext; for example AlertsAuditItem
         * stores 7. Rows written before a value changes keep the old code.
         */
        public final static int CONTEXT_SLA = 1;
        public final static int CONTEXT_PROFILE = 2;
        public final static int CONTEXT_DATABASE = 3;
        public final static int CONTEXT_HOST = 4;
        public final static int CONTEXT_DOWNTIME_SCHEDULING = 5;
        public final static int CONTEXT_CUSTOMER_PACKAGE = 6;
        public final static int CONTEXT_ALERTS_MANAGEMENT = 7;
        public final static int CONTEXT_SCHEDULED_REPORTS_MANAGEMENT = 8;
        public final static int CONTEXT_USER_MANAGEMENT = 9;
        public final static int CONTEXT_SCRIPT_REPOSITORY_MANAGEMENT = 10;
        public final static int CONTEXT_SITESCOPE_MANAGEMENT = 11;
        public final static int CONTEXT_USERS_GROUPS = 12;
        public final static int CONTEXT_RUM = 13;
        public final static int CONTEXT_SETTINGS_MANAGER = 14;
        public final static int CONTEXT_DELETE = 15;
        public final static int CONTEXT_J2EE_PROFILE = 16;
        public final static int CONTEXT_CM_PROFILE = 17;
        public final static int CONTEXT_RECIPIENT_MANAGEMENT = 18;
        public final static int CONTEXT_NOTIFICATION_TEMPLATE_MANAGEMENT = 19;
        public final static int CONTEXT_CUSTOM_REPORTS = 20;
        public final static int CONTEXT_PERMISSIONS_MANAGEMENT = 21;
        public final static int CONTEXT_VIEW_MANAGER = 22;
        public final static int CONTEXT_ITU = 23;
        public final static int CONTEXT_DASHBOARD_ADMIN = 24;
        public final static int CONTEXT_CI_STATUS_ALERTS_MANAGEMENT = 25;
    }

    /**
     * the global logger
     */
    protected static Category CAT = Category.getInstance(AuditManager.class.getName());

    /**
     * max audit message size
     */
    protected static final int MAX_AUDIT_LENGTH = 4000;

    /**
     * gets a list of all of the audit items that fit the requirements of the given where clause.
     *
     * @return  the audit items conforming to filter
     */
    public static List getAuditedItems(AuditItem item, WhereClause filter, Integer iCountLimit, Integer iNumToSkip) {
        // These are declared outside the try so the finally block can release whatever was
        // acquired, even when setup fails partway.
        QueryExecutor executor = null;
        DbContext dbContextMgmt = null;
        ArrayList res = new ArrayList();
        Connection conn = null;
        try {
            dbContextMgmt = AuditItem.getDBContext();
            conn = DSUtil.getConnection(dbContextMgmt);
            executor = QueryExecutorFactory.create(dbContextMgmt, conn);

            SelectQuery select = DatabaseQueryFactory.createSelect(dbContextMgmt.getDbType());
            // Only the prototype's class, table, columns and date column are used; the values it
            // holds play no part in the query.
            select.addTable(item.getTable());
            select.setWhereClause(filter);
            item.addFieldsToQuery(select);

            // Oracle versions below 8.1 get no record count limit
            boolean oldOracleVersion = false;
            if (DatabaseProducts.isOracle(dbContextMgmt.getDbType()) )
            {
                int majorOracleVersion = DatabaseCreatorHelper.getOracleMajorVersion(dbContextMgmt);
                if (majorOracleVersion < 8)
                {
                    oldOracleVersion = true;
                }
                else
                {
                    // A major version of 8 depends on the minor version: 8.0 is flagged as old,
                    // while 8.1 and later, like major 9 and above, keep the limit.
                    if (majorOracleVersion == 8)
                    {
                        int minorOracleVersion = DatabaseCreatorHelper.getOracleMinorVersion(dbContextMgmt);
                        if (minorOracleVersion == 0)
                        {
                            oldOracleVersion = true;
                        }
                    }
                }
            }

            if(!oldOracleVersion && iCountLimit != null) {
                if (iNumToSkip != null) {
                    // Skipping happens in the read loop below, so the database must return skip
                    // plus count rows; skip 20 and count 10 asks for at most 30.
                    select.setMaxRecordsCount(iCountLimit.intValue() + iNumToSkip.intValue());
                } else {
                    select.setMaxRecordsCount(iCountLimit);
                }
            }

            // Sorting newest first means a skip of n passes over the n most recent audits.
            OrderByClause orderBy = new OrderByClause(OrderByClause.DESC);
            orderBy.add(new Field(item.getDateColumn()));
            select.setOrderByClause(orderBy);

            // The SQL text is built only when debug logging is on, which avoids the string work
            // otherwise.
            if (CAT.isDebugEnabled()) {
                StringBuffer sb = new StringBuffer();
                select.toDB(sb, dbContextMgmt.getDbType());
                CAT.debug(sb);
            }
            executor.setQuery(select);
            CAT.info("Ready to execute " + executor.getQueryString() + " for auditing");

            ResultSet result = executor.executeAndGetResultSet();
            int iCount = 0;
            // When no skip is given, iSkipTo stays 0, so no rows are skipped.
            int iSkipTo = 0;
            if (iNumToSkip != null) {
                iSkipTo = iNumToSkip.intValue();
            }
            // With no count limit, this large cap is the only bound on how many rows the loop
            // reads.
            int maxToBring = 99999999;
            if (iCountLimit != null) {
                maxToBring = iSkipTo + iCountLimit.intValue();
            }
            // iCount is 1-based, so a skip of n returns rows starting after the n-th row. For
            // example, skip 1 and count 2 reads up to 3 rows and returns the last 2.
            while (result.next() && iCount < maxToBring) {
                iCount++;
                if (iCount > iSkipTo) {
                    // newInstance needs an accessible no-argument constructor, which each shown
                    // item class declares; if it fails, the catch below returns the items already
                    // collected.
                    AuditItem aitem = (AuditItem) item.getClass().newInstance();
                    aitem.fromResultSet(result);
                    res.add(aitem);
                }
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so callers get a partial or empty list and
            // cannot tell a failure from an empty result.
            CAT.error("failed to get audit items " + filter, e);
        } finally {
            // Both the executor and the connection are released on every path, including after an
            // exception.
            DSUtil.recycle(executor, CAT);
            DSUtil.releaseConnection(dbContextMgmt, conn);
        }

        return res;
    }

    /**
     * Truncation changes the caller's item itself before the insert is built, so the caller sees
     * the shortened text afterwards.
     */
    public static void writeAudit(AuditItem item) {
        //If the length of the audit text is greater than 4000, truncate it to 3997 followed by 3 periods
        validateAuditMessageLength(item);
        QueryExecutor executor = null;
        try {
            // No connection is opened here, so the finally block recycles only the executor.
            DbContext dbContextMgmt = TMCUtil.getManagementDbContext(null);
            executor = QueryExecutorFactory.create(dbContextMgmt);

            InsertQuery insert = DatabaseQueryFactory.createInsert(dbContextMgmt.getDbType());
            item.toInsertQuery(insert);
            // The date column gets the current time at this point, so the saved date is when the
            // audit was written and not a value carried by the item.
            insert.addFieldValue(new Field(item.getDateColumn()), new java.util.Date());
            if (CAT.isDebugEnabled()) {
                StringBuffer sb = new StringBuffer();
                insert.toOracle(sb);
                CAT.debug(sb);
            }

            executor.setQuery(insert);
            executor.execute();
        } catch (Exception e) {
            CAT.error("failed to write audit " + item, e);
        } finally {
            try {
                // If creating the executor failed, executor is null and there is nothing to recycle.
                if (executor != null) {
                    executor.recycle();
                }
            } catch (SQLExceptionTMC exp) {
                CAT.error("failed to recycle", exp);
            }
        }
    }

    /**
     * delete all of the audit items that are older than the given number of days
     */
    public static void deleteAudit(int days) {
    	// The value is negative so DateAdd moves back in time; with days of 30, seconds is -86400
    	// * 30 = -2,592,000, a cutoff 30 days before now.
    	long seconds_in_day = -60*60*24;
        QueryExecutor executor = null;
        DbContext dbContext = TMCUtil.getManagementDbContext();
        executor = QueryExecutorFactory.create(dbContext);

        DeleteQuery delete = DatabaseQueryFactory.createDelete(dbContext.getDbType());
        // Only SLA_LOG is purged, whatever kinds of item were written to it.
        delete.setTable(DBScheme.MngObj.SLA_LOG);
        long seconds = seconds_in_day*days;
        // The cutoff is worked out by the database from its own current time; days of 0 puts the
        // cutoff at now.
        DateAdd dateAdd = new DateAdd(dbContext, new Now(),seconds);
        
        // Condition.LT compares against now plus the offset, which selects rows older than
        // the cutoff.
        delete.addCondition(DBScheme.MngObj.SLA_LOG_cols.LOG_DATETIME, Condition.LT, dateAdd);
        executor.setQuery(delete);
        try {
            executor.execute();
            // The commit runs only after the delete succeeds; an SQLException from execute leads
            // to a rollback instead.
            commitAndRecycle(executor);
        } catch (SQLException e) {
            CAT.error("failed to delete audit ", e);
            rollBackAndRecycle(executor);
        }
    }

    /**
     * Errors from commit or recycle are logged and swallowed, so deleteAudit does not report them
     * to its caller.
     */
    private static void commitAndRecycle(QueryExecutor executor){
        try {
	  executor.commit();
          executor.recycle();
        } catch (SQLExceptionTMC e) {
	      CAT.error("Failed to commit or recycle",e);
        }

    }

    private static void rollBackAndRecycle(QueryExecutor executor){
        try {
          executor.rollback();
          executor.recycle();
        } catch (SQLExceptionTMC e) {
          CAT.error("Failed to rollback or recycle",e);
          }

    }

    /**
     * Length is counted in chars. Text of exactly 4000 chars is kept as is, 4001 chars becomes
     * 3997 chars plus "...", and a null item or null text is left alone.
     */
    private static void validateAuditMessageLength(AuditItem item)
    {
        String auditText =null;
	  if(item !=null)
	  {
	    auditText = item.getAuditText();
          if(auditText != null && auditText.length()> MAX_AUDIT_LENGTH)
	    {
  	       String suffix = "...";
             String prefix = auditText.substring(0,MAX_AUDIT_LENGTH-suffix.length());
             String chopedAuditText = new StringBuffer().append(prefix).append(suffix).toString();
             item.setAuditText(chopedAuditText);
	    }
	  }
    }
}
