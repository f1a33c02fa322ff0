package com.melsaro.install.util;

import com.melsaro.infra.config.legacy.utils.ConnectionFactory;
import com.melsaro.infra.config.legacy.utils.DbConnectionPool;
import com.melsaro.infra.config.legacy.utils.DbContext;

import java.sql.Connection;
import java.sql.SQLException;

public class TestDbConnection {
    // *****************************  Constants Definitions *********************************
    //DB types
    final static public String oracle_type = "ORACLE Server";
    final static public String mssqlserver_type = "SQL Server";
    final static public String msaccess_type = "MS Access";
    //*****************************  checkConnection() method  *********************************

    /**
     * Checks the DB connection
     *
     * @param db_type DB type
     * @param hostname Host name
     * @param dbname DB name
     * @param port Server's port
     * @param username User name
     * @param pass Password
     * @return true when the connection could be established
     * @exception DBTypeNotSupportedException Currently supports ORACLE, SQL Server and MS Acess only.
     * @exception SQLException.
     */
    public static boolean checkConnection(String db_type,
            String hostname,
            String dbname,
            String port,
            String username,
            String pass) throws DBTypeNotSupportedException, SQLException {
        boolean bResult = false;
        java.sql.Connection connection = null;
        ConnectionFactory connFactory = new ConnectionFactory();
        DbContext dbCtx = null;

        int iDbType = 0;

        try {

            // The type must equal one of the constants exactly, case and spacing included; a null
            // db_type throws NullPointerException here.
            if (db_type.equals(oracle_type)) {
                // The numeric codes 100, 200 and 400 are what DbContext receives for the three
                // supported types.
                iDbType = 100;
            } else if (db_type.equals(mssqlserver_type)) {
                iDbType = 200;
            } else if (db_type.equals(msaccess_type)) {
                iDbType = 400;
            } else {
                throw new DBTypeNotSupportedException(db_type);
            }

            // Create db context
            dbCtx = new DbContext(iDbType, hostname, dbname, username, pass, hostname, dbname, port);

            //Create db connection
            connFactory.init(dbCtx);
            connection = (Connection) connFactory.Create();

        } catch (DbConnectionPool.DbConnectinPoolException ex) {
            // Pool failures are rethrown as SQLException so callers only handle the two declared
            // exception types.
            throw new SQLException(ex.getMessage());

        } finally {
            try {
                // Runs even when Create() failed, so connection may still be null here; any
                // exception from Destroy is swallowed.
                connFactory.Destroy(connection);
            } catch (Exception ex) { /* dont do anything */ }
        }

        // Reached only if no exception escaped the try block, so success is reported as true and
        // never as false.
        connection.close();
        connection = null;
        bResult = true;

        return bResult;
    }
}
