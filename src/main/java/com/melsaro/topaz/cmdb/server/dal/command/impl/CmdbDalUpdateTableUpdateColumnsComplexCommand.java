/*
 * Builds and runs the DDL that alters one existing table. The constructor turns the database type
 * string into _isOracle and replaces each null list with an empty one. validateInput checks the
 * table name and the lengths of the parallel lists. perform gets the whole ordered statement list
 * from createStatements and then runs each statement through executeAdhocSql on the session
 * connection. Because the list is built before anything runs, an exception while building stops
 * every statement, whereas a failing statement stops only the ones after it.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Changes the columns of a data table: adds the given columns (with their types, sizes, keys and
 * indexes), adds and removes (unique) indexes, makes columns nullable or not nullable and changes
 * column sizes. A null or empty list asks for no change of its kind. Index names are the column
 * name and the table name with IX (index) or UX (unique index); Oracle and SQL Server are
 * supported.
 */
class CmdbDalUpdateTableUpdateColumnsComplexCommand extends CmdbDalComplexCommand {

    private final String _tableName;
    private final boolean _isOracle;
    /**
     * The names of the new columns; the entry at index i pairs with entry i of _columnsTypes and
     * _columnsSizes.
     */
    private final List _columnsNames;
    private final List _columnsTypes;
    private final List _columnsSizes;
    /**
     * Used only as a membership test: a new column named here gets NULL, and every other new
     * column gets NOT NULL.
     */
    private final List _nullableColumns;
    private final List _indexedColumns;
    private final List _uniqueIndexedColumns;
    /**
     * Paired by index with _foreignKeyParentTableNames.
     */
    private final List _foreignKeyColumns;
    private final List _foreignKeyParentTableNames;
    private final List _primaryKeyColumns;
    private final List _columnsNamesToAddIndex;
    private final List _columnsNamesToAddUniqueIndex;
    private final List _columnsNamesToMakeNullable;
    private final List _columnsNamesToRemoveIndex;
    private final List _columnsNamesToRemoveUniqueIndex;
    private final List _columnsNamesToMakeNotNullable;
    /**
     * Paired by index with the two lists below; on SQL Server they are also the only source of a
     * column's type for a nullability change.
     */
    private final List _columnsNamesToChangeColumnsSizes;
    private final List _columnsSizesOfColumnsToChangeColumnSizes;
    private final List _columnsTypesOfColumnsToChangeColumnSizes;

    CmdbDalUpdateTableUpdateColumnsComplexCommand(String tableName, String dbType, List columnsNames, List columnsTypes, List columnsSizes,
            List nullableColumns, List indexedColumns, List uniqueIndexedColumns, List foreignKeyColumns, List foreignKeyParentTableNames,
            List primaryKeyColumns, List columnsNamesToAddIndex, List columnsNamesToAddUniqueIndex, List columnsNamesToMakeNullable,
            List columnsNamesToRemoveIndex, List columnsNamesToRemoveUniqueIndex, List columnsNamesToMakeNotNullable,
            List columnsNamesToChangeColumnsSizes, List columnsSizesOfColumnsToChangeColumnSizes, List columnsTypesOfColumnsToChangeColumnSizes,
            CmdbDalCommandSession commandSession) {
        super(commandSession);
        // The constant is on the left, so a null dbType reaches the exception instead of a
        // NullPointerException; the check runs in the constructor, before validateInput.
        if ("ORACLE Server".equals(dbType)) {
            _isOracle = true;
        } else if ("SQL Server".equals(dbType)) {
            _isOracle = false;
        } else {
            throw new CmdbDalException("Unknown db type [" + dbType + "] !!!");
        }
        _tableName = tableName;
        // After these assignments no list field is null, so createStatements loops without null
        // checks.
        _columnsNames = orEmpty(columnsNames);
        _columnsTypes = orEmpty(columnsTypes);
        _columnsSizes = orEmpty(columnsSizes);
        _nullableColumns = orEmpty(nullableColumns);
        _indexedColumns = orEmpty(indexedColumns);
        _uniqueIndexedColumns = orEmpty(uniqueIndexedColumns);
        _foreignKeyColumns = orEmpty(foreignKeyColumns);
        _foreignKeyParentTableNames = orEmpty(foreignKeyParentTableNames);
        _primaryKeyColumns = orEmpty(primaryKeyColumns);
        _columnsNamesToAddIndex = orEmpty(columnsNamesToAddIndex);
        _columnsNamesToAddUniqueIndex = orEmpty(columnsNamesToAddUniqueIndex);
        _columnsNamesToMakeNullable = orEmpty(columnsNamesToMakeNullable);
        _columnsNamesToRemoveIndex = orEmpty(columnsNamesToRemoveIndex);
        _columnsNamesToRemoveUniqueIndex = orEmpty(columnsNamesToRemoveUniqueIndex);
        _columnsNamesToMakeNotNullable = orEmpty(columnsNamesToMakeNotNullable);
        _columnsNamesToChangeColumnsSizes = orEmpty(columnsNamesToChangeColumnsSizes);
        _columnsSizesOfColumnsToChangeColumnSizes = orEmpty(columnsSizesOfColumnsToChangeColumnSizes);
        _columnsTypesOfColumnsToChangeColumnSizes = orEmpty(columnsTypesOfColumnsToChangeColumnSizes);
    }

