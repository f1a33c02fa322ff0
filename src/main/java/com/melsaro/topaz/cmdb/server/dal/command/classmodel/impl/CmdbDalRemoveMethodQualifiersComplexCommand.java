/*
 * Removes qualifiers from one method of a cmdb class by specializing the shared qualifier-removal
 * command with both the method and its owning class. The two together identify the target.
 * getEntityIdFromDB looks up the method id from the method name and the class name on the
 * command's connection, and getCommandName prints both. Qualifiers arrive either as a prepared
 * container or as a single method qualifier, which is wrapped in a new modifiable container.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.CmdbMethodQualifierFactory;

import java.sql.SQLException;

public class CmdbDalRemoveMethodQualifiersComplexCommand extends CmdbDalRemoveQualifiersComplexCommand
{
	/**
	 * Both constructors set this field and _cmdbMethod. getCommandName calls getName on the class
	 * but appends the method object itself, so a null method prints as null there while a null
	 * class throws.
	 */
	private CmdbClass _cmdbClass = null;
	private CmdbMethod _cmdbMethod = null;

	public CmdbDalRemoveMethodQualifiersComplexCommand(
				CmdbMethod cmdbMethod, 
				CmdbClass cmdbClass, 
				BasicContainer qualifires, 
				Long entityId, 
				CmdbDalCommandSession commandSession)
	{
		super(qualifires, entityId, commandSession);
		setCmdbClass(cmdbClass);
		setCmdbMethod(cmdbMethod);
	}

	public CmdbDalRemoveMethodQualifiersComplexCommand(
				CmdbMethod cmdbMethod, 
				CmdbClass cmdbClass, 
				CmdbMethodQualifier qualifier,
				Long entityId,
				CmdbDalCommandSession commandSession)
	{
		// super gets null because the single qualifier is wrapped first; setQualifires then
		// installs the one-element container made by the method-qualifier factory.
		super(null, entityId, commandSession);
		CmdbModifiableMethodQualifiers qualifiers = CmdbMethodQualifierFactory.createMethodQualifiers();
		qualifiers.add(qualifier);
		setQualifires(qualifiers);
		setCmdbClass(cmdbClass);
		setCmdbMethod(cmdbMethod);
	}

	protected String getCommandName()
	{
		return new StringBuffer().
						append("Remove method qualifiers ").
						append("[").append(getQualifires()).append("] ").
						append("of cmdb class ").
						append("[").append(getCmdbClass().getName()).append("], ").
						append("method ").
						append("[").append(getCmdbMethod()).append("]").
						toString();
	}

	protected Long getEntityIdFromDB() throws SQLException
	{
		// Passes the method name first and the class name second to the inherited lookup, so both
		// fields must be set before the id is resolved.
		return getMethodID(getCmdbMethod().getName(), getCmdbClass().getName(), getConnection());
	}

	private CmdbClass getCmdbClass()
	{
		return _cmdbClass;
	}

	private void setCmdbClass(CmdbClass cmdbClass)
	{
		_cmdbClass = cmdbClass;
	}

	private CmdbMethod getCmdbMethod()
	{
		return _cmdbMethod;
	}

	private void setCmdbMethod(CmdbMethod cmdbMethod)
	{
		_cmdbMethod = cmdbMethod;
	}

}
