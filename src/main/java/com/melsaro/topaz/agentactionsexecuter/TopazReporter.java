package com.melsaro.topaz.agentactionsexecuter;

import com.melsaro.topaz.agentactionsexecuter.ApacheHttpClientUtils.ApacheHttpMethod;
import com.melsaro.topaz.agentactionsexecuter.ApacheHttpClientUtils.ApacheHttpUtils;
import com.melsaro.topaz.agentactionsexecuter.ApacheHttpClientUtils.HTTPRequestSettings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.NameValuePair;

/**
 * Sends progress reports to Topaz. 
 */
public class TopazReporter extends Thread
{
	/**
	 * Created lazily by getInstance(); the constructor starts the reporting thread, so at most one
	 * reporter thread runs per class loader.
	 */
	private static TopazReporter instance = null;
	
	private ArgumentsContainer args = null;
	private Logger logger = null;
	private Logger mainLogger = null;
	
	private UpdateProgressURL updateProgressUrl = null;
	/**
	 * Set by stopReporting() and read by the reporter thread outside any lock, so the thread may
	 * only see a change at its next one-second wake-up.
	 */
	private boolean stopReportingFlag = false;

	/**
	 * Holds at most one pending report per action id; later updates for the same action merge into
	 * the pending entry rather than queueing behind it.
	 */
	private ReportsQueue reportsQueue = new ReportsQueue();
	
	private URLProperties adminServerUrlProps = null; 
	
	/**
	 * Constructs the reporter and starts its thread. 
	 */
	private TopazReporter() throws ExecuterException, IOException
	{
		// Names the thread "TopazReporter", so it can be picked out in thread dumps.
		super("TopazReporter");
		
		args = ArgumentsContainer.getInstance();
		logger = ExecuterLogger.getLogger();
		mainLogger = ExecuterLogger.getLogger();
		updateProgressUrl = new UpdateProgressURL();
		adminServerUrlProps = args.getAdminServerUrlProps();

		// The thread starts before the constructor returns, so run() can begin before the instance
		// is published; every field it reads is assigned above this line.
		start();
	}
	
	
	/**
	 * Creates an instance of the singleton 'TopazReporter'
	 * if needed, and returns it.
	 * 
	 * @return The singleton instance of the TopazReporter.
	 */
	public static TopazReporter getInstance() throws ExecuterException, IOException
	{
		// Double-checked lazy creation; the lock is the cached Class object, which is resolved by
		// name on first use.
		if (instance == null)
		{
			synchronized (topazReporterClass != null ? 
					 	  topazReporterClass : 
				     	  (topazReporterClass = classForName(
				     	  "com.melsaro.topaz.agentactionsexecuter.TopazReporter")))
			{
				if (instance == null) 
					instance = new TopazReporter();
			}
		}
		
		return instance;
	}
	
	
	/**
	 * Marks the current action status as success.
	 */
	public void reportSuccess()
	{
	    // Queue first, then notify: the thread drains the queue on waking, so the report is
	    // already there when it looks.
	    reportsQueue.addSuccessReport(args.getCurActionId());

		synchronized(this)
		{
			notify();
		}
	}
	
	
	/**
	 * Marks the current action status as failed.
	 * 
	 * @param t A throwable instance with the details 
	 * 			of the failure.
	 */
	public void reportFailure(Throwable t)
	{
		// A null throwable produces no report at all, and the action status is left as it was.
		if (t == null) 
			return;
		
		StringBuffer errorDesc = new StringBuffer();
		
		// ExecuterException messages are used as they are; other throwables go through toString(),
		// which puts the class name in front of the message.
		if (t instanceof ExecuterException)
			errorDesc.append(t.getMessage());
		else
			errorDesc.append(t.toString());
		
		Throwable cause = t.getCause();
		if (cause != null)
		{
			errorDesc.append(" - ").append(cause.toString());
		}
		
		reportFailure(errorDesc.toString(), -1, null);
	}
	
	
	/**
	 * Marks the current action status as failed.
	 * 
	 * @param errorDesc A description of the error.
	 * @param errorCode An integer representing the error code.
	 */	
	public void reportFailure(String errorDesc, int errorCode)
	{
		reportFailure(errorDesc, errorCode, null);
	}
	
	
	/**
	 * Marks the current action status as failed.
	 * 
	 * @param errorDesc A description of the error.
	 * @param errorCode An integer representing the error code.
	 * @param t A throwable instance with the 
	 * 			details of the failure.
	 */	
	public void reportFailure(String errorDesc, int errorCode, Throwable t)
	{
		// With t null, only errorDesc is kept; a null errorDesc turns into the text "null" here.
		String fullErrorDesc = new StringBuffer().append(errorDesc).
		append(t == null ? "" : " - " + t.getMessage()).toString();
		
	    reportsQueue.addFailureReport(args.getCurActionId(), fullErrorDesc, errorCode);

		synchronized(this)
		{
			notify();
		}
	}


