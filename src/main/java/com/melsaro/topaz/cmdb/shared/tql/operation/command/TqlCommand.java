package com.melsaro.topaz.cmdb.shared.tql.operation.command;

import com.melsaro.topaz.cmdb.shared.manage.operation.command.CmdbCommand;
import com.melsaro.topaz.cmdb.shared.tql.operation.TqlOperation;

/**
 * An abstract operation (command) on the CmdbEngineManager.
 * The operation is a stateful object (depending on sub interfaces)
 * containing the following aspects:
 * <ul>
 * <li>Input data - to be transferred to the subsystem.
 * <li>Command execution.
 * <li>Output data - to be transferred from the subsystem.
 * </ul>
 * After the operation's creation, the initiator should execute the operation on the 
 * CmdbEngineManager. 
 * 
 *
 */
public interface TqlCommand extends CmdbCommand, TqlOperation
{
	
}