    /**
     * A non-null list is kept as the same object, not copied.
     */
    private static List orEmpty(List list) {
        return list == null ? new ArrayList() : list;
    }

    protected void validateInput() {
        if (_tableName == null) {
            throw new IllegalArgumentException("table name can't be null");
        }
        // For example, names [A, B] with types [VARCHAR] fails here. The nullable, index and
        // primary-key lists are not length-checked because they are not parallel.
        if (_columnsTypes.size() != _columnsNames.size() || _columnsSizes.size() != _columnsNames.size()
                || _foreignKeyParentTableNames.size() != _foreignKeyColumns.size()
                || _columnsSizesOfColumnsToChangeColumnSizes.size() != _columnsNamesToChangeColumnsSizes.size()
                || _columnsTypesOfColumnsToChangeColumnSizes.size() != _columnsNamesToChangeColumnsSizes.size()) {
            throw new IllegalArgumentException("column lists of table [" + _tableName + "] differ in length");
        }
    }

    protected Object perform() {
        // Statements run in list order, and each executeAdhocSql marks the connection as updated.
        List statements = createStatements();
        Iterator statementsIter = statements.iterator();
        while (statementsIter.hasNext()) {
            getConnection().executeAdhocSql((String) statementsIter.next());
        }
        return null;
    }

    /**
     * The DDL statements, in the order they run: indexes are removed first, then columns are
     * added and changed, then keys and indexes are created.
     */
    List createStatements() {
        // Drop statements come before all create statements, so a name that is both removed and
        // added in one command is dropped before it is created again.
        List statements = new ArrayList();
        for (int index = 0; index < _columnsNamesToRemoveIndex.size(); index++) {
            statements.add(dropIndex(indexName((String) _columnsNamesToRemoveIndex.get(index), "IX")));
        }
        for (int index = 0; index < _columnsNamesToRemoveUniqueIndex.size(); index++) {
            statements.add(dropIndex(indexName((String) _columnsNamesToRemoveUniqueIndex.get(index), "UX")));
        }
        for (int index = 0; index < _columnsNames.size(); index++) {
            String columnName = (String) _columnsNames.get(index);
            // For example, column NAME with type VARCHAR, size 256 and absent from
            // _nullableColumns gives "NAME VARCHAR(256) NOT NULL", which is then wrapped as "ALTER
            // TABLE T ADD (…)" on Oracle and "ALTER TABLE T ADD …" on SQL Server.
            String column = columnName + " " + columnType(_columnsTypes.get(index), _columnsSizes.get(index))
                    + (_nullableColumns.contains(columnName) ? " NULL" : " NOT NULL");
            statements.add("ALTER TABLE " + _tableName + (_isOracle ? " ADD (" + column + ")" : " ADD " + column));
        }
        for (int index = 0; index < _columnsNamesToChangeColumnsSizes.size(); index++) {
            String columnName = (String) _columnsNamesToChangeColumnsSizes.get(index);
            // The type and size are taken from the parallel lists at the same index as the column
            // name.
            String type = columnType(_columnsTypesOfColumnsToChangeColumnSizes.get(index), _columnsSizesOfColumnsToChangeColumnSizes.get(index));
            statements.add(alterColumn(columnName, type));
        }
        // On SQL Server each of these names must also appear in _columnsNamesToChangeColumnsSizes;
        // otherwise alterColumnNullability throws while the list is being built.
        for (int index = 0; index < _columnsNamesToMakeNullable.size(); index++) {
            statements.add(alterColumnNullability((String) _columnsNamesToMakeNullable.get(index), true));
        }
        for (int index = 0; index < _columnsNamesToMakeNotNullable.size(); index++) {
            statements.add(alterColumnNullability((String) _columnsNamesToMakeNotNullable.get(index), false));
        }
        if (!_primaryKeyColumns.isEmpty()) {
            // All key columns go into one constraint named PK_<table>; for example, [ID, NAME]
            // gives "PRIMARY KEY (ID, NAME)".
            statements.add("ALTER TABLE " + _tableName + " ADD CONSTRAINT PK_" + _tableName + " PRIMARY KEY (" + join(_primaryKeyColumns) + ")");
        }
        for (int index = 0; index < _foreignKeyColumns.size(); index++) {
            String columnName = (String) _foreignKeyColumns.get(index);
            // The constraint name reuses indexName with "FK", for example FK_T_C, and the
            // REFERENCES clause names only the parent table.
            statements.add("ALTER TABLE " + _tableName + " ADD CONSTRAINT " + indexName(columnName, "FK") + " FOREIGN KEY (" + columnName
                    + ") REFERENCES " + _foreignKeyParentTableNames.get(index));
        }
        // Both index lists are copied into a new list so the addAll leaves the fields unchanged; a
        // column named in both lists yields two CREATE INDEX statements with the same name.
        List indexed = new ArrayList(_indexedColumns);
        indexed.addAll(_columnsNamesToAddIndex);
        for (int index = 0; index < indexed.size(); index++) {
            String columnName = (String) indexed.get(index);
            statements.add("CREATE INDEX " + indexName(columnName, "IX") + " ON " + _tableName + " (" + columnName + ")");
        }
        List uniqueIndexed = new ArrayList(_uniqueIndexedColumns);
        uniqueIndexed.addAll(_columnsNamesToAddUniqueIndex);
        for (int index = 0; index < uniqueIndexed.size(); index++) {
            String columnName = (String) uniqueIndexed.get(index);
            statements.add("CREATE UNIQUE INDEX " + indexName(columnName, "UX") + " ON " + _tableName + " (" + columnName + ")");
        }
        return statements;
    }

