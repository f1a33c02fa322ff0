/*
 * Creates dispatchers: a plain ChangesDispatcherImpl that publishes through ChangesPublisher, or a
 * ConcurrentDispatcherImpl built on the given OperationExecutor.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.impl;

import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesDispatcher;

public class ChangesDispatcherFactory {


	public static ChangesDispatcher create() {
		return new ChangesDispatcherImpl();
	}

	public static ChangesDispatcher createConcurrentDispatcher(OperationExecutor operationExecutor) {
		return new ConcurrentDispatcherImpl(operationExecutor);
	}

}
