package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;

/**
 * Creates the DAL commands that are built outside this package.
 */
public class CmdbDalCommandFactory {

    public static CmdbDalCommand createTruncateTempTableComplexCommand(String tableName, String dbType, CmdbDalCommandSession commandSession) {
        return new CmdbDalTruncateTempTableComplexCommand(tableName, dbType, commandSession);
    }

    /**
     * The command whose result is a new unique Long id.
     */
    public static CmdbDalCommand createGenerateSequenceIDCommand(CmdbDalCommandSession commandSession) {
        return new CmdbDalGenerateSequenceIDSimpleCommand(commandSession);
    }
}
