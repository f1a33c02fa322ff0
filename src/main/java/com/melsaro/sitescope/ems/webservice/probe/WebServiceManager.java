/*
 * Holds, for one system id, the probe and source that turn incoming messages into probe events,
 * with counters of what was pushed. updateVars must run first: it stores the probe and source and
 * starts the probe, and the forward methods use both. stopProbe shuts both down and clears them,
 * after which forwarding needs another updateVars.
 */
package com.melsaro.sitescope.ems.webservice.probe;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.monitors.EMSMonitorException;
import com.melsaro.sitescope.ems.core.probe.Probe;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;
import com.melsaro.sitescope.ems.webservice.messages.EventMessage;
import com.melsaro.sitescope.ems.webservice.messages.MetricMessage;

import java.io.IOException;

public class WebServiceManager
{
	private AbstractSource source = null;
	private Probe probe = null;
	private StatisticsCollector statCollector;
	private String systemId = null;
	/**
	 * Set by setDisabled and cleared by updateVars; UpdateAction skips managers for which this is
	 * true.
	 */
	private boolean isDisabled = false; 

	
	private static Log logger = LogFactory.getEasyLog(WebServiceManager.class);
	
	public WebServiceManager(String systemId)
	{
		statCollector = new StatisticsCollector();
		this.systemId = systemId;
	}


	
	/**
	 * Each message is cast to EventMessage, converted by the source (which must be a
	 * WebServiceSource), pushed to the probe and counted, so three messages add 3 to the events
	 * count. An exception stops the loop, leaving the earlier messages pushed and counted.
	 */
	public void forwardEvents(Object[] messages)
	{
		for(int i=0; i<messages.length; i++)
		{
			EventMessage message = (EventMessage)messages[i];
			if(logger.isDebugEnabled())
			{
				logger.debug(message.toString());
			}
			WebServiceEvent event = ((WebServiceSource)source).createEvent(message);
			if(event != null)
			{
				probe.pushEvent(event);
				statCollector.incrementEventsCount();
			}
		}
	}
	
	/**
	 * Works like forwardEvents, but builds measurements and adds to the measurements count.
	 */
	public void forwardMetrics(Object[] messages)
	{
		for(int i=0; i<messages.length; i++)
		{
			MetricMessage message = (MetricMessage)messages[i];
			if(logger.isDebugEnabled())
			{
				logger.debug(message.toString());
			}
			WebServiceMetrics measurement = ((WebServiceSource)source).createMeasurement(message);
			if(measurement != null)
			{
				probe.pushEvent(measurement);
				statCollector.incrementMeasurementsCount();
			}
		}
	}
	
	public StatisticsCollector getStatCollector() {
		return statCollector;
	}


	public void setStatCollector(StatisticsCollector statCollector) {
		this.statCollector = statCollector;
	}


	/**
	 * The fields are assigned before startUp, so even when startup fails the manager holds the new
	 * probe and source and is enabled.
	 */
	public void updateVars(Probe probe,AbstractSource source,String systemId, String emsConfigFilePath) throws EMSMonitorException
	{
		setDisabled(false);
		this.probe = probe;
		this.source = source;
		this.systemId = systemId;
		try 
		{			
			probe.startUp(source, emsConfigFilePath);
		}
		catch (IOException ioe)
		{
			throw new EMSMonitorException("File not found or could not be read", ioe); 
		}
		catch (CompilationError compilationError)
		{
			String errorMessage = "Error found in config file: " + compilationError.getMessage();
			throw new EMSMonitorException(errorMessage, compilationError);
		}
		catch(Throwable throwable)
		{
			// Any other failure, Errors included, is wrapped as well, so callers see only
			// EMSMonitorException.
			throw new EMSMonitorException("Unknown error occoured on startup", throwable);
		}
	}
	
	/**
	 * The probe is shut down before its source; the disabled flag and the counters are left as
	 * they are.
	 */
	public void stopProbe()
	{
		if(probe != null)
		{
			probe.shutdown();
		}
		if(source != null)
		{
			source.shutDown();
		}
		probe = null;
		source = null;
	}
	
	public String getSystemId() {
		return systemId;
	}
	
	public boolean isDisabled(){
		return this.isDisabled;
	}
	
	public void setDisabled(boolean isDisabled)
	{
		this.isDisabled=isDisabled;
	}

}
