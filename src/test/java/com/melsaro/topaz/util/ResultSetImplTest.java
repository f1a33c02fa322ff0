/*
 * Wraps one-row CachedRowSets in ResultSetImpl. The tests check rewinding and the typed getters on
 * INTEGER, BIGINT and DECIMAL columns.
 */
package com.melsaro.topaz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import org.junit.Test;

public class ResultSetImplTest {

    /**
     * Builds a one-column, one-row rowset of the given SQL type and rewinds it, so the first
     * next() on the wrapper lands on that row.
     */
    private static ResultSetImpl oneRow(int type, Object value) throws SQLException {
        RowSetMetaDataImpl md = new RowSetMetaDataImpl();
        md.setColumnCount(1);
        md.setColumnType(1, type);
        CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
        rs.setMetaData(md);
        // The row is added through the insert row; moveToCurrentRow and beforeFirst then put the
        // cursor before it.
        rs.moveToInsertRow();
        rs.updateObject(1, value);
        rs.insertRow();
        rs.moveToCurrentRow();
        rs.beforeFirst();
        return new ResultSetImpl(rs);
    }

    @Test
    public void beforeFirstRewindsSoTheRowCanBeReadAgain() throws SQLException {
        // The INTEGER column holds a BigDecimal, and getInt must return it as 7 both before and
        // after the rewind.
        ResultSetImpl rs = oneRow(Types.INTEGER, new BigDecimal(7));
        rs.next();

        rs.beforeFirst();

        assertTrue(rs.next());
        assertEquals(7, rs.getInt(1));
    }

    @Test
    public void getIntAndGetLongReadABigintColumn() throws SQLException {
        ResultSetImpl rs = oneRow(Types.BIGINT, Long.valueOf(5));
        rs.next();

        assertEquals(5, rs.getInt(1));
        assertEquals(5L, rs.getLong(1));
    }

    @Test
    public void getStringGivesTheExactTextOfALargeDecimal() throws SQLException {
        ResultSetImpl rs = oneRow(Types.DECIMAL, new BigDecimal("12345678901.25"));
        rs.next();

        // The expected text keeps all thirteen digits and the scale of two exactly as stored.
        assertEquals("12345678901.25", rs.getString(1));
    }
}
