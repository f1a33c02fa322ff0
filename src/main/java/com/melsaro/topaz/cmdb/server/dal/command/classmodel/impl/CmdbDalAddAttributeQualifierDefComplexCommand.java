/*
 * Specializes the add-qualifier-definition command for attribute qualifiers.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelQualifierDef;

public class CmdbDalAddAttributeQualifierDefComplexCommand extends CmdbDalAddQualifierDefComplexCommand {

	public CmdbDalAddAttributeQualifierDefComplexCommand(ClassModelQualifierDef qualifierDef, CmdbDalCommandSession commandSession) {
		super(qualifierDef, commandSession);
	}

	/**
	 * This is the only override here: it fixes the qualifier type to "ATTRIBUTE" and leaves all
	 * other behavior to the parent command.
	 */
	protected String getQualifierType() {
		return "ATTRIBUTE";
	}
}
