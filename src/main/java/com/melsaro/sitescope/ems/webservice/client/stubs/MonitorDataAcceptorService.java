/*
 * JAX-RPC service view that hands out MonitorDataAcceptor ports, either at its stored address or
 * at a URL the caller supplies.
 */
package com.melsaro.sitescope.ems.webservice.client.stubs;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface MonitorDataAcceptorService extends Service 
{
	public String getreportMonitorDataAddress();
	public MonitorDataAcceptor getreportMonitorData() throws ServiceException;
	public MonitorDataAcceptor getreportMonitorData(URL portAddress) throws ServiceException;
}