	/**
	 * Marks the current action status as failed.
	 *  
	 * @param step The current step of the action.
	 * @param progress The current progress of the action.
	 * @param errorDesc A description of the error.
	 * @param errorCode An integer representing the error code.
	 */	
	public void reportFailure(String step, int progress, String errorDesc, int errorCode)
	{
		reportsQueue.addFailureReport(args.getCurActionId(), step, progress, errorDesc, errorCode);

		synchronized(this)
		{
			notify();
		}
	}
	

	/**
	 * Updates the the current action step and/or progress and/or additional 
	 * progress log line.
	 * 
	 * @param status The current status of the action.
	 * @param step The current step of the action.
	 * @param progress The current progress of the action.
	 * @param progressLog An additional progress log line. 
	 * @param errorDesc A description of the error.
	 * @param errorCode An integer representing the error code.
	 */
	public void updateProgress(String status, String step, int progress, String progressLog, 
							   String errorDesc, int errorCode)
	{
	    reportsQueue.addReport(args.getCurActionId(), status, 
	                            step, progress, progressLog, errorDesc, errorCode);

		synchronized(this)
		{
			notify();
		}
	}


	/**
	 * Updates the the current action step and/or progress and/or additional 
	 * progress log line.
	 * 
	 * @param step The current step of the action.
	 * @param progress The current progress of the action.
	 * @param progressLog An additional progress log line. 
	 */
	public void updateProgress(String step, int progress, String progressLog)
	{
	    reportsQueue.addReport(args.getCurActionId(), step, progress, progressLog);

		synchronized(this)
		{
			notify();
		}
	}
	
	
	/**
	 * Updates the the current action step and/or progress and/or additional 
	 * progress log line.
	 * 
	 * @param progressLog An additional progress log line. 
	 */
	public void updateProgress(String progressLog)
	{
	    reportsQueue.addReport(args.getCurActionId(), progressLog);

		synchronized(this)
		{
			notify();
		}
	}
	
	
    /**
     * The thread main method.
     */
	public void run()
	{
		// Loops until a stop is requested and the queue is empty; pending reports are still sent
		// after stopReporting() is called.
		while (true)
		{
			reportProgressIfAvailable();
			
			// The notify wakes the caller blocked in stopReporting(), so it does not have to sit
			// out its full ten-second wait.
			if (stopReportingFlag && !reportsQueue.hasReports())
			{
				synchronized (this)
				{
					notify();
				}
				
				break;
			}
			
			try
			{
            	System.out.println("TopazReporter::run - waiting...");
				synchronized(this)
				{
					// The one-second timeout bounds the delay when a notify comes before this wait
					// starts, and it lets the stop flag be polled.
					wait(1000);
				}
			}
			catch (InterruptedException e)
			{
			}
		}
	}
	
	
	/**
	 * Sends the flag 'stopReportingFlag' to the thread to make
	 * it finish. 
	 */
	public void stopReporting()
	{
		// The flag is set before the notify, so a thread woken by it sees the stop request on its
		// next check.
		stopReportingFlag = true;
		synchronized(this)
		{
			notify();
		}
		
		synchronized(this)
		{
			try
			{
				logger.info("Waiting for reporter thread to finish...");
				// Waits at most ten seconds for the thread to drain the queue; if it has not
				// finished by then, this returns anyway and reporting may still be running.
				wait(10000);
			}
			catch (InterruptedException e)
			{
			}
		}
	}
	
	
	/**
	 * Reports the progress of all actions that have 
	 * progress changes waiting for posting. 
	 */
	private void reportProgressIfAvailable()
	{
		// Drains the queue completely, one action at a time; reports added during the drain are
		// picked up in the same pass.
		ProgressData data = null;
		
		do
		{
			data = reportsQueue.getReport();
			if (data != null) 
			{
				reportProgress(data.actionId, data.status, data.step, data.progress, data.progressLog.toString(), 
							   data.errorDesc, data.errorCode);
			}
		}
		while (data != null);
	}

	
	/**
	 * Prepares the progress information and calls the method that
	 * reports it using apache to Topaz.
	 * 
	 * @param actionId The action Id of the action to report.
	 * @param step The current step of the action.
	 * @param progress The current progress of the action.
	 * @param progressLog The action progress log. 
	 */
	private void reportProgress(int actionId, String status, String step, int progress, 
						 	    String progressLog, String errorDesc, int errorCode)
	{
	    Level logLevel = Level.INFO;
		StringBuffer logMsg = new StringBuffer();

	    logMsg.append("Progress: Action Id = ").append(actionId);
	    logMsg.append(", Status = ").append(status);
	    logMsg.append(", Step = ").append(step);
	    logMsg.append(", Progress = ").append(progress).append("%");
	    if ((progressLog != null) && (progressLog.length() > 0))
	    	logMsg.append("\nLog = ").append(progressLog);
	    if ((errorDesc != null) && (errorDesc.length() > 0))
	    {
	    	logLevel = Level.WARNING;
	    	logMsg.append("\nError description = ").append(errorDesc);
	    }
		
		logger.log(logLevel, logMsg.toString());
		
		// A missing status is still sent; it is only logged as a warning.
		if ((status == null) || (status.length() == 0))
		{
			logger.warning("reportProgress: Status is unknown !!!");
		}

		// Any failure, including runtime errors, is logged and swallowed, so one failed post never
		// stops the reporter thread.
		try
		{
			reportProgressApache(actionId, status, step, progress, progressLog, 
								 errorDesc, errorCode);
		}
		catch (Throwable t)
		{
			logger.log(Level.SEVERE, "Failed to report progress to Topaz", t);
		}
	}


