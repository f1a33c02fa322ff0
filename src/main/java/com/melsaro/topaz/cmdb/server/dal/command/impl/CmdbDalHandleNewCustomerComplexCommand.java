/*
 * Creates the list-attribute value table on a new customer's database when it is missing. After
 * validateInput confirms the session has a connection, perform calls createDBTables. That method
 * reads the database type from the connection pool as a string, asks checkTableExistence whether
 * the table is already there, and only then runs the Oracle or SQL Server CREATE TABLE. Both
 * methods accept only "ORACLE Server" and "SQL Server" and throw CmdbDalException for any other
 * type.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.SQLException;

/**
 * Prepares the data base of a new customer: creates the tables the data model needs and that
 * don't exist yet. Subclasses add the tables of their data base.
 */
public abstract class CmdbDalHandleNewCustomerComplexCommand extends CmdbDalComplexCommand {

    /**
     * Already upper case, so the toUpperCase in checkTableExistence leaves this name unchanged.
     */
    private static final String LIST_ATTRIBUTES_TABLE = "CDM_LIST_ATTR";

    protected CmdbDalHandleNewCustomerComplexCommand(CmdbDalCommandSession commandSession) {
        super(commandSession);
    }

    protected void validateInput() {
        // The || stops early, so getConnection is not called when there is no session.
        if (getSession() == null || getConnection() == null) {
            throw new CmdbDalException("Can't handle new customer - no connection in session");
        }
    }

    /**
     * There is no result value; the effect of the command is the created table.
     */
    protected Object perform() throws Exception {
        createDBTables(getConnection());
        return null;
    }

    /**
     * Creates the table of the values of list attributes.
     */
    protected void createDBTables(CmdbDalConnection connection) throws SQLException {
        // The branches below compare this text exactly, so the toString of the type must read
        // "ORACLE Server" or "SQL Server".
        String dbType = getConnectionPool().getDBType().toString();
        if (!checkTableExistence(LIST_ATTRIBUTES_TABLE, dbType)) {
            if (dbType.equals("ORACLE Server")) {
                connection.executeAdhocSql("CREATE TABLE " + LIST_ATTRIBUTES_TABLE
                        + " (CMDB_ID RAW(16) NOT NULL, ATTR_NAME VARCHAR2(256) NOT NULL, ATTR_VALUE VARCHAR2(2000))");
            } else if (dbType.equals("SQL Server")) {
                connection.executeAdhocSql("CREATE TABLE " + LIST_ATTRIBUTES_TABLE
                        + " (CMDB_ID BINARY(16) NOT NULL, ATTR_NAME VARCHAR(256) NOT NULL, ATTR_VALUE VARCHAR(2000))");
            } else {
                throw new CmdbDalException("Unknown db type [" + dbType + "] !!!");
            }
        }
    }

    /**
     * Whether the table exists in the schema of the connection's user (Oracle) or in the data base
     * (SQL Server).
     */
    protected boolean checkTableExistence(String tableName, String dbType) throws SQLException {
        String sql;
        if (dbType.equals("ORACLE Server")) {
            sql = "SELECT COUNT(*) FROM USER_TABLES WHERE TABLE_NAME = ?";
        } else if (dbType.equals("SQL Server")) {
            sql = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?";
        } else {
            throw new CmdbDalException("Unknown db type [" + dbType + "] !!!");
        }
        // The undecorated statement skips the SQL Server varchar-casting wrapper and the switch to
        // dirty read that prepareStatement4Select applies.
        CmdbDalPreparedStatement statement = getConnection().prepareStatement4SelectNoDecoration(sql);
        // Upper-casing matches how the Oracle catalog stores unquoted table names.
        statement.setString(1, tableName.toUpperCase());
        CmdbDalResultSet resultSet = statement.executeQuery();
        // COUNT(*) returns one row, so the result is true when that count is 1 or more.
        boolean exists = resultSet.next() && resultSet.getInt(1) > 0;
        resultSet.close();
        statement.close();
        return exists;
    }
}
