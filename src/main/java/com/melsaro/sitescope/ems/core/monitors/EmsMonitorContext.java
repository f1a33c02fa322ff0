/*
 * Holds the per-monitor data that travels with a running monitor: its ID, config file path, probe
 * and event source. The longer constructor also sets an internal numeric ID and a group name.
 */
package com.melsaro.sitescope.ems.core.monitors;

import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.probe.Probe;

public class EmsMonitorContext
{
	private String monitorID;
	private int uniqueInternalMonitorId;
	private String topazParent;
	protected String configFilePath;
	protected Probe genericProbe;
	protected AbstractSource eventSource;

	public EmsMonitorContext(String monitorID, String configFilePath, Probe genericProbe, AbstractSource eventSource) 
	{
		this.monitorID = monitorID;
		this.configFilePath = configFilePath;
		this.eventSource = eventSource;
		this.genericProbe = genericProbe;
	}
	
    /**
     * Calls the shorter constructor first. The shorter constructor alone leaves
     * uniqueInternalMonitorId at 0 and topazParent null.
     */
    public EmsMonitorContext(int uniqueInternalMonitorId, String monitorID, String topazParent, String configFilePath, Probe genericProbe, AbstractSource eventSource) {
        this( monitorID, configFilePath, genericProbe, eventSource );
        this.uniqueInternalMonitorId = uniqueInternalMonitorId;
        this.topazParent = topazParent;
    }

	public String getMonitorID()
	{
		return monitorID;
	}
	
	public String getConfigFilePath()
	{
		return configFilePath;
	}
	
	public Probe getGenericProbe()
	{
		return genericProbe;
	}	

	public AbstractSource getEventSource() {
		return eventSource;
	}

	/**
	 * Returns topazParent, which is set only by the six-argument constructor.
	 */
	public String getTopazGroupName() {
		return topazParent;
	}

    public int getUniqueInternalMonitorId() {
        return uniqueInternalMonitorId;
    }
}
