package com.melsaro.optane.core.keepalive;

import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IRequestMetaData;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * Holds all data regarding progress messages and response per client connection.
 *
 * @see CKeepAliveJob
 * @see IApplicationContext
 * @see IRequestMetaData
 */
class CResponseData {

	/**
	 * Response object from which socket is retrieved.
	 */
	protected HttpServletResponse response;

	/**
	 * Represent the time in milliseconds when object was inserted to queue.
	 */
	protected long insertTime;

	/**
	 * Indicate client has stopped pumping response.
	 */
	protected boolean removed = false;

	/**
	 * Application context
	 */
	protected IApplicationContext appContext;

	/**
	 * Meta data retrieve from remote client
	 */
	protected IRequestMetaData reqMetaData;

	/**
	 * All progress messages retrieve by service while process was generating
	 * data.
	 */
	protected List progressMessages;

	/**
	 * Indicate web user switched to DB tracer during the communication.
	 */
	protected boolean switchedToDbTracer = false;

	/**
	 * Constructor
	 *
	 * @param context
	 *            application context
	 * @param servletResponse
	 *            object from which socket is retrieved
	 * @param requestMetaData
	 *            data of request regarding client
	 */
	protected CResponseData(IApplicationContext context,
			HttpServletResponse servletResponse, IRequestMetaData requestMetaData) {
		// Each instance is also the lock that guards its removed, progressMessages and
		// switchedToDbTracer fields between the job and its callers.
		super();
		this.appContext = context;
		this.response = servletResponse;
		this.reqMetaData = requestMetaData;
		// Set once. perform measures both RESPONSE_INTERVAL and the switch timeout from this time.
		insertTime = System.currentTimeMillis();
	}
}
