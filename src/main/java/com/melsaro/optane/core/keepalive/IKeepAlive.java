package com.melsaro.optane.core.keepalive;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.progress.IMessageTracer;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * KA interface is for sending user progress info, during an ongoing request.
 * The ongoing request is identified by the request meta data that is being used
 * as key (see CResponseKey).
 *
 * The KA job is responsible for sending the collected progress info back to
 * the user periodically, either through the open response or through the
 * database tracer.
 */
public interface IKeepAlive {

	/**
	 * Wait time between two successive response pumps.
	 */
	public static final int RESPONSE_INTERVAL = 10 * 1000; // 10 sec

	/**
	 * Pump one response. Used as part of registering a "keep alive" connection.
	 * The keep-alive job will then, from time to time, write progess info back
	 * to the client (over the existing keep-alive connection) to keep the
	 * connection alive.
	 *
	 * @param appContext
	 *            the application context of the current client
	 * @param response
	 *            the HttpServletResponse object for the response currently
	 *            being written
	 * @param reqMetaData
	 *            the IRequestMetaData object of the current request
	 * @throws CTdException
	 *             thrown upon failure
	 */
	public void pumpResponse(IApplicationContext appContext,
			HttpServletResponse response, IRequestMetaData reqMetaData)
			throws CTdException;

	/**
	 * Stop pumping responses
	 *
	 * @param response
	 *            the HttpServletResponse object for the response currently
	 *            being written
	 * @return true if the response was still being pumped through the socket,
	 *         false if it was switched to the database tracer or is not
	 *         registered
	 * @throws CTdException
	 *             if anything goes wrong
	 */
	public boolean stopPump(HttpServletResponse response)
			throws CTdException;

	/**
     * 
     * @param switchTimeout millisecond after which response will be done via tracer from DB.
     *                      0 uses the tracer from the beginning.
     *                      By default -1 in which case the response is always done via socket.
     */
	public void setSwitchTimeout(long switchTimeout);

	/**
	 * Adds a new progress message to be sent back to the client. If there is no
	 * client currently recieving keep-alive messages for this request, nothing
	 * is done.
	 *
	 * @param reqMetaData
	 *            the IRequestMetaData object of the request
	 * @param message
	 *            the IMessageTracer.IMessage object to send.
	 * @return true if the message was queued, false otherwise.
	 * @throws CTdException
	 *             if something goes wrong
	 */
	public boolean addProgressMessage(IRequestMetaData reqMetaData,
			IMessageTracer.IMessage message) throws CTdException;

	/**
	 * Adds new progress messages to be sent back to the client. If there is no
	 * client currently recieving messages for this request, nothing is done.
	 *
	 * @param reqMetaData
	 *            the IRequestMetaData object of the request
	 * @param message The IMessageTracer.IMessage objects to send.
	 * @return true if the messages were queued, false otherwise.
	 * @throws CTdException if something goes wrong
	 */
	public boolean addProgressMessages(IRequestMetaData reqMetaData,
			List message) throws CTdException;
}
