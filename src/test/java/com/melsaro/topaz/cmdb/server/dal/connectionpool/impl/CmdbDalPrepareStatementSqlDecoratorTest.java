/*
 * Drives a select-only prepared-statement decorator through typed setters and executeQuery, then
 * checks the SQL it finally prepares and the values it binds. A connection subclass records the
 * prepared SQL, and a dynamic proxy standing in for the statement records each value given to
 * setObject. Both write into the test's fields, so each test reads what the decorator did after
 * executing. A second test expects updates and blob binding to be refused.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class CmdbDalPrepareStatementSqlDecoratorTest {

    /** The select the decorator finally prepares, and the values bound to it in order. */
    private String _preparedSql;
    /**
     * Holds only args[1] of each setObject call, the value, in call order; the parameter index is
     * dropped.
     */
    private final List _boundValues = new ArrayList();

    private CmdbDalConnection recordingConnection() {
        return new CmdbDalConnection(null, null, null) {
            // Only this no-decoration prepare is overridden. It records the final SQL and returns
            // the recording proxy instead of a real statement.
            public CmdbDalPreparedStatement prepareStatement4SelectNoDecoration(String sql) {
                _preparedSql = sql;
                return recordingStatement();
            }
        };
    }

    private CmdbDalPreparedStatement recordingStatement() {
        return (CmdbDalPreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {CmdbDalPreparedStatement.class}, new InvocationHandler() {
                    // A proxy method declared with a primitive result that returns null throws
                    // NullPointerException. So the decorator may only call void or
                    // object-returning methods on this statement.
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("setObject")) {
                            _boundValues.add(args[1]);
                            return null;
                        }
                        // Gives the decorator a non-null result set wrapper, built around a null
                        // ResultSet.
                        if (method.getName().equals("executeQuery")) {
                            return new CmdbDalResultSet((ResultSet) null);
                        }
                        return null;
                    }
                });
    }

    @Test
    public void stringParametersAreCastAndAllValuesBoundInOrder() throws Exception {
        CmdbDalPrepareStatementSqlDecorator decorator = new CmdbDalPrepareStatementSqlDecorator(
                "select * from T where A=? and B=? and C=?", recordingConnection());
        Date now = new Date();
        decorator.setLong(1, 5L);
        decorator.setString(2, "name");
        decorator.setDate(3, now);
        decorator.executeQuery();

        // Only the string parameter, at position 2, is wrapped as cast(? as varchar(4000)); the
        // long and date placeholders stay bare.
        assertEquals("select * from T where A=? and B=cast(? as varchar(4000)) and C=?", _preparedSql);
        assertEquals(3, _boundValues.size());
        // Values keep their parameter order: 5 at position 1, then "name", then the date.
        assertEquals(Long.valueOf(5L), _boundValues.get(0));
        assertEquals("name", _boundValues.get(1));
        assertEquals(now, _boundValues.get(2));
    }

    @Test
    public void updatesAreRejected() throws Exception {
        CmdbDalPrepareStatementSqlDecorator decorator = new CmdbDalPrepareStatementSqlDecorator("select 1", recordingConnection());
        try {
            // Each refused call has its own try block, so a failure in the first cannot hide the
            // second.
            decorator.executeUpdate();
            fail("the select decorator must not run updates");
        } catch (UnsupportedOperationException expected) {
            // the decorator is for select queries only
        }
        try {
            decorator.setBlob(1, new byte[] {1});
            fail("the select decorator must not bind blobs");
        } catch (UnsupportedOperationException expected) {
            // the decorator is for select queries only
        }
    }
}
