/*
 * Checks that a table directory item whose fill fails does not stay registered as an observer of
 * its connection pool. An in-memory HSQLDB context is built from properties, used once, and then
 * handed to an anonymous item whose fill throws; the constructor must report the failure as
 * CTdException, and afterwards the pool must count no observers.
 */
package com.melsaro.optane.core.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.util.Properties;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CConnectionManager;
import com.melsaro.optane.core.db.CGeneralDbContext;
import com.melsaro.optane.core.db.CTdPreparedStatement;

import org.junit.Test;

public class CAbsDbTableDirectoryItemTest
{
    @Test
    public void failedFillStopsObservingThePool() throws Exception
    {
        Properties props = new Properties();
        props.setProperty("dbName", "PUBLIC");
        props.setProperty("user", "SA");
        props.setProperty("password", "");
        props.setProperty("dbDriver", "org.hsqldb.jdbc.JDBCDriver");
        props.setProperty("dbUrl", "jdbc:hsqldb:mem:tabledir");
        props.setProperty("dbType", "mysql");
        // The context reads its driver, URL and credentials from these properties; the in-memory
        // URL name keeps this database apart from those of other tests.
        CGeneralDbContext dbContext = new CGeneralDbContext(props);
        // Runs one statement through the context before the item is built, so the pool checked at
        // the end has been used.
        new CTdPreparedStatement(dbContext, "VALUES 1").close();

        try
        {
            // The fill runs during construction, so overriding it to throw makes the constructor
            // itself fail.
            new CAbsDbTableDirectoryItem(dbContext, "T", null) {
                protected void fillDirectoryItem() throws SQLException {
                    throw new SQLException("table T cannot be read");
                }
                public CAbsDirectoryItemKey getDirectoryItemKey() {
                    return new CDbDirectoryItemKey(m_dbContext);
                }
            };
            // Reached only if the constructor returned normally despite the failed fill.
            fail("fill failure was not reported");
        }
        catch (CTdException e)
        {
            // expected
        }

        // Zero observers means the item that failed to build left no registration behind on the
        // pool.
        assertEquals(0, CConnectionManager.getInstance().getConnectionPool(dbContext).countObservers());
    }
}
