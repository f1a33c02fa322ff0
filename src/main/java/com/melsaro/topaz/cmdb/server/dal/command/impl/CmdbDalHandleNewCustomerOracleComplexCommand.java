/*
 * Extends the base new-customer table setup with four Oracle global temporary tables, creating
 * each one only when checkTableExistence reports it absent, and only after the superclass has
 * created its own tables. Every table goes through createTempTable, which joins the column
 * definitions into one CREATE GLOBAL TEMPORARY TABLE statement and then adds a single index on a
 * chosen column. All statements run through the connection's executeAdhocSql, so they share
 * whatever connection the caller passes in.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CmdbDalHandleNewCustomerOracleComplexCommand extends CmdbDalHandleNewCustomerComplexCommand {

    static Class cachedClass;
    private static Log _logger = LogFactory.getEasyLog(cachedClass == null?(cachedClass = loadClass("com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalHandleNewCustomerOracleComplexCommand")):cachedClass);

    public CmdbDalHandleNewCustomerOracleComplexCommand(CmdbDalCommandSession commandSession) {
        super(commandSession);
    }

    /**
     * @see com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalHandleNewCustomerComplexCommand#createDBTables(com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection)
     */
    @Override
    protected void createDBTables(CmdbDalConnection connection) throws SQLException {
        // Superclass tables are created first, before any of the temporary-table checks run.
        super.createDBTables(connection);
        // Each check is independent, so a rerun against a partly set-up schema creates only the
        // tables still missing.
        if (!checkTableExistence("CDM_TMP_OBJID", "ORACLE Server")) {
            // create the CmdbID temporary table
            createCmdbIDTempTable(connection);
        }
        if (!checkTableExistence("CDM_TMP_STR", "ORACLE Server")) {
            // create the String temporary table
            createStringTempTable(connection);
        }
        if (!checkTableExistence("CDM_TMP_INT", "ORACLE Server")) {
            // create the Number temporary table
            createNumberTempTable(connection);
        }

        if (!checkTableExistence("CCM_TMP_EID", "ORACLE Server")) {
            // create the EntityId temporary table
            createEntityIDTempTable(connection);
        }
    }

    /**
     * Index name is derived from the table name, e.g. table CDM_TMP_INT and column T_VALUE give
     * "CREATE INDEX IX1_CDM_TMP_INT ON CDM_TMP_INT (T_VALUE)", so each table gets exactly one such
     * index.
     */
    private void createIndex(CmdbDalConnection connection, String tableName, String columnName) {
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("CREATE INDEX ");
        sqlString.append("IX1_");
        sqlString.append(tableName);
        sqlString.append(" ON ");
        sqlString.append(tableName);
        sqlString.append(" (");
        sqlString.append(columnName);
        sqlString.append(")");
        connection.executeAdhocSql(sqlString.toString());
    }

    /**
     * CMDB_ID stores 16 raw bytes and is the indexed column; T_VALUES_INDEX sits beside it
     * unindexed.
     */
    private void createCmdbIDTempTable(CmdbDalConnection connection) {
        List columnsData = new ArrayList();
        columnsData.add("CMDB_ID RAW(16)");
        columnsData.add("T_VALUES_INDEX NUMBER");
        createTempTable(connection, "CDM_TMP_OBJID", columnsData, "CMDB_ID");
    }

    /**
     * Single-column table whose only column is also its indexed one.
     */
    private void createEntityIDTempTable(CmdbDalConnection connection) {
        List columnsData = new ArrayList();
        columnsData.add("ENTITY_ID NUMBER(28)");
        createTempTable(connection, "CCM_TMP_EID", columnsData, "ENTITY_ID");
    }

    /**
     * Columns are written in list order with ", " only between entries, e.g. the two number-table
     * columns yield "(T_VALUE NUMBER(28), T_VALUES_INDEX NUMBER)"; the index is created right
     * after the table statement.
     */
    private void createTempTable(CmdbDalConnection connection, String tableName, List columnsData, String indexedColumnName) {
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("CREATE GLOBAL TEMPORARY TABLE ");
        sqlString.append(tableName);
        sqlString.append(" (");
        Iterator columnsDataIter = columnsData.iterator();
        while (columnsDataIter.hasNext()) {
            String columnData = (String) columnsDataIter.next();
            sqlString.append(columnData);
            if (columnsDataIter.hasNext()) {
                sqlString.append(", ");
            }
        }
        // PRESERVE ROWS keeps inserted rows across commits until the session ends, instead of
        // clearing them at each commit.
        sqlString.append(") ON COMMIT PRESERVE ROWS");
        connection.executeAdhocSql(sqlString.toString());
        createIndex(connection, tableName, indexedColumnName);
    }

    private void createNumberTempTable(CmdbDalConnection connection) {
        List columnsData = new ArrayList();
        columnsData.add("T_VALUE NUMBER(28)");
        columnsData.add("T_VALUES_INDEX NUMBER");
        createTempTable(connection, "CDM_TMP_INT", columnsData, "T_VALUE");
    }

    private void createStringTempTable(CmdbDalConnection connection) {
        List columnsData = new ArrayList();
        columnsData.add("T_VALUE VARCHAR2(2000)");
        columnsData.add("T_VALUES_INDEX NUMBER");
        createTempTable(connection, "CDM_TMP_STR", columnsData, "T_VALUE");
    }
    
    /**
     * Resolves the logger's class by name and turns a missing class into NoClassDefFoundError.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
