package com.melsaro.optane.core.keepalive;

import com.melsaro.optane.ITdGeneralConsts;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.frec.CFileRec;
import com.melsaro.optane.core.frec.CTdFrecException;
import com.melsaro.optane.core.frec.IFileRec;
import com.melsaro.optane.core.jobs.CJobManager;
import com.melsaro.optane.core.jobs.CJobPolicy;
import com.melsaro.optane.core.jobs.IJob;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.logging.EnLogLevel;
import com.melsaro.optane.core.progress.CDbMessageTracer;
import com.melsaro.optane.core.progress.CMessage;
import com.melsaro.optane.core.progress.IMessageTracer;
import com.melsaro.optane.core.webgate.EnResponseType;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

/**
 * Class handles process of sending replys to client before request has been
 * completed.
 *
 * @see IJob
 */
public class CKeepAliveJob implements IJob, IKeepAlive,
	ITdGeneralConsts.IParamsDefValues {

	/**
	 * Singelton instance of class.
	 */
	private static CKeepAliveJob m_instance;

	/**
	 * String inserted into response data to indicate switch to database tracer
	 * method.
	 */
	private final static String SWITCH_STR = "<S,0>";

	/**
	 * Maps servlet responses to their response data.
	 */
	private Hashtable m_htRespDataToResp = new Hashtable();

	/**
	 * Maps request keys built from request meta data to their response data.
	 */
	private Hashtable m_htMetaDataToResp = new Hashtable();

	/**
	 * Indicates if job is run
	 */
	private boolean m_isJobRun = false;

	/**
	 * Set timeout in mili-seconds, after which output will be done via tracer from the data base.
	 * By default it is set to -1 so keep alive is always done via socket.
	 */
	private long m_switchTimeout = switchToDbMsgTracerTimeout;
	
	/**
	 * constructor
	 */
	protected CKeepAliveJob() {
		// nothing to do bcz this class use to be widely singelton
	}

	/**
	 * Get instance of class.
	 *
	 * @return the keep alive job
	 */
	private synchronized static CKeepAliveJob getInstance() {
		if (m_instance == null) {
			m_instance = new CKeepAliveJob();
		}

		return m_instance;
	}

	/**
	 * Returns an {@link IKeepAlive} instance as CKeepAlive is singleton, and to be
	 * coherent with CJobManager.
	 *
	 * @return the keep alive
	 */
	public static IKeepAlive getKeepAlive() {
		return getInstance();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		return CKeepAliveJob.class.getSimpleName();
	}

	/**
     * @param switchTimeout millisecond after which response will be done via tracer from DB.
     *                      0 uses the tracer from the beginning.
     *                      By default -1 in which case the response is always done via socket.
     */
    public void setSwitchTimeout(long switchTimeout){
        this.m_switchTimeout = switchTimeout;
    }
	/**
	 * Send response back to user for each item in response data hashtable by
	 * request.
	 *
	 * @param policy
	 *            policy manage this job
	 * @throws CTdException
	 *             thrown when an error occur.
	 * @see IJob#perform(CJobPolicy)
	 */
	public void perform(CJobPolicy policy) throws CTdException {
		// Perform job for each response
		Iterator iter = new ArrayList(m_htRespDataToResp.values()).iterator();
		// Iteration runs over a copy of the table, so pumpResponse and stopPump can change it
		// during a run. currTime is read once, so every response is measured against the same
		// instant. With RESPONSE_INTERVAL 10000, a response inserted at 5000 is skipped by a run
		// at 12000 (7000 < 10000).
		long currTime = System.currentTimeMillis();
		while (iter.hasNext()) {
			CResponseData response = (CResponseData) iter.next();
			if (response == null) {
				continue;
			}

			// stopPump sets removed under this same lock. Once stopPump returns, no later write
			// happens for that response, even though the copy above may still hold it.
			synchronized (response) {
				// insertTime is never updated, so once a response is older than RESPONSE_INTERVAL
				// it is written on every run.
				if ((!response.removed) && (currTime - response.insertTime >= RESPONSE_INTERVAL)) {
					String requestDataForLog = " [Un authenticated request]";
					if (response.reqMetaData != null) {
						requestDataForLog = new StringBuffer(" [session_id:")
								.append(response.reqMetaData.getSessionId())
								.append("]")
								.append("[call_id:")
								.append(response.reqMetaData.getCallId())
								.append("]")
								.append("[func_id:")
								.append(response.reqMetaData.getFuncId())
								.append("]").toString();
					}

					// Try to switch to tracer if socket writing failed, or
					// response was performed via db tracer.
					if (response.switchedToDbTracer) {
						// writeToTracer throws IllegalArgumentException when there is no request
						// meta data. That case is logged as a warning; any other failure is logged
						// as an error.
						try {
							writeToTracer(response);
						} catch (IllegalArgumentException e) {
							CLogManager.getLogger(getClass().getName())
									.warning(
											"CKeepAliveJob",
											"perform",
											new StringBuffer(
													"Failed to write response to client: ")
													.append(
															requestDataForLog)
													.toString(), e);
						} catch (Exception e) {
							CLogManager.getLogger(getClass().getName()).error(
									"CKeepAliveJob", "perform",
									new StringBuffer(
											"Failed to write response to tracer.")
											.append(requestDataForLog)
											.toString(),
									e);
						}
					} else {
						try {
							writeToSocket(response);
						} catch (Exception e) {
							CLogManager
									.getLogger(getClass().getName())
									.warning(
											"CKeepAliveJob",
											"perform",
											new StringBuffer(
													"Failed to write response to socket. Switching to database tracer.")
													.append(
															requestDataForLog)
													.toString(), e);

							// Override response type with DB
							response.switchedToDbTracer = true;
							// The flag is set before the tracer attempt, so later runs go straight
							// to the tracer even if this attempt fails. A response without meta
							// data is rejected by the tracer here and on every later run.
							try {
								writeToTracer(response);
							} catch (IllegalArgumentException ee) {
								CLogManager.getLogger(getClass().getName())
										.warning(
												"CKeepAliveJob",
												"perform",
												new StringBuffer(
														"Failed to write response to client: ")
														.append(
																requestDataForLog)
														.toString(), ee);
							} catch (Exception ee) {
								CLogManager.getLogger(getClass().getName())
										.error(
												"CKeepAliveJob",
												"perform",
												new StringBuffer(
														"Failed to write response to tracer.")
														.append(
																requestDataForLog)
														.toString(), ee);
							}
						}
				    }
					// Should we force switch to DB
					if (this.m_switchTimeout != -1 && System.currentTimeMillis() - response.insertTime > this.m_switchTimeout && response.reqMetaData != null){
						// This reads a fresh time rather than currTime, and the test is strictly
						// greater. With timeout 30000 and insertTime 0, the switch happens on the
						// first run after 30000. It comes after this run's write, so pending
						// messages have already gone out by socket before the switch tag. Meta
						// data is required because the tracer cannot address the request without
						// it.
						switchToDbTracer(response);
					}
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void pumpResponse(IApplicationContext appContext,
			HttpServletResponse response, IRequestMetaData reqMetaData)
			throws CTdException {

		// The job is registered with the job manager on the first call only, with a period of
		// RESPONSE_INTERVAL.
		if (!m_isJobRun) {
			CJobPolicy keepAlivePolicy = new CJobPolicy(RESPONSE_INTERVAL);
			CJobManager.getInstance().addJob(this, keepAlivePolicy);
			m_isJobRun = true;
		}

		CResponseData newResponse = new CResponseData(appContext, response,
				reqMetaData);
		// Keyed by the servlet response object itself, so stopPump must be given the same object.
		m_htRespDataToResp.put(response, newResponse);

		// Un authenticated requests don't have a meta data and thus, they can
		// only be returned by socket
		if (reqMetaData != null) {
			// Only responses registered here can receive progress messages through
			// addProgressMessages.
			m_htMetaDataToResp.put(new CResponseKey(reqMetaData), newResponse);
		}
		
		// Override response type with DB
		if (this.m_switchTimeout == 0){
			// A timeout of 0 makes the first run write to the tracer. No switch tag has been sent
			// at this point.
			newResponse.switchedToDbTracer = true;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean stopPump(HttpServletResponse response) throws CTdException {
		CResponseData resp = (CResponseData) m_htRespDataToResp.get(response);
		if (resp != null) {
			synchronized (resp) {
				// removed is set under the lock before the entries leave the tables, so a run
				// holding an older copy skips this response.
				resp.removed = true;
				m_htRespDataToResp.remove(response);

				// Handle un authenticated requests
				if (resp.reqMetaData != null) {
					m_htMetaDataToResp
							.remove(new CResponseKey(resp.reqMetaData));
					// false tells the caller that output went through the tracer. A response
					// without meta data always returns true here.
					if (resp.switchedToDbTracer) {
						return false;
					}
				}
				return true;
			}
		}
		// An unregistered response, or a second stopPump on the same response, returns false.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean addProgressMessage(IRequestMetaData reqMetaData,
			IMessageTracer.IMessage message) throws CTdException {

		// Only PROGRESS messages may be queued; any other type is rejected and logged.
		if (!EnResponseType.PROGRESS.equals(message.getResponseType())) {
			CLogManager.getLogger(getClass().getName()).warning("CKeepAlive",
					"addProgressMessages", "progress messages included response");
			return false;
		}
		List messages = new ArrayList(1);
		messages.add(message);
		return addProgressMessages(reqMetaData, messages);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean addProgressMessages(IRequestMetaData reqMetaData,
			List messages) throws CTdException {

		// Requests without meta data are never registered by key, so they cannot receive messages.
		if (reqMetaData == null) {
			return false;
		}

		CResponseData resp = (CResponseData) m_htMetaDataToResp
				.get(new CResponseKey(reqMetaData));
		if (resp == null) {
			return false;
		}
		// The lock keeps perform from sending and clearing the list while messages are being
		// appended. Elements are copied in, so the caller's list is not kept.
		synchronized (resp) {
			if (resp.progressMessages == null) {
				resp.progressMessages = new ArrayList();
			}
			resp.progressMessages.addAll(messages);
		}

		return true;
	}

	/**
	 * Generates the response text with progress content, each message
	 * preceded by its header.
	 * @param progressMessages messages to write
	 * @param response response data the messages belong to
	 * @return the progress content
	 * @throws IOException
	 */
	private String progressMessagesToString(List progressMessages,
			CResponseData response) throws IOException {
		StringBuffer result = new StringBuffer();
		for (Iterator iter = progressMessages.iterator(); iter.hasNext();) {
			Object o = iter.next();
			if (!(o instanceof IMessageTracer.IMessage)) {
				continue;
			}

			IMessageTracer.IMessage message = (IMessageTracer.IMessage) o;
			// The header size comes from getResponseLength for this servlet response, not from the
			// String length.
			String header = createResponseHeader(message.getResponseType(),
					CTdGeneralFunctions.getResponseLength(message
							.getMessageBody(), response.response),
					(Properties) null);

			result.append(header).append(message.getMessageBody());
		}

		return result.toString();
	}

	/**
	 * Builds a header of the form {@code <type,size[,name=value,...]>}.
	 *
	 * @param responseType
	 *            type of the response
	 * @param responseSize
	 *            length of the response body
	 * @param props
	 *            optional properties appended to the header
	 * @return the header
	 */
	private String createResponseHeader(EnResponseType responseType,
			long responseSize, Properties props) {
		// Example: type name T, size 12, properties a=1 and b=2 give "<T,12,a=1,b=2>". The order
		// of properties follows the key set iteration, which is not fixed.
		String propsAsString = "";
		if (props != null) {
			// collect all properties
			Iterator keys = props.keySet().iterator();
			while (keys.hasNext()) {
				String propName = (String) keys.next();
				String nameValuePair = new StringBuffer(propName).append("=")
						.append(props.getProperty(propName)).toString();
				if (propsAsString.length() > 0) {
					propsAsString = new StringBuffer(propsAsString)
							.append(",").append(nameValuePair).toString();
				} else {
					propsAsString = nameValuePair;
				}
			}
		}

		String header = new StringBuffer("<")
				.append(responseType.getName()).append(",").append(
						responseSize).toString();
		if (propsAsString.length() > 0) {
			header = new StringBuffer(header).append(",").append(propsAsString).toString();
		}
		header = new StringBuffer(header).append(">").toString();

		return header;
	}

	/**
	 * Send Message Tracer switch tag to client through socket, close the
	 * writer, and update state of response data so that further responses are
	 * performed with database tracer.
	 *
	 * @param resp
	 *            response data to switch reply method
	 */
	private void switchToDbTracer(CResponseData resp) {
		// alter state of response data to indicate global state that kind of
		// response
		// should be performed for this response holder.
		resp.switchedToDbTracer = true;
		
		// The writer is closed after the switch tag, so no further socket output is possible. A
		// failure is only logged; the flag is already set.
		try {
			PrintWriter out = CTdGeneralFunctions.getHttpResponseWriter(resp.response);
			out.print(SWITCH_STR);
			out.close();
		} catch (Exception e) {
			if (CLogManager.getLogger(getClass().getName()).isLoggable(
					EnLogLevel.ERR)) {
				CLogManager.getLogger(getClass().getName()).error("CKeepAlive",
						"switchToDbTracer", "print response failed", e);
			}
		}
	}

	/**
	 * Send response data through database tracer method by first collecting all
	 * messages inserted to internal hashtable.
	 *
	 * @param response
	 *            data of response to be sent through tracer
	 * @throws CTdException
	 *             thrown if an error occur.
	 * @see CDbMessageTracer
	 */
	private void writeToTracer(CResponseData response) throws CTdException {
		if (response.reqMetaData == null) {
			throw new IllegalArgumentException(
					"Failed to write response - required request meta data is unavailable");
		}

		List progressMessages = null;

		// collect all progress messages for specified response
		if (response.progressMessages != null) {
			progressMessages = combineProgressMessages(response.progressMessages);
		} else {
			// With nothing queued, a single empty PROGRESS message is sent so the client still
			// hears from the request.
			progressMessages = new ArrayList(1);
			progressMessages.add(new com.melsaro.optane.core.progress.CMessage(EnResponseType.PROGRESS, ""));
		}

		// send all message using database tracer
		CDbMessageTracer.getInstance().addMessages(response.reqMetaData,
				progressMessages);

		// Cleared only after addMessages returns. If it throws, the messages stay queued for the
		// next run.
		response.progressMessages = null;
	}

	/**
	 * Send response data through opened socket to user.
	 *
	 * @param response
	 *            data of response to send to user
	 * @exception IOException
	 *                occurred when unable write to socket.
	 */
	private void writeToSocket(CResponseData response) throws IOException {

		List progressMessages = null;

		// collect all progress messages for specified response
		if (response.progressMessages != null) {
			progressMessages = combineProgressMessages(response.progressMessages);
		}
		else {
			progressMessages = new ArrayList(1);
			progressMessages.add(new com.melsaro.optane.core.progress.CMessage(EnResponseType.PROGRESS, ""));
		}

		// write progress content
		String s = progressMessagesToString(progressMessages, response);
		PrintWriter out = CTdGeneralFunctions.getHttpResponseWriter(response.response);
		out.print(s);
		// PrintWriter does not throw IOException, so checkError, which also flushes, is the only
		// way to see a write failure. The messages stay queued, so the tracer fallback in perform
		// sends them.
		if (out.checkError()) {
			// the writer could not write to the HTTP response
			throw new CTdException("Failed to flush response");
		}

		response.progressMessages = null;
		String requestDataForLog = " [Un authenticated request]";
		if (response.reqMetaData != null) {
			requestDataForLog = new StringBuffer(" [session_id:").append(
					response.reqMetaData.getSessionId()).append("]").append(
					"[call_id:").append(response.reqMetaData.getCallId())
					.append("]").append("[func_id:").append(
							response.reqMetaData.getFuncId()).append("]")
					.toString();
		}
		CLogManager.getLogger(getClass().getName()).debug(
				"CKeepAliveJob",
				"perform",
				new StringBuffer("Progress data '").append(s).append(
						"' was sent successfully.").append(requestDataForLog)
						.toString());

	}

	/**
	 * Combine all progress messages into one message representing a FileRec
	 * that contains all original progress message bodies.
	 *
	 * @param messages
	 *            list of all progress messages.
	 * @return a list starting with the unified progress message (if any),
	 *         followed by messages that could not be combined.
	 * @throws CTdFrecException
	 *             thrown when file rec error occur
	 */
	private List combineProgressMessages(List messages)
			throws CTdFrecException {
		// The result starts with one combined message. Messages that are not PROGRESS, or that
		// have an empty body, follow in their original order. Entries that are not IMessage are
		// dropped. Example: three non-empty progress bodies become one message with SIZE 3.
		List result = new ArrayList();
		IFileRec frec = new CFileRec();
		for (Iterator iter = messages.iterator(); iter.hasNext();) {
			Object o = iter.next();
			if (!(o instanceof IMessageTracer.IMessage)) {
				CLogManager.getLogger(getClass().getName()).warning(
						getClass().getName(), "combineProgressMessages",
						new StringBuffer(
								"message list contained wrong message type ("
										+ o.getClass().getName() + ")")
								.toString());
				continue;
			}

			IMessageTracer.IMessage message = (IMessageTracer.IMessage) o;
			if (!EnResponseType.PROGRESS.equals(message
					.getResponseType())
					|| message.getMessageBody().length() <= 0) {
				CLogManager
						.getLogger(getClass().getName())
						.warning(
								getClass().getName(),
								"combineProgressMessages",
								new StringBuffer(
										"message list contained message with response type "
												+ message.getResponseType()
														.getName()
												+ " when body size "
												+ message.getMessageBody()
														.length()
												+ " when it expects only messages of type "
												+ EnResponseType.PROGRESS.getName()
												+ " with body size greater than zero")
										.toString());
				result.add(message);
				continue;
			}

			// create file rec to create an all_progress_messages record with
			// all
			// messages as sub file recs
			frec.addNewRecord();
			frec.addItem("STRING", message.getMessageBody());
		}

		// With no combinable message, only the leftovers are returned, which may be an empty list.
		if (frec.getNumberOfRecords() <= 0) {
			return result;
		}

		IFileRec progressFrec = new CFileRec();
		progressFrec.addItem("SIZE", frec.getNumberOfRecords());
		progressFrec.addItem("DATA", frec.toString());
		String progressBody = progressFrec.toString();
		IMessageTracer.IMessage message = new com.melsaro.optane.core.progress.CMessage(EnResponseType.PROGRESS,
				progressBody);
		result.add(0, message);

		return result;
	}
}
