/*
 * Base class for class model type-definition commands that gives subclasses the insert SQL for the
 * enum type-definition table.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;

import java.util.List;

public abstract class CmdbDalAbstractTypeDefComplexCommand extends CmdbDalClassModelComplexCommand {

	public CmdbDalAbstractTypeDefComplexCommand(CmdbDalCommandSession commandSession) {
		super(commandSession);
	}

	protected String createInsertTypeDefEnumTableSql() {
		// The column names come from createTypeDefEnumTableColumnsNames and are passed with the
		// table name CCM_TDEF_ENUM to createInsertSql.
		List columnsNames = createTypeDefEnumTableColumnsNames();
		return createInsertSql("CCM_TDEF_ENUM", columnsNames);
	}

}
