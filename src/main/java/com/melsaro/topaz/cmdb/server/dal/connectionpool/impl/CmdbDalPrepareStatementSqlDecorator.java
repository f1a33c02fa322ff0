/*
 * Decorates a select statement so that it records bind values instead of binding them at once.
 * Each setter appends the value and its CmdbType to two parallel lists. String values also rewrite
 * the query text to wrap their placeholder in a varchar cast. executeQuery prepares the real
 * statement on the connection from the rewritten SQL and binds the recorded values. It then clears
 * its own state, so each instance serves a single execution. Write, batch and LOB methods throw
 * UnsupportedOperationException.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class is defined as decorator to a select PreparedStatement. It collects
 * the bind variables, casts string parameters in the query, and binds them all
 * to the underlying statement when the query is executed.
 */
public class CmdbDalPrepareStatementSqlDecorator implements CmdbDalPreparedStatement {
    private static Log _logger = LogFactory.getEasyLog(CmdbDalPrepareStatementSqlDecorator.class);
    private static final String QUESTION_MARK_DELIMITER = "?";
    private String   _query = null;
    private CmdbDalPreparedStatement _preparedStatement = null;
    private CmdbDalConnection  _dalConnection = null;
    /**
     * This list stays index-aligned with _bindVariablesTypes. Entry i of each list is bound to
     * placeholder i+1 at execution.
     */
    private List _bindVariables = null;
    private List _bindVariablesTypes = null;

    public CmdbDalPrepareStatementSqlDecorator(String query, CmdbDalConnection dalConnection) {
        setQuery(query);
        setDalConnection(dalConnection);
        setBindVariables(new ArrayList());
        setBindVariablesTypes(new ArrayList());
    }

    /**
     * The value setters ignore parameterIndex. Values are bound in the order the setters are
     * called, so callers must set parameters in placeholder order.
     */
    public void setInt(int parameterIndex, int value) throws SQLException {
        setInt(parameterIndex, new Integer(value));
    }

    public void setInt(int parameterIndex, Integer value) throws SQLException {
        getBindVariables().add(value);
        getBindVariablesTypes().add(CmdbSimpleTypes.CmdbInteger);
    }

    public void setLong(int parameterIndex, long value) throws SQLException {
        setLong(parameterIndex, new Long(value));
    }

    public void setLong(int parameterIndex, Long value) throws SQLException {
        getBindVariables().add(value);
        getBindVariablesTypes().add(CmdbSimpleTypes.CmdbLong);
    }

    public void setFloat(int parameterIndex, float value) throws SQLException {
        setFloat(parameterIndex, new Float(value));
    }

    public void setFloat(int parameterIndex, Float value) throws SQLException {
        getBindVariables().add(value);
        getBindVariablesTypes().add(CmdbSimpleTypes.CmdbFloat);
    }

    public void setDouble(int parameterIndex, double value) throws SQLException {
        setDouble(parameterIndex, new Double(value));
    }

    public void setDouble(int parameterIndex, Double value) throws SQLException {
        getBindVariables().add(value);
        getBindVariablesTypes().add(CmdbSimpleTypes.CmdbDouble);
    }

    /**
     * Here, unlike in the other setters, parameterIndex does matter: it selects which '?' in the
     * query gets wrapped in the cast.
     */
    public void setString(int parameterIndex, String value) throws SQLException {
        // add a varchar cast around the string parameter in the query
        updateQueryWithCasting(parameterIndex);

        getBindVariables().add(value);
        getBindVariablesTypes().add(CmdbSimpleTypes.CmdbString);
    }

    /**
     * Each rewrite keeps exactly one '?' per parameter, so placeholder counting stays valid across
     * calls. For example, "a=? and b=?" with setString(2) becomes "a=? and b=cast(? as
     * varchar(4000))". A later setString(1) then still finds the first '?' at the same place.
     */
    private void updateQueryWithCasting(int parameterIndex) {
        int questionMarkLocation = findDelimiterInLocation(parameterIndex, QUESTION_MARK_DELIMITER);

        String oldQuery = getQuery();
        String newQuery =
                oldQuery.substring( 0, questionMarkLocation ) +
                        "cast(" + QUESTION_MARK_DELIMITER +" as varchar("+4000+"))" +
                        oldQuery.substring( questionMarkLocation + 1 );
        setQuery(newQuery);
    }

    /**
     * Returns the position of the index-th delimiter, counting from 1. An index of 0 returns -1.
     * If there are fewer matches than index, indexOf wraps to -1 and the search restarts at the
     * start of the string.
     */
    private int findDelimiterInLocation(int index, String delimiter) {
        String query = getQuery();
        int questionMarkLocation = -1;
        for ( int i =0; i < index; i ++){
            questionMarkLocation = query.indexOf(delimiter, questionMarkLocation + 1);
        }
        return questionMarkLocation;
    }