	/**
	 * Uses the Apache HTTP Commons API to report the progress of
	 * the given action to Topaz.
	 * 
	 * @param actionId The action Id of the action to report.
	 * @param step The current step of the action.
	 * @param progress The current progress of the action.
	 * @param progressLog The action progress log. 
	 */
	private void reportProgressApache(int actionId, String status, String step, 
									  int progress, String progressLog,
								      String errorDesc, int errorCode)
		throws IOException, ExecuterException
	{
		/*
		 * We pass all parameters of the API in a single named/valued pair 
		 * whose name is 'apiargs' and value is all the xml of the parameters. 
		 */
		updateProgressUrl.setParams(actionId, status, step, progress, progressLog, 
									errorDesc, errorCode);
		// The settings are built after setParams, because the URL embeds the SOAP text that
		// setParams has just encoded.
		HTTPRequestSettings requestSettings = buildHttpRequestSettings();
		String soap = updateProgressUrl.getParamsAsSoap();
		NameValuePair nameValuePair = new NameValuePair("apiargs", soap);
		NameValuePair[] nameValuePairArray = { nameValuePair };
		
		ApacheHttpMethod method = ApacheHttpUtils.postPairs(requestSettings, nameValuePairArray);		
		
		byte[] responseBytes = null;

		// Only an HTTP 200 response body is read; for any other status, responseBytes stays null.
		if (method.getStatusCode() == 200)
		{
			responseBytes = method.getResponseBody();
		}
		else
		{
			logger.severe("Failed to retrieve a response from api_invoke().");
		}
		
		// Uses the platform default charset. The post counts as successful only when the body is
		// exactly "OK".
		String result = new String(responseBytes);
		
		if (result.equals("OK"))
		{
			logger.info("Progress was reported successfully to Topaz");
		}
		else
		{
			logger.warning("Failed to report progress to Topaz: " + result);
		}
	}
	
	
	/**
	 * Constructs the HTTP request settings that will be later used
	 * for connecting to the Admin Server.  
	 * 
	 * @return The admin server request settings data structure.
	 */
	private HTTPRequestSettings buildHttpRequestSettings() throws IOException
	{
		// Changes the shared admin-server properties object in place, so its URL always ends up as
		// that of the last report.
		adminServerUrlProps.setUrl(new URL(updateProgressUrl.getURL()));
		HTTPRequestSettings requestSettings = new HTTPRequestSettings(adminServerUrlProps);
		return requestSettings;
	}

	
	/**
	 * Contains the URL to which we post the progress update to Topaz.
	 */
	private class UpdateProgressURL
	{
		private String urlPrefix = null;
		private String actionId = null;
		private String status = null;
		private String step = null;
		private String progress = null;
		private String progressLog = null;
		private String errorDesc = null;
		private String errorCode = null;
		private String soap = null;
		
