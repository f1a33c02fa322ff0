/*
 * Checks that validating SQL against a database does not change its data. A table with two rows is
 * made in an in-memory HSQLDB database; a SELECT must validate, a DELETE must not, and both rows
 * must remain afterwards.
 */
package com.melsaro.sitescope.ems.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class ValidationTest {

	private static final String URL = "jdbc:hsqldb:mem:validation";
	private static final String DRIVER = "org.hsqldb.jdbc.JDBCDriver";

	/**
	 * Counts the rows of the events table through the given statement.
	 */
	private static int rows(Statement st) throws Exception {
		ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM events");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void checkingAStatementLeavesTheDataAsItWas() throws Exception {
		// The validator gets the same named in-memory URL, so it connects to this very database
		// and sees the rows made here.
		Connection con = DriverManager.getConnection(URL, "SA", "");
		try {
			Statement st = con.createStatement();
			st.execute("CREATE TABLE events (id INT)");
			st.execute("INSERT INTO events VALUES (1)");
			st.execute("INSERT INTO events VALUES (2)");

			assertTrue(Validation.isValidSQLStatement("SELECT id FROM events", URL, DRIVER, "SA", ""));
			assertFalse(Validation.isValidSQLStatement("DELETE FROM events", URL, DRIVER, "SA", ""));
			// Two rows left shows that checking the DELETE did not run it.
			assertEquals("rows left after checking a DELETE", 2, rows(st));
		} finally {
			// Dropping the table in finally lets the named in-memory database be reused by a later
			// run in the same JVM.
			con.createStatement().execute("DROP TABLE events");
			con.close();
		}
	}
}
