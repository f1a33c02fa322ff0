package com.melsaro.topaz.cmdb.shared.tql.operation;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * An abstract operation on the SubsystemManager.
 * The TqlOperation is a stateful object, containing the following 
 * aspects from the operation domain:
 * <ul>
 * <li>Input data - to be transferred to the SubsystemManager.
 * <li>SubsystemManager method execution.
 * <li>Output data - to be transferred from the SubsystemManager.
 * </ul>
 * After creating the operation, the initiator should execute the operation on the 
 * SubsystemManager. 
 * 
 *
 */
public interface TqlOperation extends CmdbOperation
{
	
	/**
	 * Carries out the operation on the given manager and writes any output into the response.
	 */
	void tqlExecute(SubsystemManager m, CmdbResponse r);
	
}
