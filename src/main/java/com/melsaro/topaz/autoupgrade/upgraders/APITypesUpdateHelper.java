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

/**
 * Collects API type entries and writes them to the API_TYPES table.
 */
public class APITypesUpdateHelper {
    /* ------------------------------[ static stuff start ]------------------------------ */
    private static final Category _category = Log4jCategoryFactory.getInstance(APITypesUpdateHelper.apiTypesUpdateHelperClass == null ? (APITypesUpdateHelper.apiTypesUpdateHelperClass = classForName("com.melsaro.topaz.autoupgrade.upgraders.APITypesUpdateHelper")) : APITypesUpdateHelper.apiTypesUpdateHelperClass);
    /* -------------------------------[ static stuff end ]------------------------------- */

    private List _updateItems = new Vector();

    /**
     * Adds update item to be updated at a later time ( through the 'updateToDB' API ).
     * Update items are stored internaly in a List object
     * @param apiID  API id
     * @param apiName name of the API driven probe
     */
    public void addSQLUpdate(int apiID, String apiName) {
                // Items are kept in call order and nothing is written until updateToDB runs;
                // adding the same id twice leaves the later name in the table.
                _updateItems.add(new APITypesContext(apiID, apiName));
    }

    /**
     * Update all API context updates ( the ones added with calls to 'addSQLUpdate' )
     * to the database. Entries that could not be updated are inserted.
     * @param conn database connection object
     * @param managementDbCtx management database context
     * @see #addSQLUpdate(int, String)
     */
    public void updateToDB(Connection conn, DbContext managementDbCtx) throws SQLException {
        UpdateQuery upd = null;
        InsertQuery ins = null;
        QueryExecutor upQr = null;
        QueryExecutor insQr = null;
        try {
            // The update and insert queries are built once and reused for every item, with values
            // supplied per run through the bound parameters.
            upd = DatabaseQueryFactory.createUpdate();
            upd.setTable(DBScheme.MngObj.API_TYPES);
            upd.addFieldValue(DBScheme.MngObj.API_TYPES_cols.API_NAME, new BoundParameter("apiName"));
            // The bound parameter order here, name first and id second, must match
            // fillBoundParams, which puts the name at index 0 and the id at index 1.
            upd.addCondition(DBScheme.MngObj.API_TYPES_cols.API_ID, Condition.EQ, new BoundParameter("apiID"));

            ins = DatabaseQueryFactory.createInsert();
            ins.setTable(DBScheme.MngObj.API_TYPES);
            ins.addFieldValue(DBScheme.MngObj.API_TYPES_cols.API_NAME, new BoundParameter("apiName"));
            // The insert also lists name before id so the same two-element buffer serves both
            // statements.
            ins.addFieldValue(DBScheme.MngObj.API_TYPES_cols.API_ID, new BoundParameter("apiID"));

            Vector boundParams = new Vector(2);
            // Vector.set fails on an index past the current size, so the buffer is padded with two
            // nulls to make indices 0 and 1 settable.
            for (int i = boundParams.capacity(); i > 0; i--) boundParams.add(null);
            upQr = QueryExecutorFactory.create(managementDbCtx, conn, upd);
            insQr = QueryExecutorFactory.create(managementDbCtx, conn, ins);
            Enumeration boundParamsEnum = null;

            if (_category.isDebugEnabled()) _category.debug("*** Updating API Types in API_TYPES table ***");
            Iterator items = _updateItems.iterator();
            while (items.hasNext()) {
                APITypesContext currItem = (APITypesContext)items.next();

                // The buffer is shared across items and overwritten in place, so each execute must
                // get a fresh enumeration taken after filling.
                currItem.fillBoundParams(boundParams);
                boundParamsEnum = boundParams.elements();
                upQr.execute(boundParamsEnum);

                // An update that matches no row means this id is not yet in the table, so the
                // entry is inserted instead; a row count of zero is the only trigger.
                if (upQr.getRowsAffected() <= 0) {  // nothing were updatd - need to insert
                    currItem.fillBoundParams(boundParams);
                    boundParamsEnum = boundParams.elements();
                    insQr.execute(boundParamsEnum);
                }
            }

            if (_category.isDebugEnabled()) _category.debug("*** end of SQL API Types updates ***");
        } finally {
            DSUtil.recycle(upd);
            DSUtil.recycle(ins);
            DSUtil.recycle(upQr);
            DSUtil.recycle(insQr);
        }
    }

    /* --------------------------[ inner classes definitions ]-------------------------- */

    /**
     * One API type entry to be written to the database.
     */
    private class APITypesContext {
        private Integer _apiID;
        private String  _apiName;

        public APITypesContext(int apiID, String apiName) {
            this._apiID    = new Integer(apiID);
            this._apiName  = apiName;
        }

        public void fillBoundParams(Vector buffer) {
            buffer.set(0, _apiName);
            buffer.set(1, _apiID);
        }

        /**
         * The closing quote after the name has no opening partner, so the output is not a balanced
         * quoted string.
         */
        public String toString() {
            return ("{" +
                    "API_ID=" + _apiID + ", " +
                    "API_NAME=" + _apiName +"'" +
                    "}");
        }
    }  // end of inner class definition

    /* ------------------------------[ static stuff start ]------------------------------ */
    static Class apiTypesUpdateHelperClass;
    /**
     * Checked ClassNotFoundException is turned into an error so it can be used in the static
     * initializer of the logger field.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException notFound) {
            throw new java.lang.NoClassDefFoundError(notFound.getMessage());
        } // end try
    }
    /* -------------------------------[ static stuff end ]------------------------------- */
}
