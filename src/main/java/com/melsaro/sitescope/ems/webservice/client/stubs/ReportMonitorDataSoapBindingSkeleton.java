/*
 * Axis server skeleton that publishes metadata for the four MonitorDataAcceptor operations and
 * forwards each call to a delegate. A static initializer builds one OperationDesc per operation,
 * giving its single IN parameter, its XML types, its int return and its element name. Each
 * OperationDesc is registered in a flat collection and in a name-keyed map, which the two static
 * getters expose. The instance methods pass their argument straight to impl and return its int
 * unchanged.
 */
package com.melsaro.sitescope.ems.webservice.client.stubs;

import com.melsaro.sitescope.ems.webservice.client.messages.EventMessage;
import com.melsaro.sitescope.ems.webservice.client.messages.MetricMessage;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.wsdl.Skeleton;

public class ReportMonitorDataSoapBindingSkeleton implements MonitorDataAcceptor, Skeleton
{
	/**
	 * Set once by a constructor; it receives every call.
	 */
	private MonitorDataAcceptor impl;
	/**
	 * Maps an operation name to a List of OperationDesc so that overloads could share a name; here
	 * each of the four lists holds exactly one entry.
	 */
	private static Map _myOperations = new Hashtable();
	private static Collection _myOperationsList = new ArrayList();

	/**
	* Returns List of OperationDesc objects with this name
	*/
	public static List getOperationDescByName(String methodName)
	{
		// Returns null for a name that was never registered, not an empty list.
		return (List) _myOperations.get(methodName);
	}

	/**
	* Returns Collection of OperationDescs
	*/
	public static Collection getOperationDescs()
	{
		// Returns the shared static list itself, so a caller that changes it changes what every
		// skeleton reports.
		return _myOperationsList;
	}
	/**
	 * Class objects cached on first use in the static block; objectArrayClass is loaded for the
	 * events parameter and reused for metrics.
	 */
	static Class eventMessageClass;
	static Class objectArrayClass;
	static Class metricMessageClass;

