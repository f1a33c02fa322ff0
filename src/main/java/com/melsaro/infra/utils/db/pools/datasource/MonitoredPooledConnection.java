/*
 * Wraps a driver connection for a caller of DataSourceFacade. close is the only call with its own
 * logic: it marks the wrapper closed and gives the real connection to facade.returnConnection, at
 * most once per wrapper. isClosed reports that flag or the real connection's state. Every other
 * method passes straight through without looking at the flag, so transaction, catalog, schema and
 * other settings stay on the real connection when it goes back.
 */
package com.melsaro.infra.utils.db.pools.datasource;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;

/**
 * A pooled connection handed out by DataSourceFacade. Every call goes to the real connection,
 * except close, which hands the real connection back to the facade's pool (once) instead of
 * closing it.
 */
public class MonitoredPooledConnection implements Connection {

    /**
     * The driver connection that every delegating call reaches; this class never calls close on
     * it.
     */
    private final Connection connection;
    private final DataSourceFacade facade;
    /**
     * Guarded by this object's monitor: close and isClosed are synchronized, which keeps the
     * once-only return true under concurrent close calls.
     */
    private boolean closed = false;

    public MonitoredPooledConnection(Connection connection, DataSourceFacade facade) {
        this.connection = connection;
        this.facade = facade;
    }

    public synchronized void close() throws SQLException {
        if (!closed) {
            // The flag is set before the hand-back, so if returnConnection throws, a later close
            // does not return the same connection again.
            closed = true;
            facade.returnConnection(connection);
        }
    }

    public synchronized boolean isClosed() throws SQLException {
        // True after close whatever state the real connection is in; before close it reflects the
        // driver's own state.
        return closed || connection.isClosed();
    }

    public void abort(java.util.concurrent.Executor argument0) throws SQLException {
        // Goes to the driver directly: the connection is aborted without passing through
        // returnConnection, and the closed flag stays false.
        connection.abort(argument0);
    }

    public void clearWarnings() throws SQLException {
        connection.clearWarnings();
    }

    public void commit() throws SQLException {
        // Transaction calls act on the real connection. close resets none of autocommit, isolation
        // or read-only, so settings made here travel with the connection to the facade.
        connection.commit();
    }

    public Array createArrayOf(String argument0, Object[] argument1) throws SQLException {
        return connection.createArrayOf(argument0, argument1);
    }

    public Blob createBlob() throws SQLException {
        return connection.createBlob();
    }

    public Clob createClob() throws SQLException {
        return connection.createClob();
    }

    public NClob createNClob() throws SQLException {
        return connection.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return connection.createSQLXML();
    }

    public Statement createStatement() throws SQLException {
        // Statements come from the driver unwrapped, so their getConnection returns the driver's
        // connection rather than this wrapper.
        return connection.createStatement();
    }

    public Statement createStatement(int argument0, int argument1) throws SQLException {
        // The arguments are result set type and concurrency; the three-argument form adds
        // holdability.
        return connection.createStatement(argument0, argument1);
    }

    public Statement createStatement(int argument0, int argument1, int argument2) throws SQLException {
        return connection.createStatement(argument0, argument1, argument2);
    }

    public Struct createStruct(String argument0, Object[] argument1) throws SQLException {
        return connection.createStruct(argument0, argument1);
    }

    public boolean getAutoCommit() throws SQLException {
        return connection.getAutoCommit();
    }

    public String getCatalog() throws SQLException {
        return connection.getCatalog();
    }

    public Properties getClientInfo() throws SQLException {
        return connection.getClientInfo();
    }

    public String getClientInfo(String argument0) throws SQLException {
        return connection.getClientInfo(argument0);
    }

    public int getHoldability() throws SQLException {
        return connection.getHoldability();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return connection.getMetaData();
    }

    public int getNetworkTimeout() throws SQLException {
        return connection.getNetworkTimeout();
    }

    public String getSchema() throws SQLException {
        return connection.getSchema();
    }

    public int getTransactionIsolation() throws SQLException {
        return connection.getTransactionIsolation();
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return connection.getTypeMap();
    }

    public SQLWarning getWarnings() throws SQLException {
        return connection.getWarnings();
    }

    public boolean isReadOnly() throws SQLException {
        return connection.isReadOnly();
    }

