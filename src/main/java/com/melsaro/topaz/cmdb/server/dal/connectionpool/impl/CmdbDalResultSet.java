/*
 * Adapts a JDBC ResultSet for DAL callers. next and every getter delegate straight to the wrapped
 * result set, so cursor position and column lookup follow the driver. close turns the checked
 * SQLException into the unchecked CmdbDalException.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Wraps a JDBC result set read by the CMDB DAL commands. Getters follow the JDBC rules: a SQL
 * NULL reads as 0, false or null.
 */
public class CmdbDalResultSet {

    /**
     * Set only by the constructor, and setResultSet is private, so the wrapped result set never
     * changes after construction.
     */
    private ResultSet _resultSet;

    /**
     * Package-private, so only code in the connection pool package wraps result sets.
     */
    CmdbDalResultSet(ResultSet resultSet) {
        setResultSet(resultSet);
    }

    /**
     * As in JDBC, the cursor starts before the first row, so call this before any getter and read
     * a row only when it returns true.
     */
    public boolean next() throws SQLException {
        return getResultSet().next();
    }

    public String getString(int columnIndex) throws SQLException {
        return getResultSet().getString(columnIndex);
    }

    public String getString(String columnName) throws SQLException {
        return getResultSet().getString(columnName);
    }

    /**
     * Column indexes count from 1, as in JDBC, so getInt(1) reads the first column, as a COUNT(*)
     * query needs.
     */
    public int getInt(int columnIndex) throws SQLException {
        return getResultSet().getInt(columnIndex);
    }

    public int getInt(String columnName) throws SQLException {
        return getResultSet().getInt(columnName);
    }

    public long getLong(int columnIndex) throws SQLException {
        return getResultSet().getLong(columnIndex);
    }

    public long getLong(String columnName) throws SQLException {
        return getResultSet().getLong(columnName);
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        return getResultSet().getBoolean(columnIndex);
    }

    public boolean getBoolean(String columnName) throws SQLException {
        return getResultSet().getBoolean(columnName);
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        return getResultSet().getBytes(columnIndex);
    }

    public byte[] getBytes(String columnName) throws SQLException {
        return getResultSet().getBytes(columnName);
    }

    public Object getObject(int columnIndex) throws SQLException {
        return getResultSet().getObject(columnIndex);
    }

    public Clob getClob(String columnName) throws SQLException {
        return getResultSet().getClob(columnName);
    }

    /**
     * Unlike the getters, close declares no checked exception: a failed close surfaces as
     * CmdbDalException with the SQLException as its cause, so callers need no catch block.
     */
    public void close() {
        try {
            getResultSet().close();
        } catch (SQLException e) {
            throw new CmdbDalException("Error closing result set, due to exception: " + e, e);
        }
    }

    private ResultSet getResultSet() {
        return _resultSet;
    }

    private void setResultSet(ResultSet resultSet) {
        _resultSet = resultSet;
    }
}
