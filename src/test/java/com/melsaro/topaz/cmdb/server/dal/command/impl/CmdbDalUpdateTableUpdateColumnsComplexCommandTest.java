/*
 * Builds a table-update command for the CDM_HOST table through the command factory and compares
 * the SQL it generates with exact expected lists, for Oracle and for SQL Server. It also checks
 * three failures: a missing column type, column lists of different lengths, and an unknown
 * database type. One helper fills the factory's long positional argument list so each test passes
 * only the lists it cares about.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CmdbDalUpdateTableUpdateColumnsComplexCommandTest {

    /**
     * Passes the nine test lists into their fixed factory positions and leaves every other
     * argument null, except a one-element NAME list. The NAME list is the only source of NAME in
     * the SQL Server test, where the column names are null, yet both expected outputs end with a
     * unique index on NAME.
     */
    private static CmdbDalUpdateTableUpdateColumnsComplexCommand command(String dbType, List columnsNames, List columnsTypes, List columnsSizes,
            List nullableColumns, List toRemoveIndex, List toMakeNotNullable, List toChangeSizes, List sizes, List types) {
        return (CmdbDalUpdateTableUpdateColumnsComplexCommand) CmdbDalCommandFactory.createUpdateTableUpdateColumnsComplexCommand("CDM_HOST", dbType,
                columnsNames, columnsTypes, columnsSizes, nullableColumns, null, Arrays.asList(new String[] {"NAME"}), null, null, null,
                null, null, null, toRemoveIndex, null, toMakeNotNullable, toChangeSizes, sizes, types, null);
    }

    @Test
    public void oracleStatementsRemoveIndexesFirstAndCreateThemLast() {
        // Oracle case: add column NAME as VARCHAR2 of size 50, drop the index on OS and make OS
        // not nullable.
        List statements = command("ORACLE Server", Arrays.asList(new String[] {"NAME"}), Arrays.asList(new String[] {"VARCHAR2"}),
                Arrays.asList(new Integer[] {Integer.valueOf(50)}), null, Arrays.asList(new String[] {"OS"}),
                Arrays.asList(new String[] {"OS"}), null, null, null).createStatements();
        // Order matters: the OS index is dropped before any ALTER and the unique index is created
        // last. With no nullable list, the added column comes out NOT NULL.
        assertEquals(Arrays.asList(new String[] {
                "DROP INDEX IX_CDM_HOST_OS",
                "ALTER TABLE CDM_HOST ADD (NAME VARCHAR2(50) NOT NULL)",
                "ALTER TABLE CDM_HOST MODIFY (OS NOT NULL)",
                "CREATE UNIQUE INDEX UX_CDM_HOST_NAME ON CDM_HOST (NAME)"}), statements);
    }

    @Test
    public void sqlServerNullabilityChangeTakesTheColumnTypeFromTheSizeChange() {
        // SQL Server case: OS is in the remove-index, not-nullable and change-size lists, with
        // size 80 and type VARCHAR.
        List statements = command("SQL Server", null, null, null, null, Arrays.asList(new String[] {"OS"}), Arrays.asList(new String[] {"OS"}),
                Arrays.asList(new String[] {"OS"}), Arrays.asList(new Integer[] {Integer.valueOf(80)}), Arrays.asList(new String[] {"VARCHAR"}))
                .createStatements();
        // SQL Server's ALTER COLUMN restates the full type, so the nullability change repeats
        // VARCHAR(80) taken from the size change.
        assertEquals(Arrays.asList(new String[] {
                "DROP INDEX CDM_HOST.IX_CDM_HOST_OS",
                "ALTER TABLE CDM_HOST ALTER COLUMN OS VARCHAR(80)",
                "ALTER TABLE CDM_HOST ALTER COLUMN OS VARCHAR(80) NOT NULL",
                "CREATE UNIQUE INDEX UX_CDM_HOST_NAME ON CDM_HOST (NAME)"}), statements);
    }

    @Test(expected = CmdbDalException.class)
    public void sqlServerNullabilityChangeWithoutTheColumnTypeFails() {
        // The same nullability change without a size change leaves no type for OS, so
        // createStatements must throw CmdbDalException.
        command("SQL Server", null, null, null, null, null, Arrays.asList(new String[] {"OS"}), null, null, null).createStatements();
    }

    @Test(expected = IllegalArgumentException.class)
    public void columnListsOfDifferentLengthAreRejectedBeforeRunning() {
        // Two names but one type and one size; the test calls execute, not createStatements, and
        // expects IllegalArgumentException.
        command("ORACLE Server", Arrays.asList(new String[] {"NAME", "OS"}), Arrays.asList(new String[] {"VARCHAR2"}),
                Arrays.asList(new Integer[] {Integer.valueOf(50)}), null, null, null, null, null, null).execute();
    }

    @Test(expected = CmdbDalException.class)
    public void unknownDatabaseTypeIsRejected() {
        // Building the command alone with DB2 throws, so the database type is checked at creation,
        // before any statement is made.
        command("DB2", null, null, null, null, null, null, null, null, null);
    }
}
