/*
 * Default MonitorDataAcceptor behind the skeleton's no-argument constructor. Each method ignores
 * its argument, null included, so the status returned does not depend on the input.
 */
package com.melsaro.sitescope.ems.webservice.client.stubs;

import com.melsaro.sitescope.ems.webservice.client.messages.EventMessage;
import com.melsaro.sitescope.ems.webservice.client.messages.MetricMessage;

import java.rmi.RemoteException;

public class ReportMonitorDataSoapBindingImpl implements MonitorDataAcceptor
{
	// Placeholder implementation: every operation returns -3
	public int reportEvent(EventMessage event) throws RemoteException
	{
		return -3;
	}

	public int reportEventsArray(Object[] events) throws RemoteException
	{
		return -3;
	}

	public int reportMetricObject(MetricMessage metric) throws RemoteException
	{
		return -3;
	}

	public int reportMetricsArray(Object[] metrics) throws RemoteException
	{
		return -3;
	}
}