		/**
		 * All reports go to the same business process and method; only the parameter elements that
		 * follow change between reports.
		 */
		private static final String SOAP_PREFIX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
												  "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" " + 
                                                  "SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" + 
												  "<SOAP-ENV:Body>" + 
												  "<PersistentVariantMap>" + 
												  "<API_NAME>api_name</API_NAME>" + 
												  "<TMCBizProcessName>DataCollect</TMCBizProcessName>" + 
												  "<TMCBizProcessMethod>updateHostRemoteActionProgress</TMCBizProcessMethod>";
		
		private static final String SOAP_SUFFIX = "</PersistentVariantMap>" + 
												  "</SOAP-ENV:Body>" + 
												  "</SOAP-ENV:Envelope>";		

		/**
		 * Builds the progress update URL.
		 */
		public UpdateProgressURL() throws ExecuterException
		{
			final String adminServerUrl = args.getAdminServerUrl();
			
			urlPrefix = new StringBuffer().
							append(adminServerUrl).
							append(adminServerUrl.endsWith("/") ? "" : "/").
							append("topaz_api/api_invoke.asp?apiargs=").
							toString();
		}
		
		
		/**
		 * Sets the parameters of the URL (the API parameters
		 * that have to be sent to Topaz).
		 * 
		 * @param actionId The ID of the progressing action.
		 * @param step The current step of the action.
		 * @param progress The current progress of the action.
		 * @param progressLog The log that is to be added to the log of the action. 
		 * @param errorDesc A description of the error.
		 * @param errorCode An integer representing the error code.
		 */
		public void setParams(int actionId, String status, String step, int progress, String progressLog,
				 			  String errorDesc, int errorCode) throws UnsupportedEncodingException
		{
			this.actionId = String.valueOf(actionId);
			this.status = status;
			this.step = step;
			this.progress = String.valueOf(progress);
			this.progressLog = progressLog;
			this.errorDesc = errorDesc;
			// An int error code is always present; -1 and 0 are sent as the text "-1" and "0".
			this.errorCode = String.valueOf(errorCode);
			
			// The SOAP text is built once per setParams call; getURL and getParamsAsSoap both
			// return that cached value.
			buildSoap();
		}

		
		/**
		 * Get the API URL according to the action that is currently
		 * being executed.
		 * 
		 * @return The API URL according to the action that is currently
		 *		   being executed.
		 */
		public String getURL() throws UnsupportedEncodingException
		{
			// The URL repeats the URL-encoded SOAP that is also posted as the "apiargs" pair, so
			// large logs make long URLs.
			return new StringBuffer().append(urlPrefix).
								      append(soap).
								      toString();
		}
		

		/**
		 * Get the parameters of the URL in a SOAP string format.
		 * 
		 * @return The parameters of the URL in a SOAP string format.
		 */
		public String getParamsAsSoap()
		{
			return soap;
		}
		

