/*
 * Remote contract for reporting one event or one metric, or arrays of either; each call returns an
 * int and may throw RemoteException.
 */
package com.melsaro.sitescope.ems.webservice.client.stubs;

import com.melsaro.sitescope.ems.webservice.client.messages.EventMessage;
import com.melsaro.sitescope.ems.webservice.client.messages.MetricMessage;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface MonitorDataAcceptor extends Remote
{	
	public int reportEvent(EventMessage event) throws RemoteException;
	/**
	 * The array element type is Object, so the compiler does not check what the array holds.
	 */
	public int reportEventsArray(Object[] events) throws RemoteException;
	public int reportMetricObject(MetricMessage metric) throws RemoteException;
	public int reportMetricsArray(Object[] metrics) throws RemoteException;
}
