/*
 * Converts web-service event and metric messages into the probe event objects that
 * WebServiceManager pushes. As an AbstractSource it produces nothing itself: start only keeps the
 * given listener and returns false, shutDown drops it, and it offers no name qualifier or custom
 * operations, returning null for both.
 */
package com.melsaro.sitescope.ems.webservice.probe;

import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractNameQualifier;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.event.AbstractSourceCustomOperations;
import com.melsaro.sitescope.ems.webservice.messages.EventMessage;
import com.melsaro.sitescope.ems.webservice.messages.MetricMessage;

public class WebServiceSource implements AbstractSource {

	private AbstractEventListener probe = null;

	public WebServiceSource() {
	}

	@Override
	public boolean start(AbstractEventListener listener) {
		probe = listener;
		return false;
	}

	@Override
	public void shutDown() {
		probe = null;
	}

	@Override
	public AbstractNameQualifier nameQualifier() {
		return null;
	}

	@Override
	public AbstractSourceCustomOperations operations() {
		return null;
	}
	
	/**
	 * Create an event holding the fields of the given message
	 * @param message
	 */
	public WebServiceEvent createEvent(EventMessage message){
		// Each setter skips null fields, so the event carries entries only for the fields the
		// message supplied; every call makes a new event and never returns null.
		WebServiceEvent event =  new WebServiceEvent();
		
		event.setAcknowledgeBy(message.getAcknowledgedBy());
		event.setAttr1(message.getAttr1());
		event.setAttr2(message.getAttr2());
		event.setAttr3(message.getAttr3());
		event.setAttr4(message.getAttr4());
		event.setAttr5(message.getAttr5());
		event.setDataSource(message.getDataSource());
		event.setDesciption(message.getDescription());
		event.setEventId(message.getEventId());
		event.setInstance(message.getInstance());
		event.setLogicalGroup(message.getLogicalGroup());
		event.setMonitorGroup(message.getMonitorGroup());
		event.setObject(message.getObject());
		event.setOrigSeverityName(message.getOrigSeverityName());
		event.setOwner(message.getOwner());	
		event.setSeverity(message.getSeverity());
		event.setStatus(message.getStatus());	
		event.setSubject(message.getSubject());
		event.setTargetIp(message.getTargetIp());
		event.setTargetName(message.getTargetName());
		event.setTimeStamp(message.getTimeStamp());	
		event.setUniqueSystemId(message.getUniqueSystemId());
		event.setValue(message.getValue()); 
		// The source timestamp is a Double and longValue truncates toward zero, so 1234.9 becomes
		// 1234; when there is none, setEmsTime is not called.
		if(message.getSourceTimeStamp() != null){
			event.setEmsTime(message.getSourceTimeStamp().longValue());
		}
		
		return event;
	}
	
	/**
	 * Create a measurement holding the fields of the given message
	 * @param message
	 */
	public WebServiceMetrics createMeasurement(MetricMessage message){
		
		// Copies the measurement, monitor, quality, target and timestamp fields; a null field
		// leaves no entry in the measurement.
		WebServiceMetrics measurement = new WebServiceMetrics();
		
		measurement.setMeasurementName(message.getMeasurementName());
		measurement.setMeasurementValue(message.getMeasurementValue());
		measurement.setMonitorName(message.getMonitorName());
		measurement.setMonitorState(message.getMonitorState());
		measurement.setMonitorType(message.getMonitorType());
		measurement.setQuality(message.getQuality());
		measurement.setTargetName(message.getTargetName());
		measurement.setTimeStamp(message.getTimeStamp());
		// As in createEvent, the source timestamp is truncated to a long before setEmsTime, and it
		// is left unset when absent.
		if(message.getSourceTimeStamp() != null){
			measurement.setEmsTime(message.getSourceTimeStamp().longValue());
		}
		
		return measurement;
	}

}
