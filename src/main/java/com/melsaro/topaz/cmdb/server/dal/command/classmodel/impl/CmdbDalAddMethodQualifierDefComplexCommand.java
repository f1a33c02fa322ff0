/*
 * Registers a method qualifier definition by reusing the inherited add-qualifier command and only
 * supplying the qualifier type string it asks for.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelQualifierDef;

public class CmdbDalAddMethodQualifierDefComplexCommand extends CmdbDalAddQualifierDefComplexCommand
{
	
	public CmdbDalAddMethodQualifierDefComplexCommand (ClassModelQualifierDef qualifierDef, CmdbDalCommandSession commandSession)
	{
		super(qualifierDef, commandSession);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl.CmdbDalAddQualifierDefComplexCommand#getQualifierType()
	 */
	@Override
	protected String getQualifierType ()
	{
		// Fixed literal on every call; it is the only behaviour this subclass adds to the
		// inherited command.
		return "METHOD";
	}
	
}
