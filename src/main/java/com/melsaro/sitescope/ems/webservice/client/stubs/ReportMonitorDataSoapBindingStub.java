/*
 * Axis client stub that sends one event, one metric, or an array of either, to the endpoint URL
 * given at construction and returns the int the service replies with. Each public method builds a
 * new Call through createCall, which registers the bean and array type mappings and declares a
 * single input parameter and an int return. invoke then sends that Call and unwraps the reply. No
 * Call is reused, so the stub keeps no state from one request to the next.
 */
package com.melsaro.sitescope.ems.webservice.client.stubs;

import com.melsaro.sitescope.ems.webservice.client.messages.EventMessage;
import com.melsaro.sitescope.ems.webservice.client.messages.MetricMessage;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Client side of the reportMonitorData service: sends events and metrics with the operations
 * and types that ReportMonitorDataSoapBindingSkeleton describes.
 */
public class ReportMonitorDataSoapBindingStub extends org.apache.axis.client.Stub implements MonitorDataAcceptor
{
	private static final String OPERATION_NAMESPACE = "http://webservice.ems.sitescope.melsaro.com";
	private static final String MESSAGES_NAMESPACE = "messages.client.webservice.ems.sitescope.melsaro.com";
	private static final String SERVICE_NAMESPACE = "http://localhost:8080/SiteScope/services/reportMonitorData";
	private static final QName EVENT_TYPE = new QName(MESSAGES_NAMESPACE, "EventMessage");
	private static final QName METRIC_TYPE = new QName(MESSAGES_NAMESPACE, "MetricMessage");
	/**
	 * The one array type used by both array operations; createCall maps it to Object[].
	 */
	private static final QName ARRAY_TYPE = new QName(SERVICE_NAMESPACE, "ArrayOf_tns2_anyType");
	private static final QName INT_TYPE = new QName("http://www.w3.org/2001/XMLSchema", "int");

	public ReportMonitorDataSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault
	{
		// A null service is replaced with a new Axis Service, so createCall always has something
		// to build Calls from.
		super.service = service == null ? new org.apache.axis.client.Service() : service;
		super.cachedEndpoint = endpointURL;
	}

	private Call createCall(String operation, String parameterName, QName parameterType, Class parameterClass) throws RemoteException
	{
		try
		{
			Call call = (Call) super.service.createCall();
			call.setTargetEndpointAddress(super.cachedEndpoint);
			// The port name is set only if one was cached on the stub. This class never sets it
			// itself.
			if (super.cachedPortName != null)
			{
				call.setPortName(super.cachedPortName);
			}
			call.registerTypeMapping(EventMessage.class, EVENT_TYPE,
					new BeanSerializerFactory(EventMessage.class, EVENT_TYPE), new BeanDeserializerFactory(EventMessage.class, EVENT_TYPE));
			call.registerTypeMapping(MetricMessage.class, METRIC_TYPE,
					new BeanSerializerFactory(MetricMessage.class, METRIC_TYPE), new BeanDeserializerFactory(MetricMessage.class, METRIC_TYPE));
			// Type mappings are registered on the Call, so each new Call needs them again.
			call.registerTypeMapping(Object[].class, ARRAY_TYPE, new ArraySerializerFactory(), new ArrayDeserializerFactory());
			call.setOperationName(new QName(OPERATION_NAMESPACE, operation));
			call.addParameter(new QName("", parameterName), parameterType, parameterClass, javax.xml.rpc.ParameterMode.IN);
			call.setReturnType(INT_TYPE, Integer.class);
			call.setUseSOAPAction(true);
			// SOAPAction is sent, with an empty value.
			call.setSOAPActionURI("");
			return call;
		}
		catch (javax.xml.rpc.ServiceException e)
		{
			// A failure to create the Call becomes an AxisFault. AxisFault is a RemoteException,
			// so callers handle one exception type.
			throw new AxisFault("Failure trying to get the Call object", e);
		}
	}

	private int invoke(Call call, Object parameter) throws RemoteException
	{
		Object reply = call.invoke(new Object[] {parameter});
		// A RemoteException returned as the result, rather than thrown, is rethrown here.
		if (reply instanceof RemoteException)
		{
			throw (RemoteException) reply;
		}
		// Every operation declares an int return, so the reply is cast to Integer.
		return ((Integer) reply).intValue();
	}

	public int reportEvent(EventMessage event) throws RemoteException
	{
		return invoke(createCall("reportEvent", "event", EVENT_TYPE, EventMessage.class), event);
	}

	public int reportEventsArray(Object[] events) throws RemoteException
	{
		return invoke(createCall("reportEventsArray", "events", ARRAY_TYPE, Object[].class), events);
	}

	public int reportMetricObject(MetricMessage metric) throws RemoteException
	{
		return invoke(createCall("reportMetricObject", "metric", METRIC_TYPE, MetricMessage.class), metric);
	}

	public int reportMetricsArray(Object[] metrics) throws RemoteException
	{
		return invoke(createCall("reportMetricsArray", "metrics", ARRAY_TYPE, Object[].class), metrics);
	}
}
