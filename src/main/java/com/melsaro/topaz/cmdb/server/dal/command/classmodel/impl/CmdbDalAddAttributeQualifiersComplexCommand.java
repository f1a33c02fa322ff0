/*
 * A DAL command that adds qualifiers to one attribute of a class. Both constructors pass the
 * qualifier container and the qualified id to the parent and keep the class and the attribute. The
 * single-qualifier constructor first wraps its qualifier in a new container. The stored class and
 * attribute are used to build the command name and to look up the attribute's id in the database.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;

import java.sql.SQLException;

public class CmdbDalAddAttributeQualifiersComplexCommand extends CmdbDalAddClassModelQualifiersComplexCommand {
	/**
	 * The target class; its name is read by getCommandName and getEntityIdFromDB, so it must be
	 * non-null before either of them runs.
	 */
	private CmdbClass _cmdbClass = null;
	private CmdbAttributeOverride _cmdbAttribute = null;

	public CmdbDalAddAttributeQualifiersComplexCommand(CmdbAttributeOverride cmdbAttribute, CmdbClass cmdbClass, 
			BasicContainer qualifires, Long qualifiedId, CmdbDalCommandSession commandSession) {
		super(qualifires, qualifiedId, commandSession);
		setCmdbClass(cmdbClass);
		setCmdbAttribute(cmdbAttribute);
	}

	public CmdbDalAddAttributeQualifiersComplexCommand(CmdbAttributeOverride cmdbAttribute, CmdbClass cmdbClass, 
			CmdbAttributeQualifier qualifier, Long qualifiedId, CmdbDalCommandSession commandSession) {
		// The call to super must be the first statement, so null is passed up and the single
		// qualifier is wrapped in a container and set right after.
		super(null, qualifiedId, commandSession);
		CmdbModifiableAttributeQualifiers qualifires = CmdbAttributeQualifierFactory.createAttributeQualifiers();
		qualifires.add(qualifier);
		setQualifires(qualifires);
		setCmdbClass(cmdbClass);
		setCmdbAttribute(cmdbAttribute);
	}
	
	/**
	 * Produces, for example, "Add attribute qualifiers [q] to cmdb class [host], attribute [a]",
	 * where q and a are the toString of the container and of the attribute.
	 */
	protected String getCommandName() {
		return new StringBuffer().append("Add attribute qualifiers [")
								.append(getQualifires())
								.append("] to cmdb class [")
		                        .append(getCmdbClass().getName())
		                        .append("], attribute [")
		                        .append(getCmdbAttribute())
		                        .append("]")
				.toString();
	}

	/**
	 * Looks up the id by attribute name and class name over the command's current connection; any
	 * SQLException goes to the caller.
	 */
	protected Long getEntityIdFromDB() throws SQLException {
		return getAttributeID(getCmdbAttribute().getName(), getCmdbClass().getName(), getConnection());
	}

	protected CmdbClass getCmdbClass() {
		return _cmdbClass;
	}
	
	private void setCmdbClass(CmdbClass cmdbClass) {
		_cmdbClass = cmdbClass;
	}

	protected CmdbAttributeOverride getCmdbAttribute() {
		return _cmdbAttribute;
	}
	
	private void setCmdbAttribute(CmdbAttributeOverride cmdbAttribute) {
		_cmdbAttribute = cmdbAttribute;
	}	
}
