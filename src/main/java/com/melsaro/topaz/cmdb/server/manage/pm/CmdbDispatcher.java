/*
 * Routes each incoming CmdbRequest onto a blocking task queue, and turns the failures it catches
 * into responses on the shared response queue. Global operations go to a global queue named by the
 * operation. Other requests first resolve the customer's instance through the instance manager.
 * They are rejected if the customer is unknown or, until the instance has started up, if they come
 * from a caller outside the CMDB; otherwise they go to the customer task queue named by the
 * operation. Both routes end in putRequestInTaskQueue, and queues are looked up from the
 * CmdbServer global environment on every call.
 */
package com.melsaro.topaz.cmdb.server.manage.pm;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstance;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstanceManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbCustomerNotExistException;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbGlobalOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperationExecutionLog;

public class CmdbDispatcher
{
	/**
	 * Resolves a request's customer ID to its instance; set once in the constructor.
	 */
	private CmdbInstanceManager _instanceManager;
	/**
	 * Built from the class object that classForName resolves, cached in the static
	 * cmdbDispatcherClass so the lookup runs only while that field is null.
	 */
	private static Log _logger = LogFactory.getEasyLog(CmdbDispatcher.cmdbDispatcherClass == null
	    ? (cmdbDispatcherClass = classForName("com.melsaro.topaz.cmdb.server.manage.pm.CmdbDispatcher")) : CmdbDispatcher.cmdbDispatcherClass);

	public CmdbDispatcher(CmdbInstanceManager instanceManager)
	{
		setInstanceManager(instanceManager);
	}

	/**
	 * Failures caught here reach the caller as a response carrying the request's ID, not as an
	 * exception from this method.
	 */
	public void dispatch(CmdbRequest reqest)
	{

		if(null == reqest)
		{
			sendResponseExceptionForTheRequest("Couldn't dispatch 'null' reqest", reqest);
			return;
		}

		CmdbInstance instance;
		try
		{

			// If reqest is global -> dispatch to special task
			if(reqest.getOperation() instanceof CmdbGlobalOperation)
			{
				// Global operations skip the customer lookup and the startup check entirely.
				dispatchToGlobalTask(reqest);
				return;
			}
			// Get instance for this reqest
			instance = getInstanceManager().getInstance(reqest.getCustomerID());

		}
		catch(Throwable t)
		{
			// Exceptions from the global dispatch or from the instance lookup are answered here
			// with the throwable attached as cause.
			sendResponseExceptionForTheRequest(new StringBuffer().append("Couldn't dispatch request [").append(reqest).append("] for customer [id=").append(
			    reqest.getCustomerID()).append("] doesn't exist in CMDB server").toString(), t, reqest);
			return;
		}

		// If customer doesn't exist return response!
		if(null == instance)
		{
			// An unknown customer is answered with CmdbCustomerNotExistException rather than the
			// general CmdbResponseException.
			CmdbCustomerNotExistException responseException =
			    new CmdbCustomerNotExistException(new StringBuffer().append("Couldn't dispatch request [").append(reqest).append("] for customer [id=").append(
			        reqest.getCustomerID()).append("] doesn't exist in CMDB server").toString(), reqest.getID());
			sendResponse(responseException);
			return;
		}

		else if(!instance.isInstanceStartedUp() && ! "CMDB".equals(reqest.getContext().getCallerApplicationName())
		    && ! String.valueOf(reqest.getContext().getCallerApplicationName()).startsWith("CMDB internal: "))
		{
			// Until the instance has started up, only the CMDB's own requests get through: the
			// caller application "CMDB" and the load's internal "CMDB internal: ...". All others
			// are rejected here.
			sendResponseExceptionForTheRequest(new StringBuffer().append("Couldn't dispatch request [").append(reqest).append("] for customer [id=").append(
			    reqest.getCustomerID()).append("]").append(" is not loaded yet !!!").toString(), reqest);
			return;
		}
		// Only requests that passed every check reach here. A failure in the queue-name lookup,
		// the queue lookup or the enqueue is reported with the throwable's text in the message.
		try
		{
			dispatchRequestToTask(reqest);
		}
		catch(Throwable t)
		{
			sendResponseExceptionForTheRequest(
			    new StringBuffer().append("Couldn't dispatch request to execution task for [request=").append(reqest).append("] due to an exception: ").append(t)
			        .toString(), t, reqest);
		}

	}

