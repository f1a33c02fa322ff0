package com.melsaro.topaz.cmdb.shared.tql.operation.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;
import com.melsaro.topaz.cmdb.shared.tql.operation.TqlOperation;

/**
 * Makes doExecute final so every TQL operation is dispatched through tqlExecute.
 */
public abstract class AbstractTqlOperation extends AbstractCmdbOperation implements TqlOperation
{

	/**
	 * This method will be invoked when a TQL operation required.
	 * @param manager -
	 *            The peer SubsystemManager this operation is to be executed on.
	 */
	protected final void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
	{
		tqlExecute(manager, response);
	}
	
}
