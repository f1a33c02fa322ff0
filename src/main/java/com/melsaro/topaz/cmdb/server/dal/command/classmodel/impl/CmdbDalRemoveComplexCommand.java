/*
 * Abstract base for class-model removal commands; it only hands the command session to its parent
 * constructor.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;

public abstract class CmdbDalRemoveComplexCommand extends CmdbDalClassModelComplexCommand
{

	
	/**
	 * Constructor.
	 * @param commandSession
	 */
	public CmdbDalRemoveComplexCommand(CmdbDalCommandSession commandSession)
	{
		super(commandSession);
	}
	

}