	/**
	 * The queue name comes from the operation and is resolved among the customer task queues, not
	 * the global ones.
	 */
	private void dispatchRequestToTask(CmdbRequest request)
	{
		String executionTaskQueueName = getTaskExecutionQueueName(request);
		BlockingQueue taskQueue = customerTasksQueueLookup(executionTaskQueueName);
		putRequestInTaskQueue(request, taskQueue, executionTaskQueueName);
	}

	/**
	 * The two overloads differ only in whether a cause is attached to the CmdbResponseException.
	 */
	private void sendResponseExceptionForTheRequest(String errorMsg, Throwable exception, CmdbRequest request)
	{
		CmdbResponseException responseException = new CmdbResponseException(errorMsg, exception, request.getID());
		sendResponse(responseException);
	}

	private void sendResponseExceptionForTheRequest(String errorMsg, CmdbRequest request)
	{
		CmdbResponseException responseException = new CmdbResponseException(errorMsg, request.getID());
		sendResponse(responseException);
	}

	/**
	 * Every response built in this class, error or not, goes to the global queue named "Response
	 * Managment Task". The lookup uses that spelling exactly.
	 */
	private void sendResponse(CmdbResponse response)
	{
		BlockingQueue responseQueue = globalQueueLookup("Response Managment Task");
		responseQueue.put(response);
	}

	/**
	 * Same steps as dispatchRequestToTask, but the name is resolved among the global queues.
	 */
	private void dispatchToGlobalTask(CmdbRequest request)
	{
		String taskQueueName = getTaskExecutionQueueName(request);
		BlockingQueue taskQueue = globalQueueLookup(taskQueueName);
		putRequestInTaskQueue(request, taskQueue, taskQueueName);
	}

	/**
	 * Requires the request's operation to implement CmdbOperationExecutionLog; otherwise the cast
	 * throws ClassCastException before anything is enqueued. A null queue throws CmdbException,
	 * which dispatch catches and reports.
	 */
	private void putRequestInTaskQueue(CmdbRequest request, BlockingQueue taskQueue, String taskQueueName)
	{
		if(null == taskQueue)
		{
			throw new CmdbException(new StringBuffer().append("Got 'null' queue for task [name=").append(taskQueueName).append(",request=").append(request).append(
			    "]").toString());
		}

		// mark the queue entrance and attach the request context
		CmdbOperation cmdbOperation = request.getOperation();
		CmdbOperationExecutionLog cmdbOperationExecutionLog  = (CmdbOperationExecutionLog)cmdbOperation;
		// Entrance time and context are set before put, so the request is fully marked by the time
		// a consumer can take it.
		cmdbOperationExecutionLog.onQueueEntrance();
		cmdbOperationExecutionLog.setContext(request.getContext());
		taskQueue.put(request);
		
	}

	private BlockingQueue globalQueueLookup(String queueName)
	{
		return CmdbServer.getCMDBGlobalEnvironment().globalQueueLookup(queueName);
	}

	private BlockingQueue customerTasksQueueLookup(String queueName)
	{
		return CmdbServer.getCMDBGlobalEnvironment().customerTasksQueueLookup(queueName);
	}

	/**
	 * A null queue name throws CmdbException, which the try blocks in dispatch turn into an error
	 * response.
	 */
	private String getTaskExecutionQueueName(CmdbRequest request)
	{
		String executionTaskQueueName = request.getOperation().getExecutionTaskQueueName();
		if(null == executionTaskQueueName)
		{
			throw new CmdbException("The task's queue is 'null' ");
		}
		return executionTaskQueueName;
	}

	private CmdbInstanceManager getInstanceManager()
	{
		return _instanceManager;
	}

	private void setInstanceManager(CmdbInstanceManager instanceManager)
	{
		this._instanceManager = instanceManager;
	}
	static Class cmdbDispatcherClass;
	/**
	 * Turns the checked ClassNotFoundException into an unchecked error, so the method can be
	 * called from the static field initializer.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
