/*
 * Wraps one JDBC PreparedStatement that belongs to a CmdbDalConnection. Setters forward to JDBC
 * and map a null value to setNull with a matching java.sql.Types code. executeUpdate and
 * executeBatch flag the owning connection as updated only after they succeed, and
 * prepareStatement4Select reads that flag to decide on dirty read. SQLException from execution,
 * addBatch and close is rethrown as CmdbDalException carrying the SQL text, while the setters,
 * clearBatch and clearParameters pass SQLException through.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Binds CMDB values on a JDBC prepared statement of a DAL connection. A statement prepared for
 * update marks its connection as updated when it runs, so the transaction knows to commit.
 */
public class CmdbDalPreparedStatementImpl implements CmdbDalPreparedStatement {

    /**
     * The same statement is also in the connection's statement list, so closing the connection
     * closes it if it is still open.
     */
    private PreparedStatement _preparedStatement;
    private CmdbDalConnection _dalConnection;
    /**
     * The SQL text is kept only for exception messages.
     */
    private String _query;

    CmdbDalPreparedStatementImpl(PreparedStatement preparedStatement, String query, CmdbDalConnection dalConnection) {
        _preparedStatement = preparedStatement;
        _query = query;
        _dalConnection = dalConnection;
    }

    public void setInt(int parameterIndex, int value) throws SQLException {
        getPreparedStatement().setInt(parameterIndex, value);
    }

    public void setInt(int parameterIndex, Integer value) throws SQLException {
        // A null value binds NULL typed INTEGER, which matches setInt.
        if (value == null) getPreparedStatement().setNull(parameterIndex, Types.INTEGER);
        else getPreparedStatement().setInt(parameterIndex, value.intValue());
    }

    public void setLong(int parameterIndex, long value) throws SQLException {
        getPreparedStatement().setLong(parameterIndex, value);
    }

    public void setLong(int parameterIndex, Long value) throws SQLException {
        if (value == null) getPreparedStatement().setNull(parameterIndex, Types.BIGINT);
        else getPreparedStatement().setLong(parameterIndex, value.longValue());
    }

    public void setFloat(int parameterIndex, float value) throws SQLException {
        getPreparedStatement().setFloat(parameterIndex, value);
    }

    public void setFloat(int parameterIndex, Float value) throws SQLException {
        if (value == null) getPreparedStatement().setNull(parameterIndex, Types.FLOAT);
        else getPreparedStatement().setFloat(parameterIndex, value.floatValue());
    }

    public void setDouble(int parameterIndex, double value) throws SQLException {
        getPreparedStatement().setDouble(parameterIndex, value);
    }

    public void setDouble(int parameterIndex, Double value) throws SQLException {
        if (value == null) getPreparedStatement().setNull(parameterIndex, Types.DOUBLE);
        else getPreparedStatement().setDouble(parameterIndex, value.doubleValue());
    }

    public void setString(int parameterIndex, String value) throws SQLException {
        if (value == null) getPreparedStatement().setNull(parameterIndex, Types.VARCHAR);
        else getPreparedStatement().setString(parameterIndex, value);
    }

    public void setDate(int parameterIndex, Date value) throws SQLException {
        // Converting through the epoch milliseconds into a Timestamp keeps the time of day as well
        // as the date.
        if (value == null) getPreparedStatement().setNull(parameterIndex, Types.TIMESTAMP);
        else getPreparedStatement().setTimestamp(parameterIndex, new Timestamp(value.getTime()));
    }

    public void setBoolean(int parameterIndex, boolean value) throws SQLException {
        getPreparedStatement().setBoolean(parameterIndex, value);
    }

    public void setBoolean(int parameterIndex, Boolean value) throws SQLException {
        if (value == null) getPreparedStatement().setNull(parameterIndex, Types.BOOLEAN);
        else getPreparedStatement().setBoolean(parameterIndex, value.booleanValue());
    }

    public void setBytes(int parameterIndex, byte[] value) throws SQLException {
        if (value == null) getPreparedStatement().setNull(parameterIndex, Types.VARBINARY);
        else getPreparedStatement().setBytes(parameterIndex, value);
    }

