package com.melsaro.topaz.cmdb.server.dal.command;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandResult;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;

/**
 * An abstract representation of a CMDB DAL command (CmdbDalCommand) which is part of a greater transaction.
 */
public interface CmdbDalCommand {
	
	/**
	 * Sets the session of the command.
	 * A session contains all the necessary data and context which are needed to execute the command.
	 * 
	 * @param session the cmdb db session
	 */
	void setSession(CmdbDalCommandSession session);
	
	/**
	 * Executes the command.
	 * 
	 * @return the result of the execution
	 */
	CmdbDalCommandResult execute();

}
