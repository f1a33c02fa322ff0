package com.melsaro.topaz.cmdb.shared.manage.operation.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.CommonManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperationExecutionLog;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

import com.melsaro.infra.utils.logger.Log;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the operations that run on one customer's subsystem manager. The server hands the
 * manager of the operation's task queue to execute, which passes it on to doExecute.
 */
public abstract class AbstractCmdbOperation implements CmdbOperation, CmdbOperationExecutionLog, Serializable
{
	private static final Log _log = CmdbLogFactory.getCMDBInfoLog();

	private CmdbContext _context;

	/** The stack of the caller that first queued the operation (on the client, when it was sent). */
	private List _stackTrace;

	private long _queueEntranceTime;

	public void onQueueEntrance()
	{
		// Reset on every entrance, so the logged wait covers only the latest stay in a queue.
		_queueEntranceTime = System.currentTimeMillis();
		// The stack is taken only on the first entrance. Later requeueing, or entrance after the
		// operation was serialized with its stack, keeps the first caller's stack.
		if (_stackTrace == null) {
			// Captures the current thread's stack.
			_stackTrace = Arrays.asList(new Throwable().getStackTrace());
		}
	}

	public void onQueueExit()
	{
		// Checked first so the message string is built only when debug logging is on.
		if (_log.isDebugEnabled()) {
			_log.debug(getOperationName() + " waited " + (System.currentTimeMillis() - _queueEntranceTime) + " ms in its queue, context: " + _context);
		}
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
		// The manager passed must be a SubsystemManager, or the cast throws ClassCastException.
		doExecute((SubsystemManager) commonManager, response);
	}

	protected abstract void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException;

	/**
	 * Operations run once unless a subclass says otherwise.
	 */
	public boolean isPeriodicOperation()
	{
		return false;
	}

	/**
	 * Client side: a query reads its results back from the response; other operations have
	 * nothing to read.
	 */
	public void updateWithResponse(CmdbResponse response)
	{
		// Only queries copy results from the response; other operations leave it unread.
		if (this instanceof CmdbQuery) {
			((CmdbQuery) this).updateQueryWithResponse(response);
		}
	}

	public String toString()
	{
		return getOperationName();
	}
}