    public void setObject(int parameterIndex, Object value, CmdbType type) throws SQLException {
        // Simple CMDB types are tested first, and the value must be of the matching class or the
        // cast fails. A null value under a simple type reaches the boxed setter and binds a typed
        // NULL. Other types bind a null as VARCHAR NULL, a String through setString, and anything
        // else through JDBC setObject.
        if (CmdbSimpleTypes.CmdbInteger.equals(type)) setInt(parameterIndex, (Integer) value);
        else if (CmdbSimpleTypes.CmdbLong.equals(type)) setLong(parameterIndex, (Long) value);
        else if (CmdbSimpleTypes.CmdbFloat.equals(type)) setFloat(parameterIndex, (Float) value);
        else if (CmdbSimpleTypes.CmdbDouble.equals(type)) setDouble(parameterIndex, (Double) value);
        else if (CmdbSimpleTypes.CmdbBoolean.equals(type)) setBoolean(parameterIndex, (Boolean) value);
        else if (CmdbSimpleTypes.CmdbDate.equals(type)) setDate(parameterIndex, (Date) value);
        else if (CmdbSimpleTypes.CmdbBytes.equals(type)) setBytes(parameterIndex, (byte[]) value);
        else if (value == null) getPreparedStatement().setNull(parameterIndex, Types.VARCHAR);
        else if (value instanceof String) setString(parameterIndex, (String) value);
        else getPreparedStatement().setObject(parameterIndex, value);
    }

    public void setBlob(int parameterIndex, byte[] value) throws SQLException {
        if (value == null) getPreparedStatement().setNull(parameterIndex, Types.BLOB);
        else getPreparedStatement().setBinaryStream(parameterIndex, new ByteArrayInputStream(value), value.length);
    }

    public void setClob(int parameterIndex, String value) throws SQLException {
        if (value == null) getPreparedStatement().setNull(parameterIndex, Types.CLOB);
        else getPreparedStatement().setCharacterStream(parameterIndex, new StringReader(value), value.length());
    }

    public int executeUpdate() throws CmdbDalException {
        try {
            int result = getPreparedStatement().executeUpdate();
            // The flag is set only after success, so a failing update leaves the connection flag
            // unchanged.
            getDalConnection().setUpdateExecuted(true);
            return result;
        } catch (SQLException e) {
            throw new CmdbDalException("Error executing update [" + _query + "], due to exception: " + e, e);
        }
    }

    public CmdbDalResultSet executeQuery() throws CmdbDalException {
        try {
            // A query never sets the update flag, and the caller closes the returned result set.
            return new CmdbDalResultSet(getPreparedStatement().executeQuery());
        } catch (SQLException e) {
            throw new CmdbDalException("Error executing query [" + _query + "], due to exception: " + e, e);
        }
    }

    public int[] executeBatch() {
        try {
            int[] result = getPreparedStatement().executeBatch();
            // As with executeUpdate, the connection is marked only when the whole batch call
            // succeeds.
            getDalConnection().setUpdateExecuted(true);
            return result;
        } catch (SQLException e) {
            throw new CmdbDalException("Error executing batch [" + _query + "], due to exception: " + e, e);
        }
    }

    public void addBatch() {
        try {
            // This failure is wrapped in CmdbDalException, whereas clearBatch and clearParameters
            // throw SQLException as is.
            getPreparedStatement().addBatch();
        } catch (SQLException e) {
            throw new CmdbDalException("Error adding batch to [" + _query + "], due to exception: " + e, e);
        }
    }

    public void clearBatch() throws SQLException {
        getPreparedStatement().clearBatch();
    }

    public void clearParameters() throws SQLException {
        getPreparedStatement().clearParameters();
    }

    public void close() {
        try {
            getPreparedStatement().close();
        } catch (SQLException e) {
            throw new CmdbDalException("Error closing statement [" + _query + "], due to exception: " + e, e);
        }
    }

    private PreparedStatement getPreparedStatement() {
        return _preparedStatement;
    }

    private CmdbDalConnection getDalConnection() {
        return _dalConnection;
    }
}