    private String indexName(String columnName, String kind) {
        // For example, table T, column C and kind "IX" give "IX_T_C".
        return kind + "_" + _tableName + "_" + columnName;
    }

    private String dropIndex(String indexName) {
        // SQL Server qualifies the index with its table, as in "DROP INDEX T.IX_T_C"; Oracle uses
        // "DROP INDEX IX_T_C".
        return _isOracle ? "DROP INDEX " + indexName : "DROP INDEX " + _tableName + "." + indexName;
    }

    private static String columnType(Object type, Object size) {
        // A null size leaves the type bare: ("INT", null) gives "INT" and ("VARCHAR", 50) gives
        // "VARCHAR(50)".
        return size == null ? String.valueOf(type) : type + "(" + size + ")";
    }

    private String alterColumn(String columnName, String type) {
        return _isOracle ? "ALTER TABLE " + _tableName + " MODIFY (" + columnName + " " + type + ")"
                : "ALTER TABLE " + _tableName + " ALTER COLUMN " + columnName + " " + type;
    }

    /**
     * SQL Server needs the column type to change its nullability; it is taken from the column
     * sizes to change, when the column is among them.
     */
    private String alterColumnNullability(String columnName, boolean nullable) {
        String nullability = nullable ? "NULL" : "NOT NULL";
        if (_isOracle) {
            // For example, "ALTER TABLE T MODIFY (C NULL)"; Oracle needs no type here.
            return "ALTER TABLE " + _tableName + " MODIFY (" + columnName + " " + nullability + ")";
        }
        int index = _columnsNamesToChangeColumnsSizes.indexOf(columnName);
        if (index < 0) {
            throw new CmdbDalException("The type of column [" + columnName + "] of table [" + _tableName + "] is needed to change its nullability");
        }
        // For example, C listed with VARCHAR and 50 gives "ALTER TABLE T ALTER COLUMN C
        // VARCHAR(50) NOT NULL".
        return alterColumn(columnName, columnType(_columnsTypesOfColumnsToChangeColumnSizes.get(index),
                _columnsSizesOfColumnsToChangeColumnSizes.get(index)) + " " + nullability);
    }

    private static String join(List names) {
        // For example, [ID, NAME] gives "ID, NAME"; an empty list gives "".
        StringBuffer joined = new StringBuffer();
        for (int index = 0; index < names.size(); index++) {
            if (index > 0) {
                joined.append(", ");
            }
            joined.append(names.get(index));
        }
        return joined.toString();
    }
}