    public boolean isValid(int argument0) throws SQLException {
        // The argument is a timeout in seconds, per the JDBC contract; the check runs on the real
        // connection even after this wrapper is closed.
        return connection.isValid(argument0);
    }

    public boolean isWrapperFor(Class<?> argument0) throws SQLException {
        // Only the driver connection is asked, so this wrapper's own type is not considered.
        return connection.isWrapperFor(argument0);
    }

    public String nativeSQL(String argument0) throws SQLException {
        return connection.nativeSQL(argument0);
    }

    public CallableStatement prepareCall(String argument0) throws SQLException {
        return connection.prepareCall(argument0);
    }

    /**
     * Same trailing arguments as createStatement: result set type, concurrency, then holdability.
     */
    public CallableStatement prepareCall(String argument0, int argument1, int argument2) throws SQLException {
        return connection.prepareCall(argument0, argument1, argument2);
    }

    public CallableStatement prepareCall(String argument0, int argument1, int argument2, int argument3) throws SQLException {
        return connection.prepareCall(argument0, argument1, argument2, argument3);
    }

    public PreparedStatement prepareStatement(String argument0) throws SQLException {
        return connection.prepareStatement(argument0);
    }

    /**
     * The String[] names the columns whose generated keys are returned; the int and int[] forms
     * below take a generated-keys flag and column indexes.
     */
    public PreparedStatement prepareStatement(String argument0, String[] argument1) throws SQLException {
        return connection.prepareStatement(argument0, argument1);
    }

    public PreparedStatement prepareStatement(String argument0, int argument1) throws SQLException {
        return connection.prepareStatement(argument0, argument1);
    }

    public PreparedStatement prepareStatement(String argument0, int[] argument1) throws SQLException {
        return connection.prepareStatement(argument0, argument1);
    }

    /**
     * The int arguments are result set type, concurrency and, in the four-argument form,
     * holdability, as for createStatement.
     */
    public PreparedStatement prepareStatement(String argument0, int argument1, int argument2) throws SQLException {
        return connection.prepareStatement(argument0, argument1, argument2);
    }

    public PreparedStatement prepareStatement(String argument0, int argument1, int argument2, int argument3) throws SQLException {
        return connection.prepareStatement(argument0, argument1, argument2, argument3);
    }

    public void releaseSavepoint(Savepoint argument0) throws SQLException {
        connection.releaseSavepoint(argument0);
    }

    public void rollback() throws SQLException {
        connection.rollback();
    }

    public void rollback(Savepoint argument0) throws SQLException {
        connection.rollback(argument0);
    }

    public void setAutoCommit(boolean argument0) throws SQLException {
        connection.setAutoCommit(argument0);
    }

    public void setCatalog(String argument0) throws SQLException {
        connection.setCatalog(argument0);
    }

    public void setClientInfo(Properties argument0) throws SQLClientInfoException {
        // Declared with SQLClientInfoException, the subtype the Connection interface requires for
        // the client-info setters.
        connection.setClientInfo(argument0);
    }

    public void setClientInfo(String argument0, String argument1) throws SQLClientInfoException {
        connection.setClientInfo(argument0, argument1);
    }

    public void setHoldability(int argument0) throws SQLException {
        connection.setHoldability(argument0);
    }

    public void setNetworkTimeout(java.util.concurrent.Executor argument0, int argument1) throws SQLException {
        // The timeout is in milliseconds, per JDBC, and the executor is handed to the driver
        // unchanged.
        connection.setNetworkTimeout(argument0, argument1);
    }

    public void setReadOnly(boolean argument0) throws SQLException {
        connection.setReadOnly(argument0);
    }

    public Savepoint setSavepoint() throws SQLException {
        return connection.setSavepoint();
    }

    public Savepoint setSavepoint(String argument0) throws SQLException {
        return connection.setSavepoint(argument0);
    }

    public void setSchema(String argument0) throws SQLException {
        connection.setSchema(argument0);
    }

    public void setTransactionIsolation(int argument0) throws SQLException {
        connection.setTransactionIsolation(argument0);
    }

    public void setTypeMap(Map<String, Class<?>> argument0) throws SQLException {
        connection.setTypeMap(argument0);
    }

    public <T> T unwrap(Class<T> argument0) throws SQLException {
        // Unwrapping asks only the driver, so unwrap(MonitoredPooledConnection.class) is answered
        // by the driver rather than returning this.
        return connection.unwrap(argument0);
    }

}
