package com.melsaro.topaz.cmdb.server.dal.command.impl;

/**
 * A baseclass for all flow commands that are not compound.
 */
public abstract class CmdbDalSimpleCommand extends CmdbDalAbstractCommand {
    /**
     * Package-private, so only classes in this package can create simple commands.
     */
    CmdbDalSimpleCommand(CmdbDalCommandSession commandSession) {
        super(commandSession);
    }
}
