package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

/**
 * Empties a temporary table of the session. On SQL Server a temporary table is session local and
 * named with a leading '#'; on Oracle it is a plain (global temporary) table.
 */
class CmdbDalTruncateTempTableComplexCommand extends CmdbDalComplexCommand {

    private final String _tableName;

    private final String _dbType;

    CmdbDalTruncateTempTableComplexCommand(String tableName, String dbType, CmdbDalCommandSession commandSession) {
        super(commandSession);
        _tableName = tableName;
        _dbType = dbType;
    }

    /**
     * A null table name or db type fails before any SQL is built; an unknown db type fails later,
     * in perform.
     */
    protected void validateInput() {
        if (_tableName == null || _dbType == null) {
            throw new IllegalArgumentException("table name and db type can't be null");
        }
    }

    protected Object perform() {
        if (_dbType.equals("ORACLE Server")) {
            getConnection().executeAdhocSql("TRUNCATE TABLE " + _tableName);
        } else if (_dbType.equals("SQL Server")) {
            // The '#' is added here, so "T1" gives "TRUNCATE TABLE #T1".
            getConnection().executeAdhocSql("TRUNCATE TABLE #" + _tableName);
        } else {
            throw new CmdbDalException("Unknown db type [" + _dbType + "] !!!");
        }
        return null;
    }
}
