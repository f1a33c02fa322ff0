/*
 * Declares the prepared-statement operations that DAL code uses: typed setters with JDBC's
 * one-based parameter index, paired primitive and boxed overloads, and single, query and batch
 * execution. The boxed and object setters let a caller bind SQL NULL. Execution reports failures
 * as CmdbDalException, while most setters declare SQLException.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.SQLException;
import java.util.Date;

/**
 * A prepared statement of the CMDB DAL. Values are bound by their CMDB type, and execution
 * failures are reported as CmdbDalException.
 */
public interface CmdbDalPreparedStatement {

    void setInt(int parameterIndex, int value) throws SQLException;

    /**
     * In CmdbDalPreparedStatementImpl a null boxed value binds SQL NULL with a matching JDBC type.
     */
    void setInt(int parameterIndex, Integer value) throws SQLException;

    void setLong(int parameterIndex, long value) throws SQLException;

    void setLong(int parameterIndex, Long value) throws SQLException;

    void setFloat(int parameterIndex, float value) throws SQLException;

    void setFloat(int parameterIndex, Float value) throws SQLException;

    void setDouble(int parameterIndex, double value) throws SQLException;

    void setDouble(int parameterIndex, Double value) throws SQLException;

    void setString(int parameterIndex, String value) throws SQLException;

    void setDate(int parameterIndex, Date value) throws SQLException;

    void setBoolean(int parameterIndex, boolean value) throws SQLException;

    void setBoolean(int parameterIndex, Boolean value) throws SQLException;

    void setBytes(int parameterIndex, byte[] value) throws SQLException;

    /**
     * The CmdbType, not the runtime class of the value, chooses the binding.
     */
    void setObject(int parameterIndex, Object value, CmdbType type) throws SQLException;

    void setBlob(int parameterIndex, byte[] value) throws SQLException;

    void setClob(int parameterIndex, String value) throws SQLException;

    int executeUpdate() throws CmdbDalException;

    CmdbDalResultSet executeQuery() throws CmdbDalException;

    /**
     * This method declares no SQLException; the implementation wraps failures in CmdbDalException.
     */
    int[] executeBatch();

    void addBatch();

    void clearBatch() throws SQLException;

    void clearParameters() throws SQLException;

    void close();
}
