/*
 * Base for operations that run on a global manager rather than a customer's. When first queued, it
 * records the calling stack. Execution casts the common manager to GlobalSubsystemManager and
 * calls the subclass's doExecute. On the client, a subclass that is also a query copies its
 * results from the response.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.CommonManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbGlobalOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperationExecutionLog;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the operations that run on a global (customer independent) manager of the server.
 */
public abstract class AbstractGlobalOperation implements CmdbGlobalOperation, CmdbOperationExecutionLog, Serializable
{
	private CmdbContext _context;

	/** The stack of the caller that first queued the operation, as for the customer operations. */
	private List _stackTrace;

	public void onQueueEntrance()
	{
		// Only the first queuing records the stack, so an operation queued again keeps the stack
		// from its first entry.
		if (_stackTrace == null) {
			// new Throwable() captures the stack at this call without being thrown.
			_stackTrace = Arrays.asList(new Throwable().getStackTrace());
		}
	}

	/**
	 * Nothing happens on leaving the queue; unlike the customer operations, no queue wait time is
	 * logged.
	 */
	public void onQueueExit()
	{
	}

	public void setContext(CmdbContext cmdbContext)
	{
		_context = cmdbContext;
	}

	public List getStackTrace()
	{
		return _stackTrace;
	}

	public void execute(CommonManager commonManager, CmdbResponse response) throws CmdbResponseException
	{
		// A manager of any other type fails here with ClassCastException.
		doExecute((GlobalSubsystemManager) commonManager, response);
	}

	protected abstract void doExecute(GlobalSubsystemManager manager, CmdbResponse response) throws CmdbException;

	public boolean isPeriodicOperation()
	{
		return false;
	}

	public void updateWithResponse(CmdbResponse response)
	{
		// Only operations that also implement CmdbQuery read anything back; others ignore the
		// response.
		if (this instanceof CmdbQuery) {
			((CmdbQuery) this).updateQueryWithResponse(response);
		}
	}

	public String toString()
	{
		return getOperationName();
	}
}