		/**
		 * Generates a SOAP formatted string containing all update 
		 * progress parameters, such as: status, step etc. 
		 */
		private void buildSoap() throws UnsupportedEncodingException
		{
			StringBuffer sbSoap = new StringBuffer();
			
			sbSoap.append(SOAP_PREFIX);
			appendParam(sbSoap, "actionId", this.actionId);
			appendParam(sbSoap, "status", this.status);
			appendParam(sbSoap, "step", this.step);
			appendParam(sbSoap, "progress", this.progress);
			appendParam(sbSoap, "log", this.progressLog);
			appendParam(sbSoap, "errorCode", this.errorCode);
			appendParam(sbSoap, "errorDesc", this.errorDesc);
			sbSoap.append(SOAP_SUFFIX);
			
			// Logs the raw XML before URL encoding, progress log included.
			TopazReporter.this.logger.info(sbSoap.toString());
			
			// The text is UTF-8 URL-encoded: spaces become "+" and "<" becomes "%3C".
			soap = URLEncoder.encode(sbSoap.toString(), "UTF-8");
		}
		
		
		/**
		 * Appends a single XML line containing a parameter name 
		 * and its value. For example: <log>Line 1</log>.
		 * 
		 * @param soap A buffer where the parameter line will 
		 * 			   be placed in.
		 * @param paramName The parameter name.
		 * @param paramValue The parameter value.
		 */
		private void appendParam(StringBuffer soap, String paramName, String paramValue)
		{
			soap.append("<").append(paramName).append(">");
			// A null value is written as the text "null" inside the element, not as an empty
			// element.
			soap.append(paramValue == null ? null : escapeXml(paramValue)).append("</").append(paramName).append(">");
		}
		
		
		/**
		 * Escapes the XML markup characters of a parameter value.
		 * 
		 * @param value The value to escape.
		 * @return The escaped value.
		 */
		private String escapeXml(String value)
		{
			// Only &, < and > are escaped; quotes pass through, which suits element content but
			// not attribute values.
			StringBuffer escaped = new StringBuffer();
			for (int i = 0; i < value.length(); i++)
			{
				char c = value.charAt(i);
				switch (c)
				{
					case '&': escaped.append("&amp;"); break;
					case '<': escaped.append("&lt;"); break;
					case '>': escaped.append("&gt;"); break;
					default: escaped.append(c);
				}
			}
			return escaped.toString();
		}
	}
	
	
	/**
	 * Contains all progress data that will be sent out to Topaz.
	 */
	private class ProgressData
	{
		/**
		 * The default status applies to actions that have so far had only step or log updates.
		 */
		public String status = "Running action";
		public String step;
		public int progress;
		/**
		 * The log grows with every line added and is resent in full with each report, since the
		 * queue keeps the whole history.
		 */
		public StringBuffer progressLog = new StringBuffer();
		public String errorDesc;
		public int errorCode = 0;
		
		public int actionId;
		
		
		/**
		 * Creates a copy of the current data.
		 * 
		 * @return An instance with the same data.
		 */
		public ProgressData cloneObj()
		{
			ProgressData data = new ProgressData();
			data.actionId = this.actionId;
			// The log is not passed here; it is copied separately below
			data.updateData(this.status, this.step, this.progress, null, this.errorDesc, this.errorCode);
			// Copying the log separately gives the clone its own buffer, so appends to the copy
			// never reach the original.
			data.progressLog = new StringBuffer(this.progressLog.toString());
			
			return data;
		}

		
		/**
		 * Updates the data in the instance.
		 * 
		 * @param status The current status of the action.
		 * @param step The current step of the action.
		 * @param progress The current progress of the action.
		 * @param progressLine A line of the log to add to the progress log. 
		 * @param errorDesc A description of the error.
		 * @param errorCode An integer representing the error code.
		 */
		public void updateData(String status, String step, int progress, String progressLine, 
							   String errorDesc, int errorCode)
		{
			// A null status throws NullPointerException here; every caller in this class passes a
			// literal string or an argument.
			this.status = new String(status);
			// A null errorDesc keeps the earlier description, so a failure text stays on later
			// reports unless it is overwritten.
			if (errorDesc != null)
			{
				this.errorDesc = new String(errorDesc);
			}
			this.errorCode = errorCode;
			updateData(step, progress, progressLine);
		}
		
		
		/**
		 * Updates the data in the instance.
		 * 
		 * @param step The current step of the action.
		 * @param progress The current progress of the action.
		 * @param progressLine A line of the log to add to the progress log. 
		 */
		public void updateData(String step, int progress, String progressLine)
		{
			// A null step keeps the previous step, but progress is always overwritten.
			if (step != null)
			{
				this.step = new String(step);
			}
			this.progress = progress;
			addProgressLine(progressLine);
		}


