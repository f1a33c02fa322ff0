/*
 * Collects SQL statement texts, each keyed by an API id, a statement id and a type id, and writes
 * them into the SQL_STATEMENTS management table as upserts. addSQLUpdate queues entries in call
 * order. updateToDB builds one parameterised UPDATE and one INSERT, then for each entry runs the
 * UPDATE matching the three ids, and runs the INSERT only when no row changed. Both queries draw
 * their values from one four-slot Vector filled by the inner SQLStatementContext, so the slot
 * order must match the order in which the BoundParameters were added.
 */
package com.melsaro.topaz.autoupgrade.upgraders;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;

public class InvokeSQLUpdateHelper {
    private static final Category _category = Log4jCategoryFactory.getInstance(InvokeSQLUpdateHelper.class);

    /**
     * Queued entries in insertion order; nothing in this class removes them, so a second
     * updateToDB call writes them all again.
     */
    private List _updateItems = new Vector();


    public void addSQLUpdate(int apiID, int statementID, int typeID, String sqlStatement) {
        _updateItems.add(new SQLStatementContext(apiID, statementID, typeID, sqlStatement));
    }

    /**
     * Uses the caller's connection and neither commits nor closes it; the finally block recycles
     * only the queries and executors. With nothing queued, the queries are still built but never
     * executed.
     */
    public void updateToDB(Connection conn, DbContext managementDbCtx) throws SQLException {
        UpdateQuery update = null;
        InsertQuery insert = null;
        QueryExecutor updateExec = null;
        QueryExecutor insertExec = null;
        try {
            // Create the queries
            update = DatabaseQueryFactory.createUpdate();
            update.setTable(DBScheme.MngObj.SQL_STATEMENTS);
            // The SET value is added before the three conditions, giving the order SQLStatement,
            // apiID, statementID, typeID, which is the order fillBoundParams writes into slots 0
            // to 3.
            update.addFieldValue(DBScheme.MngObj.SQL_STATEMENTS_cols.SQL_STATEMENT, new BoundParameter("SQLStatement"));
            update.addCondition(DBScheme.MngObj.SQL_STATEMENTS_cols.SQL_APIID, Condition.EQ, new BoundParameter("apiID"));
            update.addCondition(DBScheme.MngObj.SQL_STATEMENTS_cols.SQL_STATEMENT_ID, Condition.EQ, new BoundParameter("statementID"));
            update.addCondition(DBScheme.MngObj.SQL_STATEMENTS_cols.SQL_TYPE_ID, Condition.EQ, new BoundParameter("typeID"));

            insert = DatabaseQueryFactory.createInsert();
            insert.setTable(DBScheme.MngObj.SQL_STATEMENTS);
            // The INSERT adds the same four fields in the same order as the UPDATE, so one filled
            // vector serves both queries.
            insert.addFieldValue(DBScheme.MngObj.SQL_STATEMENTS_cols.SQL_STATEMENT, new BoundParameter("SQLStatement"));
            insert.addFieldValue(DBScheme.MngObj.SQL_STATEMENTS_cols.SQL_APIID, new BoundParameter("apiID"));
            insert.addFieldValue(DBScheme.MngObj.SQL_STATEMENTS_cols.SQL_STATEMENT_ID, new BoundParameter("statementID"));
            insert.addFieldValue(DBScheme.MngObj.SQL_STATEMENTS_cols.SQL_TYPE_ID, new BoundParameter("typeID"));


            // Place the values in a Vector init with required number of null elements
            Vector boundParams = new Vector(4);
            // new Vector(4) sets only the capacity and leaves the size at 0. The loop adds four
            // nulls so the size becomes 4 and set on indexes 0 to 3 works; without it, set would
            // throw ArrayIndexOutOfBoundsException.
            for (int i = boundParams.capacity(); i > 0; i--)
                boundParams.add(null);

            // Create QueryExecutors
            updateExec = QueryExecutorFactory.create(managementDbCtx, conn, update);
            insertExec = QueryExecutorFactory.create(managementDbCtx, conn, insert);

            // Iterate over collection of sql key statements
            Enumeration enumeration = null;
            if(_category.isDebugEnabled())
                _category.debug("*** Updating SQL statements in SQL_STATEMENTS table ***");

            for (Iterator items = _updateItems.iterator(); items.hasNext();) {
                SQLStatementContext currItem = (SQLStatementContext) items.next();

                // The shared vector is overwritten for each item, and a fresh Enumeration over it
                // is passed to each execute.
                currItem.fillBoundParams(boundParams);
                enumeration = boundParams.elements();
                updateExec.execute(enumeration);

                // No existing row was updated, so insert it
                if (updateExec.getRowsAffected() <= 0) {
                    currItem.fillBoundParams(boundParams);
                    enumeration = boundParams.elements();
                    insertExec.execute(enumeration);
                }
            }
            if(_category.isDebugEnabled())                
                _category.debug("*** end of SQL updates ***");
        }
        finally {
            DSUtil.recycle(update);
            DSUtil.recycle(insert);
            DSUtil.recycle(updateExec);
            DSUtil.recycle(insertExec);
        }
    }

    /**
     * One queued entry, with the three ids boxed as Integer so they can sit in the bound parameter
     * vector.
     */
    private class SQLStatementContext {
        private Integer _apiID;
        private Integer _statementID;
        private Integer _typeID;
        private String _sqlStatement;

        public SQLStatementContext(int apiID, int statementID, int typeID, String sqlStatement) {
            _apiID = new Integer(apiID);
            _statementID = new Integer(statementID);
            _typeID = new Integer(typeID);
            _sqlStatement = sqlStatement;
        }

        /**
         * The buffer must already have a size of at least 4, because set does not grow a Vector.
         */
        public void fillBoundParams(Vector buffer) {
            buffer.set(0, _sqlStatement);
            buffer.set(1, _apiID);
            buffer.set(2, _statementID);
            buffer.set(3, _typeID);
        }

        public String toString() {
            String sql = null;
            int MAX_LOG_LEN = 60;

            // for long SQL statements show only the start and the end
            int sqlLength = _sqlStatement.length();
            // Statements over 60 characters are shortened. A 100-character statement shows
            // characters 0 to 24, then "...", then characters 75 to 99, 53 characters in all; a
            // statement of 60 or fewer is shown whole.
            if(sqlLength > MAX_LOG_LEN) {
                sql = _sqlStatement.substring(0, 25) +
                    "..." + _sqlStatement.substring(sqlLength - 25, sqlLength);
            }
            else {
                sql = _sqlStatement;
            }

            return "{API_ID=" + _apiID + ", STATEMENT_ID=" + _statementID +
                ", TYPE_ID=" + _typeID + ", SQL='" + sql + '\'' + '}';
        }
    }


}
