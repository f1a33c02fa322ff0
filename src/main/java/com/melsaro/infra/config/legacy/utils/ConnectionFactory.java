/*
 * Creates, closes and checks JDBC connections as a PooledObjectFactory. init must run first,
 * because Create reads the type, host, port, SID, database name and credentials from the stored
 * DbContext. Create picks a driver class by type through DatabaseProducts, loads it, builds the
 * URL into m_conString and opens the connection with DriverManager. Each driver-loading or SQL
 * failure is rethrown as DbConnectinPoolException carrying the context and URL text.
 */
package com.melsaro.infra.config.legacy.utils;

import com.melsaro.infra.config.legacy.utils.DbConnectionPool.DbConnectinPoolException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class ConnectionFactory implements PooledObjectFactory {
    public static final String mysql_type = "mysql";
    public static final String oracle_type = "ORACLE Server";
    public static final String mssqlserver_type = "SQL Server";
    public static final String msaccess_type = "MS Access";

    protected DbContext m_dbContext;
    /**
     * URL built by the latest Create call; error messages from Create and Destroy quote it.
     */
    protected String m_conString;


    public void init(DbContext dbContext) {
        m_dbContext = dbContext;
    }

    public Object Create() throws DbConnectinPoolException {
        Connection connection = null;
        int dbType = m_dbContext.getDbType();
        try {
            if (DatabaseProducts.isMySql(dbType)) {
                Class.forName("org.gjt.mm.mysql.Driver").newInstance();
                m_conString = "jdbc:mysql://" + m_dbContext.getHostName() + "/" + m_dbContext.getDbName();
            } else if (DatabaseProducts.isOracle(dbType)) {
                Class.forName("com.inet.ora.OraDriver").newInstance();
                m_conString = "jdbc:inetora:"
                        + m_dbContext.getHostName() + ":"
                        + m_dbContext.getPort() + ":"
                        + m_dbContext.getSid()
                        + "?queryTimeout=" + _getQueryTimeout();
            } else if (DatabaseProducts.isMsSql(dbType)) {
                Class.forName("com.inet.tds.TdsDriver").newInstance();
                String msSqlPort = m_dbContext.getPort();
                // A null or empty port leaves the host alone; port "1433" becomes ":1433", so the
                // URL reads host:1433 followed by the charset and queryTimeout parameters.
                if (null != msSqlPort && msSqlPort.length() > 0) {
                    msSqlPort = ":" + msSqlPort;
                } else {
                    msSqlPort = "";
                }
                m_conString = "jdbc:inetdae7://"
                        + m_dbContext.getHostName()
                        + msSqlPort
                        + "?charset="
                        + java.nio.charset.Charset.defaultCharset().name()
                        + "&queryTimeout=" + _getQueryTimeout();
            } else if (DatabaseProducts.isMsAccess(dbType)) {
                Class.forName("sun.jdbc.odbc.JdbcOdbcDriver").newInstance();
                m_conString = "jdbc:odbc:" + m_dbContext.getDbName();
            } else {
                // The message quotes m_conString, which at this point still holds the URL from an
                // earlier Create, or null on the first call.
                throw new DbConnectinPoolException("this type of jdbc_driver is not supported." + " DbContext: " + m_dbContext + " Connection String: " + m_conString);
            }
        } catch (ClassNotFoundException _ex) {
            DbConnectinPoolException nex = new DbConnectinPoolException("Driver class not found " + _ex.getMessage() +
                    "  DbContext: " + m_dbContext +
                    " Connection String: " + m_conString);
            throw nex;
        } catch (InstantiationException _ex) {
            DbConnectinPoolException nex = new DbConnectinPoolException("InstantiationException " + _ex.getMessage() +
                    "  DbContext: " + m_dbContext +
                    " Connection String: " + m_conString);
            throw nex;
        } catch (IllegalAccessException _ex) {
            throw new DbConnectinPoolException("Access violation " + _ex.getMessage() +
                    "  DbContext: " + m_dbContext +
                    " Connection String: " + m_conString);
        }

        try {
            connection = DriverManager.getConnection(m_conString,
                    m_dbContext.getUserName(),
                    m_dbContext.getPassword());
            // The MS_SQL and MSDE URLs carry no database name, so the catalog is set on the open
            // connection instead.
            if (DatabaseProducts.isMsSql(dbType)) {
                connection.setCatalog(m_dbContext.getDbName());
            }
        } catch (SQLException _ex) {
            DbConnectinPoolException nex = new DbConnectinPoolException("SQLException: " + _ex.getMessage() + " --> DbContext: " + m_dbContext.toString()
                    + " Connection String: " + m_conString);
            throw nex;
        }
        return connection;
    }

    private long _getQueryTimeout() {
        // 15 * 60 = 900 seconds, appended to the ORACLE and MS_SQL URLs as queryTimeout.
        return 15*60L; //15 min in sec
    }

    public void Destroy(Object obj) throws DbConnectinPoolException {
        try {
            Connection conn = (Connection) obj;
            // A null or already closed connection is skipped; an object that is not a Connection
            // raises ClassCastException, which is caught and rethrown as DbConnectinPoolException.
            if ((null != conn) && !conn.isClosed()) {
                conn.close();
            }
        } catch (Exception _ex) {
            DbConnectinPoolException nex = new DbConnectinPoolException("Exception: " + _ex.getMessage() + " -->  DbContext: " + m_dbContext.toString()
                    + " Connection String: " + m_conString);
            _ex.fillInStackTrace();
            throw nex;
        }
    }

    /**
     * Returns true only when the connection is open and a Statement can be created and closed; a
     * SQLException at any step gives false.
     */
    public boolean Verify(Object obj) {
        boolean isOK = false;
        Connection conn = (Connection) obj;
        try {
            if (!conn.isClosed()) {
                Statement statement = conn.createStatement();   //validation query
                statement.close();
                isOK = true;
            }
        } catch (SQLException e) {
        }
        return isOK;
    }
}