		/**
		 * Updates the data in the instance.
		 *
		 * @param status The current status of the action.
		 * @param progressLine A line of the log to add to the progress log. 
		 * @param errorDesc A description of the error.
		 * @param errorCode An integer representing the error code.
		 */
		public void updateData(String status, String progressLine, String errorDesc, int errorCode)
		{
			this.status = new String(status);
			addProgressLine(progressLine);
			if (errorDesc != null)
			{
				this.errorDesc = new String(errorDesc);
			}
			this.errorCode = errorCode;
		}
		
		
		/**
		 * Adds a line to the progress log of the current action instance.
		 * 
		 * @param progressLine The line to add to the progress log.
		 */
		private void addProgressLine(String progressLine)
		{
			// Null or empty lines are skipped; each other line gets a local date and time prefix
			// and a trailing newline.
			if ((progressLine != null) && (progressLine.length() > 0))
			{
				progressLog.append(MessageFormat.format("{0,date} {0,time}: {1}\n", 
											new Object[] { new Date(), progressLine }));
				System.out.println("--------------(add)" + progressLog.toString() + ", line = " + progressLine);
			}
		}
	}
	
	
	/**
	 * Contains all the reports that are to be sent to Topaz. 
	 */
	private class ReportsQueue
	{
		/**
		 * Both maps are keyed by Integer action id. reportsMap holds the reports still to be sent;
		 * reportedActionsMap holds the last state that was sent, as the base for later updates.
		 */
		private HashMap reportsMap = new HashMap();
		private HashMap reportedActionsMap = new HashMap();

		public boolean hasReports()
		{
			boolean doHasReports = false;
			
			synchronized (reportsMap)
			{
				doHasReports = reportsMap.size() > 0;	
			}
			
			return doHasReports; 
		}
		
		
		/**
		 * Returns the first report that is to be sent to Topaz, if it exists.
		 * Otherwise returns null.
		 * 
		 * @return A report data instance if a report exists that is to be sent 
		 * 		   out to Topaz. Otherwise returns null.
		 */
		public ProgressData getReport()
		{
			ProgressData data = null;
			
			// First, get a single report and remove it from the list of reports
			synchronized (reportsMap)
			{
				if (reportsMap.size() > 0)
				{
					Iterator iter = reportsMap.values().iterator();
					if (iter.hasNext())
					{
						// Which action comes first follows HashMap iteration order, not the order
						// in which reports arrived.
						data = ((ProgressData)iter.next()).cloneObj();
						reportsMap.remove(new Integer(data.actionId));
					}
				}
			}
			
			// Next, add the report to the list of reported actions 
			if (data != null)
			{
				synchronized (reportedActionsMap)
				{
					// A separate clone is stored here, so the copy handed to the sender is never
					// shared with later updates.
					reportedActionsMap.put(new Integer(data.actionId), data.cloneObj());
				}
			}
				
			return data;
		}
		
		
		/**
		 * Adds the report data to the queue.
		 * 
		 * @param actionId The Id of the action to report.
		 * @param status The current status of the action.
		 * @param step The current step of the action.
		 * @param progress The current progress of the action.
		 * @param progressLog A line that will be added to the progress log of the action.
		 * @param errorDesc A description of the error.
		 * @param errorCode An integer representing the error code.
		 */
		public void addReport(int actionId, String status, String step, int progress, 
				  			  String progressLog, String errorDesc, int errorCode)
		{
			ProgressData data = getExistingData(actionId);
			data.updateData(status, step, progress, progressLog, errorDesc, errorCode);
			
			add(data);
		}
		
		
		/**
		 * Adds the report data to the queue.
		 * 
		 * @param actionId The Id of the action to report.
		 * @param step The current step of the action.
		 * @param progress The current progress of the action.
		 * @param progressLog A line that will be added to the progress log of the action.
		 */
		public void addReport(int actionId, String step, int progress, String progressLog)
		{
			ProgressData data = getExistingData(actionId);
			data.updateData(step, progress, progressLog);
			   
			add(data);
		}
		
		
		/**
		 * Adds the report data to the queue.
		 * 
		 * @param actionId The Id of the action to report.
		 * @param progressLog A line that will be added to the progress log of the action.
		 */
		public void addReport(int actionId, String progressLog)
		{
			ProgressData data = getExistingData(actionId);
			// Passes the current step and progress back in, so only the log line changes.
			data.updateData(data.step, data.progress, progressLog);
			   
			add(data);
		}

		
		/**
		 * Marks the action as 'Finished with error', adds an 
		 * error line to the log and adds the progress to queue.
		 *  
		 * @param actionId The Id of the action to report.
		 * @param errorDesc A description of the error.
		 * @param errorCode An integer containing the error code.
		 */
		public void addFailureReport(int actionId, String errorDesc, int errorCode)
		{
			ProgressData data = getExistingData(actionId);
			data.updateData("Action finished with error", 
							"ERROR: " + errorDesc, 
							errorDesc, errorCode);
			   
			add(data);
		}
		