	static
	{
		OperationDesc eventOper;
		ParameterDesc eventParam;
		OperationDesc eventsOper;
		ParameterDesc eventsParam;
		OperationDesc metricOper;
		ParameterDesc metricParam;
		OperationDesc metricsOper;
		ParameterDesc metricsParam;
		
		// Single IN parameter named event, whose schema type EventMessage is bound to the Java
		// EventMessage class.
		eventParam = new ParameterDesc(new QName("", "event"), ParameterDesc.IN, new QName("messages.client.webservice.ems.sitescope.melsaro.com", "EventMessage"), eventMessageClass == null ? (eventMessageClass = loadClass("com.melsaro.sitescope.ems.webservice.client.messages.EventMessage")) : eventMessageClass, false, false);
		eventOper = new OperationDesc("reportEvent", new ParameterDesc[] {eventParam}, new QName("", "reportEventReturn"));
		// xsd:int matches the int that every interface method returns.
		eventOper.setReturnType(new QName("http://www.w3.org/2001/XMLSchema", "int"));
		eventOper.setElementQName(new QName("http://webservice.ems.sitescope.melsaro.com", "reportEvent"));
	
		eventOper.setSoapAction("");
		// Each operation is registered twice, in the flat list and in the per-name list created on
		// first use of that name, so a new operation needs both steps.
		_myOperationsList.add(eventOper);
		if (_myOperations.get("reportEvent") == null)
		{
			_myOperations.put("reportEvent", new ArrayList());
		}
		((List) _myOperations.get("reportEvent")).add(eventOper);
		
		// Event arrays use the schema type ArrayOf_tns2_anyType and bind to Object[].
		// "[Ljava.lang.Object;" is the JVM binary name of that array class, so the elements have
		// no specific type here.
		eventsParam = new ParameterDesc(new QName("", "events"), ParameterDesc.IN, new QName("http://localhost:8080/SiteScope/services/reportMonitorData", "ArrayOf_tns2_anyType"), objectArrayClass == null ? (objectArrayClass = loadClass("[Ljava.lang.Object;")) : objectArrayClass, false, false);
		eventsOper = new OperationDesc("reportEventsArray", new ParameterDesc[] {eventsParam}, new QName("", "reportEventsArrayReturn"));
		eventsOper.setReturnType(new QName("http://www.w3.org/2001/XMLSchema", "int"));
		eventsOper.setElementQName(new QName("http://webservice.ems.sitescope.melsaro.com", "reportEventsArray"));
	
		eventsOper.setSoapAction("");
		_myOperationsList.add(eventsOper);
		if (_myOperations.get("reportEventsArray") == null)
		{
			_myOperations.put("reportEventsArray", new ArrayList());
		}
		((List) _myOperations.get("reportEventsArray")).add(eventsOper);
		
		metricParam = new ParameterDesc(new QName("", "metric"), ParameterDesc.IN, new QName("messages.client.webservice.ems.sitescope.melsaro.com", "MetricMessage"), metricMessageClass == null ? (metricMessageClass = loadClass("com.melsaro.sitescope.ems.webservice.client.messages.MetricMessage")) : metricMessageClass, false, false);
		metricOper = new OperationDesc("reportMetricObject", new ParameterDesc[] {metricParam}, new QName("", "reportMetricObjectReturn"));
		metricOper.setReturnType(new QName("http://www.w3.org/2001/XMLSchema", "int"));
		metricOper.setElementQName(new QName("http://webservice.ems.sitescope.melsaro.com", "reportMetricObject"));
	
		metricOper.setSoapAction("");
		_myOperationsList.add(metricOper);
		if (_myOperations.get("reportMetricObject") == null)
		{
			_myOperations.put("reportMetricObject", new ArrayList());
		}
		((List) _myOperations.get("reportMetricObject")).add(metricOper);
		
		// objectArrayClass was already set for the events parameter, so it is reused without
		// loading it again.
		metricsParam = new ParameterDesc(new QName("", "metrics"), ParameterDesc.IN, new QName("http://localhost:8080/SiteScope/services/reportMonitorData", "ArrayOf_tns2_anyType"), objectArrayClass == null ? (objectArrayClass = loadClass("[Ljava.lang.Object;")) : objectArrayClass, false, false);
		metricsOper = new OperationDesc("reportMetricsArray", new ParameterDesc[] {metricsParam}, new QName("", "reportMetricsArrayReturn"));
		metricsOper.setReturnType(new QName("http://www.w3.org/2001/XMLSchema", "int"));
		metricsOper.setElementQName(new QName("http://webservice.ems.sitescope.melsaro.com", "reportMetricsArray"));
	
		metricsOper.setSoapAction("");
		_myOperationsList.add(metricsOper);
		if (_myOperations.get("reportMetricsArray") == null)
		{
			_myOperations.put("reportMetricsArray", new ArrayList());
		}
		((List) _myOperations.get("reportMetricsArray")).add(metricsOper);

	}

	/**
	 * With no delegate given, calls go to ReportMonitorDataSoapBindingImpl.
	 */
	public ReportMonitorDataSoapBindingSkeleton()
	{
		this.impl = new ReportMonitorDataSoapBindingImpl();
	}

	/**
	 * A null impl is stored as given and only fails when a method is called on it.
	 */
	public ReportMonitorDataSoapBindingSkeleton(MonitorDataAcceptor impl)
	{
		this.impl = impl;
	}

	/**
	 * Like the three methods below, this does no validation; nulls and RemoteException pass
	 * through unchanged.
	 */
	public int reportEvent(EventMessage event) throws RemoteException
	{
		int ret = impl.reportEvent(event);
		return ret;
	}

	public int reportEventsArray(Object[] events) throws RemoteException
	{
		int ret = impl.reportEventsArray(events);
		return ret;
	}

	public int reportMetricObject(MetricMessage metric) throws RemoteException
	{
		int ret = impl.reportMetricObject(metric);
		return ret;
	}

	public int reportMetricsArray(Object[] metrics) throws RemoteException
	{
		int ret = impl.reportMetricsArray(metrics);
		return ret;
	}

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError, an Error the static initializer
	 * may throw without declaring it. The skeleton class then fails to initialize.
	 */
	static Class loadClass(String className)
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
