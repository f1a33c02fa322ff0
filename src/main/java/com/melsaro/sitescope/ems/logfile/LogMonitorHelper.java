/*
 * Connects a monitor's lifecycle to its generic probe and its LogFileSource.
 * onStartMonitor(context) stores the context and starts the probe with the event source and the
 * configuration file path, converting each failure into EMSMonitorException. onStopMonitor shuts
 * the probe down through the same stored context. onForwardAlerts matches one line against an
 * expression and, on success, asks the source for an event and pushes it to the probe. Every later
 * call reads the stored context, so onStartMonitor(context) must come first.
 */
package com.melsaro.sitescope.ems.logfile;

import COM.freshtech.SiteScope.Monitor;
import COM.freshtech.Utils.TextUtils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.monitors.EMSMonitorException;
import com.melsaro.sitescope.ems.core.monitors.EmsMonitorContext;
import com.melsaro.sitescope.ems.core.monitors.helpers.StatelessMonitorHelper;
import com.melsaro.sitescope.ems.core.probe.Probe;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;

import java.io.IOException;

import jgl.Array;

public class LogMonitorHelper extends StatelessMonitorHelper{
	
	private static Log s_Logger = LogFactory.getEasyLog(LogMonitorHelper.class);
	
	/**
	 * Set only by onStartMonitor(EmsMonitorContext). onStopMonitor and onForwardAlerts dereference
	 * it, so calling either before it is set throws NullPointerException.
	 */
	private EmsMonitorContext context;
	
	public LogMonitorHelper(String a_sMonitorID) {
		super(a_sMonitorID);
		
	}

	/**
	 * @see com.melsaro.sitescope.ems.core.monitors.helpers.StatelessMonitorHelper#onStartMonitor()
	 */
	public EmsMonitorContext onStartMonitor() throws EMSMonitorException
	{
		// The no-argument variant does no startup work and returns no context; the overload that
		// takes a context does the actual start.
		return null;
	}
	
	public void onStartMonitor(EmsMonitorContext a_objContext) throws EMSMonitorException
	{
		s_Logger.debug("enter LogMonitorHelper.onStartMonitor");
		this.context= a_objContext;
		s_Logger.debug("calling generic startUp with :" + a_objContext.getConfigFilePath());
		// IOException and CompilationError are caught before Throwable so they keep their specific
		// messages. Any other error, including runtime exceptions and Errors, is wrapped as an
		// unknown startup error.
		try{
			a_objContext.getGenericProbe().startUp(a_objContext.getEventSource(), a_objContext.getConfigFilePath());
			
		}
		catch (IOException ioe) {
			throw new EMSMonitorException("File " + a_objContext.getConfigFilePath() + " not found or could not be read", ioe);
		}
		catch(CompilationError compilationError){
			String errorMessage = "Error found in config file: " + compilationError.getMessage();
			throw new EMSMonitorException(errorMessage, compilationError);
			
		}
		catch(Throwable throwable){
			throw new EMSMonitorException("Unknown error occoured on startup", throwable);
		}
		s_Logger.debug("exit LogMonitorHelper.onStartMonitor");
	}
	
	/**
	 * @see com.melsaro.sitescope.ems.core.monitors.helpers.StatelessMonitorHelper#onStopMonitor()
	 */
	public void onStopMonitor() throws EMSMonitorException
	{
		s_Logger.debug("enter LogMonitorHelper.onStopMonitor()");
		this.context.getGenericProbe().shutdown();
		s_Logger.debug("exit LogMonitorHelper.onStopMonitor()");
		
	}
	
	/**
	 * @see com.melsaro.sitescope.ems.core.monitors.helpers.StatelessMonitorHelper#removeMonitor()
	 */
	public void removeMonitor() throws EMSMonitorException
	{
		
	}
	
	
	public void onUpdate() throws EMSMonitorException
	{
		
	}	
	
	
	/**
	 * Returns the number of events pushed, which is only ever 0 or 1. It is 1 only when
	 * matchExpression reports Monitor.kURLok and the source yields a non-null event. The context's
	 * event source must be a LogFileSource, or the cast throws ClassCastException.
	 */
	public int onForwardAlerts(String message, String ruleFilter, StringBuffer details, long detailsMax, String matchExpression, long lineCount) throws EMSMonitorException
	{
		int totalSent = 0;
		Array matchVals = new Array();
		StringBuffer temp = new StringBuffer();
		LogFileSource source = (LogFileSource) this.context.getEventSource();
		Probe probe = this.context.getGenericProbe();
		// matchVals is filled by this match and then passed to the source, where its elements
		// become the event's group entries.
		int matched = TextUtils.matchExpression(message, matchExpression, matchVals, temp);
		if(matched == Monitor.kURLok){
			AbstractEvent event = source.onMatchedLine(message, matchExpression, matchVals, lineCount);
			if (null != event){
				probe.pushEvent(event);
				totalSent++;
			}
		}
		return totalSent;
	}

}