		/**
		 * Marks the action as 'Finished with error', adds an 
		 * error line to the log and adds the progress to queue.
		 *  
		 * @param actionId The Id of the action to report.
		 * @param step The current step of the action.
		 * @param progress The current progress of the action.
		 * @param errorDesc A description of the error.
		 * @param errorCode An integer containing the error code.
		 */
		public void addFailureReport(int actionId, String step, int progress, String errorDesc, int errorCode)
		{
			ProgressData data = getExistingData(actionId);
			data.updateData("Action finished with error", 
							step, progress, 
							"ERROR: " + errorDesc, 
							errorDesc, errorCode);
			   
			add(data);
		}
		

		/**
		 * Marks the action as successful and adds the progress to 
		 * queue.
		 * 
		 * @param actionId The Id of the action to report.
		 */
		public void addSuccessReport(int actionId)
		{
			ProgressData data = getExistingData(actionId);
			// An empty step string replaces the earlier step, unlike a null step, and progress is
			// forced to 100.
			data.updateData("Action finished successfully", "", 100, 
							"Finished successfully", "", 0);
			
			add(data);
		}
		
		
		/**
		 * Adds a report to the reports queue.
		 * 
		 * @param data A previously set data on the report
		 */
		private void add(ProgressData data)
		{
			synchronized (reportsMap)
			{
				reportsMap.put(new Integer(data.actionId), data);
			}

			logger.info("Progress report for action " + data.actionId + 
					    " was added to the reports queue. Step = " + data.step);
		}
		
		
		/**
		 * Returns a progress data instance to work with for a given 
		 * action ID. 
		 * 
		 * @param actionId The ID of the action for which a progress instance 
		 * 				is to be returned.
		 * @return The progress data instance to be used for the given action.
		 */
		private ProgressData getExistingData(int actionId)
		{
			// The lookup and the later add() use separate locks, so two concurrent updates to one
			// action can overwrite each other.
			ProgressData data = null;
			Integer actionIdInteger = new Integer(actionId);
			
			// Try to get the data from the queue, as it holds data of actions that 
			// were not sent to Topaz yet
			synchronized (reportsMap)
			{
				if (reportsMap.containsKey(actionIdInteger))
				{
				   data = ((ProgressData)reportsMap.get(actionIdInteger)).cloneObj();
				}
			}
			 
			// If data doesn't exist in the queue, try to look for it in the reported actions  
			if (data == null)
			{
				synchronized (reportedActionsMap)
				{
					if (reportedActionsMap.containsKey(actionIdInteger))
					{
						data = ((ProgressData)reportedActionsMap.get(actionIdInteger)).cloneObj();
					}
				}
			}
			
			// No data found, create an instance
			if (data == null)
			{
				data = new ProgressData();
			}
			   
			// Always set the Id
			data.actionId = actionId;
			
			return data;
		}		
	}


	/**
	 * Cached class object used as the lock when creating the singleton.
	 */
    static Class topazReporterClass;

    /**
     * Turns a missing class into NoClassDefFoundError, so callers do not have to handle a checked
     * exception.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }	
}
