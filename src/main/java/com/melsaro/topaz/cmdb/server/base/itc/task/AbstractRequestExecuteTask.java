/*
 * Takes requests from the task's queue, runs each request's operation on the customer's data under
 * a read or write lock, and for synchronous requests puts a response on the response queue.
 * execute(Object) checks and unpacks the message, marks the operation's exit from the queue and
 * sets the current stack trace. It then builds a blank response that execute(CmdbRequest,
 * CmdbResponse) fills in. Subclasses pick the customer data, whose locks guard each operation.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.util.CmdbApiUtil;
import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbLock;
import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.base.itc.task.customer.CmdbCustomerData;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseImpl;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperationExecutionLog;
import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;

/**
 * <code>
 * Super class for tasks that execute requests
 * </code>
 */
public abstract class AbstractRequestExecuteTask extends AbstractTask
{
	private static Log _logger = LogFactory.getEasyLog(AbstractRequestExecuteTask.class);

	private BlockingQueue _responseQueue;

	private String _resopnseTitle;

	protected AbstractRequestExecuteTask(TaskConfig taskCfg, BlockingQueue responseBlockingQueue)
	{
		super(taskCfg);

		setResponseQueue(responseBlockingQueue);
		// Used as the message of every response, so a task named "X" answers with "X Resopnse".
		setResopnseTitle(getName() + " Resopnse");
	}

	/**
	 * This is the main task executue
	 */
	public final void execute(Object message)
	{
		// A null message also fails here, since instanceof is false for null.
		if (!(message instanceof CmdbRequest))
		{
			throw new IllegalArgumentException("Attempt to send message from " +
			                                   "[" + "class=" + (message == null ? "null" : message.getClass()) + "]" +
			                                   " to local task [name=" + getName() + "] which isn't instanceof class CmdbRequest");

		}

		CmdbRequest request = (CmdbRequest) message;
		CmdbOperation cmdbOperation = request.getOperation();

		// The cast runs before the try, so if the operation is not a CmdbOperationExecutionLog the
		// exception leaves this method and no response is queued.
		CmdbOperationExecutionLog operationExecutionLog = (CmdbOperationExecutionLog) cmdbOperation;
		operationExecutionLog.onQueueExit();

		CmdbApiUtil.setCurrentStackTrace(operationExecutionLog.getStackTrace());

		// "N/A" is only a placeholder message; execute(CmdbRequest, CmdbResponse) overwrites it
		// with the response title.
		CmdbResponse response = new CmdbResponseImpl("N/A", request.getID(), request.getContext());

		try
		{
			//we need to execute the message
			execute(request, response);
		}
		catch (Throwable t)
		{
			response = taskErrorHandling(t, request.getID());
			// The finally block still runs after this return, so a synchronous caller gets the
			// error response built above.
			return;
		}
		finally
		{

			if (response == null)
			{
				response = new CmdbResponseException("Got 'null' response for unknown reason.", request.getID());
			}

			if (request.isSynchronic())
			{
				// A response exception rethrown from the operation keeps its own ID, so this check
				// makes sure the queued response always carries the request ID.
				if (!response.getID().equals(request.getID()))
				{
					String errorMsg = "\nGot response with ID (" + response.getID() + ") which is different from request ID (" + request.getID() + "):\n" +
					                  "Return new CmdbResponseException with the request ID as error handling\n" +
					                  "The oreginal response:\n" + response.toString();
					response = new CmdbResponseException(errorMsg, request.getID());
				}
				// Asynchronous requests skip this, so their results and errors are never queued.
				getResponseQueue().put(response);
			}
		}
	}

	protected void execute(CmdbRequest reqest, CmdbResponse response) throws CmdbResponseException
	{
		CmdbOperation operation = reqest.getOperation();
		response.setMessage(getResopnseTitle());

		CmdbCustomerData customerData = getCustomerData(reqest.getCustomerID());
		CmdbLock lock = getOperationLock(operation, customerData);

		// The lock is taken before the try so unlock runs only for a lock that was acquired, even
		// when the operation throws.
		lock.lock();
		try
		{
			operation.execute(customerData.getCommonManager(), response);
		}
		finally
		{
			lock.unlock();
		}
	}

	protected abstract CmdbCustomerData getCustomerData(CmdbCustomerID customerID);

	/**
	 * Update operations take the write lock, all others the read lock.
	 */
	private CmdbLock getOperationLock(CmdbOperation operation, CmdbCustomerData customerData)
	{
		if (operation instanceof CmdbUpdate)
		{
			return customerData.getWriteLock();
		}

		return customerData.getReadLock();
	}

	/**
	 * @return Returns the resopnseTitle.
	 */
	public final String getResopnseTitle()
	{
		return _resopnseTitle;
	}

	private void setResopnseTitle(String resopnseTitle)
	{
		_resopnseTitle = resopnseTitle;
	}

	protected BlockingQueue getResponseQueue()
	{
		return _responseQueue;
	}

	/**
	 * @param responseQueue The responseQueue to set.
	 */
	private void setResponseQueue(BlockingQueue responseQueue)
	{
		if (responseQueue == null)
		{
			throw new IllegalArgumentException("Attempt to set 'null' response queue");
		}
		_responseQueue = responseQueue;
	}

	/**
	 * logs the error and turns it into a response exception for the request
	 *
	 * @param t
	 */
	private CmdbResponseException taskErrorHandling(Throwable t, String requestID)
	{

		String errorMsg = "Local Task Internal Error, " + this + ": " + t;
		_logger.error(errorMsg, t);

		// Response exceptions are returned as they are; any other throwable is wrapped with the
		// request ID and the logged message.
		if (t instanceof CmdbResponseException)
		{
			return (CmdbResponseException) t;
		}
		else
		{
			return new CmdbResponseException(errorMsg, t, requestID);
		}

	}
}
