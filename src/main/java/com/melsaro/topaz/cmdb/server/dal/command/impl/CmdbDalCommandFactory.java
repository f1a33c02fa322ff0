/*
 * Each static method builds one command bound to the given session and returns it as a
 * CmdbDalCommand without executing it; the caller runs it through execute. The factory holds no
 * state and checks no argument, so any null or inconsistent input reaches the command as given.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;

import java.util.List;

/**
 * Creates the DAL commands that are built outside this package.
 */
public class CmdbDalCommandFactory {

    /**
     * The table name and database type are passed to the command unchanged.
     */
    public static CmdbDalCommand createTruncateTempTableComplexCommand(String tableName, String dbType, CmdbDalCommandSession commandSession) {
        return new CmdbDalTruncateTempTableComplexCommand(tableName, dbType, commandSession);
    }

    /**
     * The command whose result is a new unique Long id.
     */
    public static CmdbDalCommand createGenerateSequenceIDCommand(CmdbDalCommandSession commandSession) {
        return new CmdbDalGenerateSequenceIDSimpleCommand(commandSession);
    }

    public static CmdbDalCommand createUpdateTableUpdateColumnsComplexCommand(String tableName, String dbType, List columnsNames,
            List columnsTypes, List columnsSizes, List nullableColumns, List indexedColumns, List uniqueIndexedColumns,
            List foreignKeyColumns, List foreignKeyParentTableNames, List primaryKeyColumns, List columnsNamesToAddIndex,
            List columnsNamesToAddUniqueIndex, List columnsNamesToMakeNullable, List columnsNamesToRemoveIndex,
            List columnsNamesToRemoveUniqueIndex, List columnsNamesToMakeNotNullable, List columnsNamesToChangeColumnsSizes,
            List columnsSizesOfColumnsToChangeColumnSizes, List columnsTypesOfColumnsToChangeColumnSizes, CmdbDalCommandSession commandSession) {
        // Every list is passed on in the position it was received, so callers must follow the
        // order of this signature, which is also the order the constructor is called with.
        return new CmdbDalUpdateTableUpdateColumnsComplexCommand(tableName, dbType, columnsNames, columnsTypes, columnsSizes,
                nullableColumns, indexedColumns, uniqueIndexedColumns, foreignKeyColumns, foreignKeyParentTableNames, primaryKeyColumns,
                columnsNamesToAddIndex, columnsNamesToAddUniqueIndex, columnsNamesToMakeNullable, columnsNamesToRemoveIndex,
                columnsNamesToRemoveUniqueIndex, columnsNamesToMakeNotNullable, columnsNamesToChangeColumnsSizes,
                columnsSizesOfColumnsToChangeColumnSizes, columnsTypesOfColumnsToChangeColumnSizes, commandSession);
    }
}
