/*
 * Removes a set of qualifiers from a cmdb class by specializing the shared qualifier-removal
 * command with the class it targets. The class is kept in a private field. It is used to build the
 * command's display name and to look up the entity id by class name through the inherited
 * getClassID call on the command's connection. The caller can pass either a ready container of
 * qualifiers or a single class qualifier.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierFactory;

import java.sql.SQLException;

public class CmdbDalRemoveClassQualifiersComplexCommand extends CmdbDalRemoveQualifiersComplexCommand
{
	/**
	 * Set by both constructors; getCommandName and getEntityIdFromDB call getName on it, so it
	 * must not be null when either runs.
	 */
	private CmdbClass _cmdbClass = null;
	
	public CmdbDalRemoveClassQualifiersComplexCommand(
				CmdbClass cmdbClass, 
				BasicContainer qualifires, 
				Long entityId,
				CmdbDalCommandSession commandSession)
	{
		super(qualifires, entityId, commandSession);
		setCmdbClass(cmdbClass);
	}

	public CmdbDalRemoveClassQualifiersComplexCommand(
				CmdbClass cmdbClass, 
				CmdbClassQualifier qualifier,
				Long entityId,
				CmdbDalCommandSession commandSession)
	{
		// super gets null because the single qualifier has to be wrapped in a container first;
		// setQualifires then installs that one-element container.
		super(null, entityId, commandSession);
		CmdbModifiableClassQualifiers qualifiers = CmdbClassQualifierFactory.createQualifiers();
		qualifiers.add(qualifier);
		setQualifires(qualifiers);
		setCmdbClass(cmdbClass);
	}

	protected String getCommandName()
	{
		return new StringBuffer().
						append("Remove class qualifiers ").
						append("[").append(getQualifires()).append("] ").
						append("of cmdb class ").
						append("[").append(getCmdbClass().getName()).append("]").
						toString();
	}

	protected Long getEntityIdFromDB() throws SQLException
	{
		// Only the class name is passed to the lookup.
		return getClassID(getCmdbClass().getName(), getConnection());
	}

	private CmdbClass getCmdbClass()
	{
		return _cmdbClass;
	}

	private void setCmdbClass(CmdbClass cmdbClass)
	{
		_cmdbClass = cmdbClass;
	}

}