    public void setDate(int parameterIndex, Date value) throws SQLException {
        getBindVariables().add(value);
        getBindVariablesTypes().add(CmdbSimpleTypes.CmdbDate);
    }

    public void setBoolean(int parameterIndex, boolean value) throws SQLException {
        setBoolean(parameterIndex, Boolean.valueOf(value));
    }

    public void setBoolean(int parameterIndex, Boolean value) throws SQLException {
        getBindVariables().add(value);
        getBindVariablesTypes().add(CmdbSimpleTypes.CmdbBoolean);
    }

    public void setBytes(int parameterIndex, byte[] value) throws SQLException {
        getBindVariables().add(value);
        getBindVariablesTypes().add(CmdbSimpleTypes.CmdbBytes);
    }

    public void setObject(int parameterIndex, Object value, CmdbType type) throws SQLException {
        // String values go through setString so they get the cast too. Every other type is
        // recorded as given.
        if (type.equals(CmdbSimpleTypes.CmdbString)){
            setString(parameterIndex, (String)value);
        }
        else {
            getBindVariables().add(value);
            getBindVariablesTypes().add(type);
        }
    }

    public void setBlob(int parameterIndex, byte[] value) throws SQLException {
        throw new UnsupportedOperationException("This decorator is for select queries only");
    }

    public void setClob(int parameterIndex, String value) throws SQLException {
        throw new UnsupportedOperationException("This decorator is for select queries only");
    }

    public int executeUpdate() throws CmdbDalException {
        throw new UnsupportedOperationException("This decorator is for select queries only");
    }

    public int[] executeBatch() {
        throw new UnsupportedOperationException("This decorator is for select queries only");
    }

    public void addBatch() {
        throw new UnsupportedOperationException("This decorator is for select queries only");
    }

    public void clearBatch() throws SQLException {
        throw new UnsupportedOperationException("This decorator is for select queries only");
    }

    public void clearParameters() throws SQLException {
        throw new UnsupportedOperationException("This decorator is for select queries only");
    }

    /**
     * The query is prepared without decoration, so the underlying statement binds values directly
     * and does not record them again.
     */
    public CmdbDalResultSet executeQuery() throws CmdbDalException {
        CmdbDalPreparedStatement preparedStatement = getDalConnection().prepareStatement4SelectNoDecoration(getQuery());
        setPreparedStatement(preparedStatement);
        addBindingsToStatement(preparedStatement);
        // Clearing state here leaves the query, connection and bind lists null. Only the prepared
        // statement is kept, so close can release it later.
        cleanUnusedMembers();
        return preparedStatement.executeQuery();
    }

    /**
     * JDBC indexes are 1-based, so list entry i goes to parameter i+1. Any SQLException becomes a
     * CmdbDalException that includes the values, the types and the query.
     */
    private void addBindingsToStatement(CmdbDalPreparedStatement preparedStatement) {
        try {
            for (int i = 0 ; i < getBindVariables().size(); i++){
                preparedStatement.setObject(i + 1, getBindVariables().get(i), (CmdbType)getBindVariablesTypes().get(i));
            }
        } catch (SQLException e) {
            String errMsg = "Error add bindings [" + getBindVariables() +
                    "], from types [" + getBindVariablesTypes() + "] to prepare statement [" +
                    getQuery() + "]" +
                    ", due to exception: " + e;
            throw new CmdbDalException(errMsg, e);
        }
    }

    /**
     * This is valid both before and after executeQuery. The underlying statement exists only if
     * executeQuery ran, and the other members are cleared either way.
     */
    public void close(){
        if (getPreparedStatement() != null){
            getPreparedStatement().close();
            setPreparedStatement(null);
        }
        cleanUnusedMembers();
    }

    private void cleanUnusedMembers() {
        setQuery(null);
        setDalConnection(null);
        setBindVariables(null);
        setBindVariablesTypes(null);
    }

    private String getQuery() {
        return _query;
    }

    private void setQuery(String query) {
        this._query = query;
    }

    private List getBindVariables() {
        return _bindVariables;
    }

    private void setBindVariables(List bindVariables) {
        this._bindVariables = bindVariables;
    }

    private List getBindVariablesTypes() {
        return _bindVariablesTypes;
    }

    private void setBindVariablesTypes(List bindVariablesTypes) {
        this._bindVariablesTypes = bindVariablesTypes;
    }

    private CmdbDalConnection getDalConnection() {
        return _dalConnection;
    }

    private void setDalConnection(CmdbDalConnection dalConnection) {
        this._dalConnection = dalConnection;
    }

    private CmdbDalPreparedStatement getPreparedStatement() {
        return _preparedStatement;
    }

    private void setPreparedStatement(CmdbDalPreparedStatement preparedStatement) {
        _preparedStatement = preparedStatement;
    }
}
