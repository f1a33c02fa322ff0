/*
 * Base servlet that writes replies to the client, each framed by a header of the form
 * <type,size[,name=value,...]> and followed by the body. Every reply path first stops the
 * keep-alive pump on the response and then writes the response. A body that cannot be delivered
 * this way is passed to a message tracer, either in memory or in the database, and the log text
 * says the client then pulls it from there. Progress replies join several framed messages into one
 * string and add an empty RESPONSE frame when none is present.
 */
package com.melsaro.optane.core.web;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.exception.CTdExceptions;
import com.melsaro.optane.core.jobs.CJobManager;
import com.melsaro.optane.core.keepalive.CKeepAliveJob;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.progress.CDbMessageTracer;
import com.melsaro.optane.core.progress.CMessage;
import com.melsaro.optane.core.progress.CMessageTracer;
import com.melsaro.optane.core.progress.IMessageTracer;
import com.melsaro.optane.core.webgate.CWebFunctionParams;
import com.melsaro.optane.core.webgate.EnResponseType;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class CAbsServlet extends HttpServlet {
	protected static final String CONTENT_TYPE = "text/html";

	/**
	 * Separates the top message from the nested messages and stack trace in prepareErrorMessage.
	 */
	static final String ERROR_SEPARATOR_DELIMETER = "[ERR_SEP]";

	/**
	 * Called by the servlet container to indicate to a servlet that the servlet is being taken out of service.
	 */
	public void destroy() {
		// shut down background jobs
		CJobManager.getInstance().shutDown();
		// Background jobs are shut down before the container finishes taking the servlet out of
		// service.
		super.destroy();
	}

	protected void returnResponseToClient(CWebFunctionParams functionParams, int retStatus, String retMessage, HttpServletResponse response, IRequestMetaData reqMetaData) {
		PrintWriter out = null;
		String retValue = null;
		try {
			functionParams.setReturnValue(retStatus);
			functionParams.setReturnMessage(retMessage);
			retValue = functionParams.toString(0);

			// The header length is the encoded length reported by getResponseLength for this
			// response, not retValue.length().
			int encodedlength = CTdGeneralFunctions.getResponseLength(retValue, response);
			String respStr = "<R," + encodedlength + ">" + retValue;

			// For a request that has metadata, a false result from stopPump means the body is not
			// written here but handed to CMessageTracer.
			boolean stopPump = CKeepAliveJob.getKeepAlive().stopPump(response);

			if ((reqMetaData == null) || (stopPump)) {
				out = CTdGeneralFunctions.getHttpResponseWriter(response);
				out.print(respStr);

				// PrintWriter does not throw IOExceptions, so checkError flushes the writer and
				// reports whether any write failed.
				boolean flushFailed = out.checkError();
				if (flushFailed) {
					CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "returnResponseToClient",
							"Encountered an error while flushing response to the client. The response will be stored in database for the client to pull");
					// Without request metadata there is nowhere to store the reply, so a failed
					// write is only logged.
					if (reqMetaData != null) {
						CDbMessageTracer.getInstance().addMessage(reqMetaData, new CMessage(EnResponseType.RESPONSE, retValue));
					}
				}
			} else {
				CMessageTracer.getInstance().addMessage(reqMetaData, new CMessage(EnResponseType.RESPONSE, retValue));
			}
		} catch (Exception e) {
			CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "returnResponseToClient", CTdExceptions.getStackTrace(e));
			// retValue is null only if serialization failed, and in that case there is no body to
			// queue.
			if (retValue != null) {
				try {
					CMessageTracer.getInstance().addMessage(reqMetaData, new CMessage(EnResponseType.RESPONSE, retValue));
				} catch (Exception ee) {
					CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "returnResponseToClient",
							CTdExceptions.getStackTrace(ee));
				}
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	protected void returnStreamToClient(HttpServletResponse response, InputStream in, long inputSize, Properties props) {
		BufferedOutputStream bufOut = null;
		try {
			// The header is built before the pump is stopped, so a header failure goes to the
			// catch block before anything has been written.
			String respHeader = createResponseHeader(EnResponseType.DATA, inputSize, props);

			CKeepAliveJob.getKeepAlive().stopPump(response);

			bufOut = new BufferedOutputStream(response.getOutputStream());
			// getBytes() uses the platform default charset.
			bufOut.write(respHeader.getBytes());

			if (in != null) {
				int c = 0;
				// Copies the stream one byte at a time until -1; the buffered stream groups the
				// bytes before they reach the response. The input stream is not closed here.
				while ((c = in.read()) != -1) {
					bufOut.write(c);
				}
			}
			bufOut.flush();
		} catch (Exception e) {
			CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "returnStreamToClient", e.getLocalizedMessage(), e);
		} finally {
			if (bufOut != null) {
				try {
					bufOut.close();
				} catch (Exception e) {
				}
			}
		}
	}

	protected void returnErrorToClient(HttpServletResponse response, Throwable throwable, Properties props) {
		BufferedOutputStream bufOut = null;
		try {
			String errorMessage = prepareErrorMessage(throwable);
			byte[] errorBytes = errorMessage.getBytes();
			// The size is the byte count of the encoded errorMessage.
			String respHeader = createResponseHeader(EnResponseType.ERROR, errorBytes.length, props);

			CKeepAliveJob.getKeepAlive().stopPump(response);

			bufOut = new BufferedOutputStream(response.getOutputStream());
			bufOut.write(respHeader.getBytes());
			bufOut.write(errorBytes);

			CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "returnErrorToClient", errorMessage, throwable);

			bufOut.flush();
		} catch (Exception e) {
			CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "returnErrorToClient", e.getLocalizedMessage(), e);
		} finally {
			if (bufOut != null) {
				try {
					bufOut.close();
				} catch (Exception e) {
				}
			}
		}
	}

	protected void returnProgressToClient(HttpServletResponse response, IRequestMetaData reqMetaData, List progressMessages) {
		try {
			CKeepAliveJob.getKeepAlive().stopPump(response);
			boolean progressContainsResponse = false;
			StringBuffer progressString = new StringBuffer();

			for (Iterator iter = progressMessages.iterator(); iter.hasNext();) {
				Object o = iter.next();
				// Entries that are not IMessage are skipped, but they still count toward
				// progressMessages.size() below.
				if (!(o instanceof IMessageTracer.IMessage))
					continue;

				IMessageTracer.IMessage message = (IMessageTracer.IMessage) o;
				if (EnResponseType.RESPONSE.equals(message.getResponseType())) {
					progressContainsResponse = true;
				}

				// Each message gets its own header, so the client can split the concatenated
				// string by the sizes in the headers.
				int encodedMessagelength = CTdGeneralFunctions.getResponseLength(message.getMessageBody(), response);
				String header = createResponseHeader(message.getResponseType(), encodedMessagelength, null);

				progressString.append(header).append(message.getMessageBody());
			}

			// Example: two progress messages and no RESPONSE message give a final header of "<" +
			// RESPONSE name + ",0,HasProgress=Y>"; an empty list gives HasProgress=N.
			if (!progressContainsResponse) {
				String hasProgress = "N";

				if (progressMessages.size() > 0) {
					hasProgress = "Y";
				}

				Properties attributes = new Properties();
				attributes.setProperty("HasProgress", hasProgress);

				String header = createResponseHeader(EnResponseType.RESPONSE, 0, attributes);
				progressString.append(header);
			}

			returnProgressStringToClient(response, progressString.toString());
		} catch (Exception e) {
			CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "returnProgressToClient", CTdExceptions.getStackTrace(e));
			// If writing fails, the messages are saved through the database tracer instead of
			// being dropped.
			if (reqMetaData != null) {
				try {
					CDbMessageTracer.getInstance().addMessages(reqMetaData, progressMessages);
				} catch (Exception ee) {
					CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "returnProgressToClient", CTdExceptions.getStackTrace(ee));
				}
			}
		}
	}

	protected void askClientToRetry(HttpServletResponse response) {
		// The header has size zero and no body follows it.
		String respStr = "<T,0>";
		PrintWriter out = null;
		try {
			out = response.getWriter();
		} catch (IOException e) {
			CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "askClientToRetry", e.getLocalizedMessage(), e);
			// If no writer can be obtained, nothing is sent to the client.
			return;
		}

		out.print(respStr);
		out.close();
	}

	protected String getRequestString(HttpServletRequest request) {
		InputStreamReader in = null;
		try {
			String encoding = request.getCharacterEncoding();
			// A null or empty request encoding falls back to the platform default charset.
			if ((encoding == null) || (encoding.length() == 0)) {
				in = new InputStreamReader(request.getInputStream());
				/* use default encoding */
			} else {
				in = new InputStreamReader(request.getInputStream(), encoding);
			}

			StringBuffer strbInput = new StringBuffer();
			int bufferLength = 1024;
			char[] buffer = new char[bufferLength];
			int actualNumberOfReadCharacters = 0;
			// Reads in 1024-character chunks until end of stream, so the whole request body is
			// consumed.
			while ((actualNumberOfReadCharacters = in.read(buffer, 0, 1024)) != -1) {
				strbInput.append(buffer, 0, actualNumberOfReadCharacters);
			}

			return strbInput.toString();
		} catch (Exception e) {
			CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "getRequestString", "Failed to get request string", e);
			// Returns an empty string on failure, so callers cannot tell a read error from an
			// empty body.
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	protected static int prepareErrorCode(int origErrCode) {
		// COM_ERROR_BASE - used to translate Java error code to COM error code
		int COM_ERROR_BASE = -2147221504;
		// Example: an origErrCode of 5 gives -2147221499; for any code below -262144 the int sum
		// wraps around to a positive value.
		int comErrCode = origErrCode + COM_ERROR_BASE;
		return comErrCode;
	}

	protected static String prepareErrorMessage(Throwable e) {
		int errCode = CTdExceptions.getTopErrorCode(e);
		// An error code of 1 is left out of the message. Example: code 42 with top message
		// "Failed" gives "Failed (42)[ERR_SEP]Messages:\n...".
		String errCodeStr = (errCode == 1) ? "" : (" (" + Integer.toString(errCode) + ")");

		return CTdExceptions.getTopMessage(e) + errCodeStr + ERROR_SEPARATOR_DELIMETER + "Messages:\n" + CTdExceptions.getNestedMessage(e) + "\nStack Trace:\n"
				+ CTdExceptions.getStackTrace(e);
	}

	protected String createResponseHeader(EnResponseType responseType, long responseSize, Properties props) throws CTdException {
		try {
			String propsAsString = "";
			if (props != null) {
				// Pairs follow the iteration order of the Properties keys, and the cast requires
				// every key to be a String. Example: a single HasProgress=Y entry with size 0
				// gives "<name,0,HasProgress=Y>".
				for (Iterator keys = props.keySet().iterator(); keys.hasNext();) {
					String propName = (String) keys.next();
					String nameValuePair = propName + "=" + props.getProperty(propName);

					if (propsAsString.length() > 0) {
						propsAsString = propsAsString + "," + nameValuePair;
					} else {
						propsAsString = nameValuePair;
					}
				}
			}

			// A null or empty props adds no extra fields, so the header is just "<name,size>".
			String header = "<" + responseType.getName() + "," + responseSize;
			if (propsAsString.length() > 0) {
				header = header + "," + propsAsString;
			}
			header = header + ">";

			return header;
		} catch (Exception e) {
			// Any failure while building the header is wrapped in a CTdException.
			throw new CTdException("Failed to create header for: " + responseType.getName(), e);
		}
	}

	private void returnProgressStringToClient(HttpServletResponse response, String progressString) throws IOException {
		PrintWriter out = null;
		try {
			out = CTdGeneralFunctions.getHttpResponseWriter(response);
		} catch (Exception e) {
			CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "returnProgressStringToClient", e.getLocalizedMessage(), e);
			// Failures are rethrown so that returnProgressToClient's catch block can store the
			// messages in the database.
			throw new CTdException(e);
		}
		out.print(progressString);
		// The writer is not closed here; checkError flushes it and reports whether the print
		// failed.
		boolean flushFailed = out.checkError();
		if (flushFailed)
			throw new CTdException("encountered an error while flushing response to the client");
		else
			CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "returnProgressStringToClient",
					"Progress data '" + progressString + "' was sent successfully.");
	}
}
