/*
 * Axis service locator that builds ReportMonitorDataSoapBindingStub instances as
 * MonitorDataAcceptor ports. Each locator holds its own endpoint address and port name. Setters
 * change these values, and ports built later read them, so set them before asking for a port. The
 * class-based and QName-based getPort overloads end in the same stub construction, and getPorts
 * advertises one port.
 */
package com.melsaro.sitescope.ems.webservice.client.stubs;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

public class MonitorDataAcceptorServiceLocator extends Service 
	implements MonitorDataAcceptorService
{
	public MonitorDataAcceptorServiceLocator()
	{
	}

	/**
	 * The no-URL getreportMonitorData and getPort(Class) read this value each time they are
	 * called; both endpoint setters overwrite it.
	 */
	private String reportMonitorData_address = "http://localhost:8080/SiteScope/services/reportMonitorData";

	public String getreportMonitorDataAddress()
	{
		return reportMonitorData_address;
	}

	// The WSDD service name defaults to the port name.
	private String reportMonitorDataWSDDServiceName = "reportMonitorData";

	public String getreportMonitorDataWSDDServiceName()
	{
		return reportMonitorDataWSDDServiceName;
	}

	public void setreportMonitorDataWSDDServiceName(String name)
	{
		reportMonitorDataWSDDServiceName = name;
	}

	public MonitorDataAcceptor getreportMonitorData() throws ServiceException
	{
		java.net.URL endpoint;
		try
		{
			// A malformed stored address is raised as ServiceException, to fit the declared throws
			// clause.
			endpoint = new java.net.URL(reportMonitorData_address);
		}
		catch (java.net.MalformedURLException e)
		{
			throw new ServiceException(e);
		}
		return getreportMonitorData(endpoint);
	}

	public MonitorDataAcceptor getreportMonitorData(java.net.URL portAddress) throws ServiceException
	{
		// If building the stub raises AxisFault, this returns null instead of throwing, so callers
		// must check for null.
		try
		{
			ReportMonitorDataSoapBindingStub _stub = new 
				ReportMonitorDataSoapBindingStub(
					portAddress, this);
			// The port name is read now, so a setreportMonitorDataWSDDServiceName call only
			// affects stubs built after it.
			_stub.setPortName(getreportMonitorDataWSDDServiceName());
			return _stub;
		}
		catch (org.apache.axis.AxisFault e)
		{
			return null;
		}
	}

	public void setreportMonitorDataEndpointAddress(String address)
	{
		reportMonitorData_address = address;
	}


	public java.rmi.Remote getPort(Class serviceEndpointInterface) throws ServiceException
	{
		try
		{
			// This accepts MonitorDataAcceptor or any supertype of it, such as Remote. Any failure
			// inside this block, including a bad address, is wrapped in ServiceException.
			if (com.melsaro.sitescope.ems.webservice.client.stubs.MonitorDataAcceptor.class.isAssignableFrom(serviceEndpointInterface))
			{
				ReportMonitorDataSoapBindingStub stub = new ReportMonitorDataSoapBindingStub(new java.net.URL(reportMonitorData_address), this);
				stub.setPortName(getreportMonitorDataWSDDServiceName());
				return stub;
			}
		}
		catch (Throwable t)
		{
			throw new ServiceException(t);
		}
		throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
	}

	public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws ServiceException
	{
		if (portName == null)
		{
			return getPort(serviceEndpointInterface);
		}
		String inputPortName = portName.getLocalPart();
		// Only the local part is compared, so reportMonitorData in any namespace gets the default
		// stub. Any other name gets the class-based stub, relabelled with that QName.
		if ("reportMonitorData".equals(inputPortName))
		{
			return getreportMonitorData();
		}
		else
		{
			java.rmi.Remote _stub = getPort(serviceEndpointInterface);
			((org.apache.axis.client.Stub) _stub).setPortName(portName);
			return _stub;
		}
	}

	public javax.xml.namespace.QName getServiceName()
	{
		return new javax.xml.namespace.QName("http://localhost:8080/SiteScope/services/reportMonitorData", "MonitorDataAcceptorService");
	}

	/**
	 * Created on the first getPorts call and kept for later calls.
	 */
	private java.util.HashSet ports = null;

	public java.util.Iterator getPorts()
	{
		if (ports == null)
		{
			ports = new java.util.HashSet();
			ports.add(new javax.xml.namespace.QName("http://localhost:8080/SiteScope/services/reportMonitorData", "reportMonitorData"));
		}
		return ports.iterator();
	}

	public void setEndpointAddress(String portName, String address) throws ServiceException
	{
		if ("reportMonitorData".equals(portName))
		{
			setreportMonitorDataEndpointAddress(address);
		}
		else
		{
			throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
		}
	}

	public void setEndpointAddress(javax.xml.namespace.QName portName, String address) throws ServiceException
	{
		// The namespace is ignored; only the local part selects the port.
		setEndpointAddress(portName.getLocalPart(), address);
	}
}
