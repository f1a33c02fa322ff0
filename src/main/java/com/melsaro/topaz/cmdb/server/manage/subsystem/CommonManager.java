package com.melsaro.topaz.cmdb.server.manage.subsystem;

import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;

/**
 * Combines lifecycle control with operation execution for every subsystem manager.
 */
public interface CommonManager extends Lifecycle, OperationExecutor
{
	// If you want to save a property for all the subsystem manager's purposes, and means - put it in the CommonManager interface
}
