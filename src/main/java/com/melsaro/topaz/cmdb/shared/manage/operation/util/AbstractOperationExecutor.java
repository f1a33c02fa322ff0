package com.melsaro.topaz.cmdb.shared.manage.operation.util;

import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * Sends operations to the CMDB server on behalf of one customer: executeOperation waits for the
 * operation to finish, executeAsynchronousOperation only queues it.
 */
public abstract class AbstractOperationExecutor implements OperationExecutor
{
	/**
	 * User id of operations the server sends to itself.
	 */
	private static final int INTERNAL_USER_ID = -1;

	private final CmdbContext _context;

	protected AbstractOperationExecutor(CmdbCustomerID customerID)
	{
		// Checked before the context is built, so every operation sent by this executor carries a
		// customer.
		if (customerID == null) {
			throw new IllegalArgumentException("Attempt to create operation executor with null customer id");
		}
		// getClass gives the concrete subclass even inside this constructor, so the caller name
		// shows which executor sent the operation.
		_context = CmdbContextFactory.createCmdbContext(customerID, INTERNAL_USER_ID, "CMDB internal: " + getClass().getName());
	}

	public void executeOperation(CmdbOperation operation) throws CmdbResponseException
	{
		// True: the call waits for the operation to finish.
		CmdbServer.getInstance().executeCMDBOperation(operation, getContext(), true);
	}

	public void executeAsynchronousOperation(CmdbOperation operation) throws CmdbResponseException
	{
		// False: the call returns once the operation is queued.
		CmdbServer.getInstance().executeCMDBOperation(operation, getContext(), false);
	}

	protected CmdbContext getContext()
	{
		return _context;
	}
}
