/*
 * Checks that a sequence directory item whose sequences table cannot be read stops observing its
 * connection pool. The context targets an in-memory HSQLDB database that has no table named
 * NO_SEQUENCES, so the constructor is expected to fail with CTdException, after which the pool
 * must report no observers.
 */
package com.melsaro.optane.core.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Properties;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CConnectionManager;
import com.melsaro.optane.core.db.CGeneralDbContext;
import com.melsaro.optane.core.db.CTdPreparedStatement;

import org.junit.Test;

public class CAbsSequenceDirItemTest
{
    @Test
    public void failedReadOfSequencesStopsObservingThePool() throws Exception
    {
        Properties props = new Properties();
        props.setProperty("dbName", "PUBLIC");
        props.setProperty("user", "SA");
        props.setProperty("password", "");
        props.setProperty("dbDriver", "org.hsqldb.jdbc.JDBCDriver");
        props.setProperty("dbUrl", "jdbc:hsqldb:mem:seqdir");
        props.setProperty("dbType", "mysql");
        CGeneralDbContext dbContext = new CGeneralDbContext(props);
        new CTdPreparedStatement(dbContext, "VALUES 1").close();

        try
        {
            // The empty anonymous subclass only makes the abstract item constructible; the table
            // and column names given match nothing in the database.
            new CAbsSequenceDirItem(dbContext, null, "NO_SEQUENCES", "SEQ_NAME", "SEQ_VALUE") {};
            fail("missing sequences table was not reported");
        }
        catch (CTdException e)
        {
            // expected
        }

        // A leftover observer here would be the item that failed during construction.
        assertEquals(0, CConnectionManager.getInstance().getConnectionPool(dbContext).countObservers());
    }
}
