package com.melsaro.sitescope.ems.webservice.client;

import com.melsaro.sitescope.ems.webservice.client.messages.EventMessage;
import com.melsaro.sitescope.ems.webservice.client.stubs.MonitorDataAcceptor;
import com.melsaro.sitescope.ems.webservice.client.stubs.MonitorDataAcceptorServiceLocator;

import java.rmi.RemoteException;
import java.util.Date;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;

/*
 * SiteScope Enterprise Management Webservices
 * An example of how to use the SiteScope Enterprise Management Webservice Interface to send an event
 */
public class TestEventsCilent {
	
	/**
	 * Takes zero or exactly four arguments: host, event count, system id, severity. Any other
	 * count prints usage and exits before anything is sent.
	 */
	public static void main(String[] args) {
		try {
			String host;
			int numberOfEvents ;
			String systemId;
			Integer severity;
			/*
			 * In case of arguments check if we have 4 (host,numberOfEvents,systemId,severity)
			 */
			if(args.length > 0 && args.length != 4){
				System.out.println("Missing Parameters.");
				System.out.println("Required Parameters: Target Host , Number of messages to send , System Id , Severity");
				return;
			}
			else if (args.length == 4){
				/*
				 * Host parameter is the first parameter
				 */
				host = "http://" + args[0] + ":8080/SiteScope/services/reportMonitorData";
				/*
				 * Number of events parameter is the second parameter
				 */
				numberOfEvents = new Integer(args[1]);
				// Checked before the array is sized: a negative count would make the array
				// allocation throw, and zero would leave nothing to send.
				if(numberOfEvents <= 0){
					System.out.println("Number Of events to be sent must be greater then zero.");
					return;
				}
				/*
				 * System id parameter is the third parameter
				 */
				systemId= args[2];
				/*
				 * Severity parameter is the fourth parameter
				 */
				severity = new Integer(args[3]);
				/*
				 * Send information to user
				 */
				System.out.println("Trying to activate service on "+args[0]);

			}else{
				/*
				 * Warn user we are using default parameters
				 */
				System.out.println("No parameters has been supplied. Using default parameters.");
				/*
				 * Set default parameters
				 */
				host = "http://" + "localhost" + ":8080/SiteScope/services/reportMonitorData";
				// Defaults send one event, so the single-event call below is the one used.
				numberOfEvents = 1;
				systemId = "Test Event System Id";
				severity = new Integer(5);
				/*
				 * Send information to user
				 */
				System.out.println("Trying to activate service on localhost");
			}
			
			/*
			 * Create Events to be sent (Array for array functionality)
			 */
			EventMessage[] events = new EventMessage[numberOfEvents];
			/*
			 * Define the client side proxy
			 */
			MonitorDataAcceptorServiceLocator locator = new MonitorDataAcceptorServiceLocator();
			// The endpoint must be set on the locator before getreportMonitorData builds the
			// proxy, or the proxy keeps the locator's own address.
			locator.setreportMonitorDataEndpointAddress(host);
			
			MonitorDataAcceptor mda = locator.getreportMonitorData();
			/*
			 * Fill the array with event information
			 */
			for(int i=0 ; i < numberOfEvents ; i++){
				EventMessage event = new EventMessage();
				
				Date date = new Date();
				
				// Attr1, data source, event id and target name carry the loop index, so events in
				// one batch stay distinct.
				event.setAttr1(new Integer(i).toString());
				event.setUniqueSystemId(systemId);
				event.setAcknowledgedBy("Ack By Test Event");
				event.setDataSource("Test Event " + i);
				event.setDescription("Test Event");
				event.setEventId("Event id - " + i);
				event.setInstance("Test Event Instance");
				event.setLogicalGroup("Test Event Logical Group");
				event.setMonitorGroup("Test Event Monitor Group");
				event.setObject("Test Event Object");
				event.setOrigSeverityName("Test Event Orig Severity");
				event.setOwner("Test Event Owner");
				event.setSeverity(severity);
				event.setStatus("OPEN");
				event.setSubject("Test Event Subject");
				event.setTargetIp("Test Event Target Ip");
			
				event.setTargetName("Test Event Target Name - " + i);
				// Seconds since the epoch, not milliseconds: 1700000000123 ms becomes 1700000000.
				// Both timestamps get the same value.
				long currTime = System.currentTimeMillis() / 1000;
				event.setTimeStamp(new Double(currTime));
				event.setSourceTimeStamp(new Double(currTime));
				event.setValue(new Double(10));
				
				events[i] = event ;
			}
			int rc = 0;
			/*
			 * Send a single event - USING SINGLE EVENT SEND
			 */
			if(numberOfEvents == 1){
				// Exactly one event goes through reportEvent; two or more go as one
				// reportEventsArray call.
				rc = mda.reportEvent(events[0]);				
			}
			/*
			 * Send events in Array - USING ARRAY SEND
			 */
			else{
				rc = mda.reportEventsArray(events);
			}
			/*
			 * Printing out sending result
			 */
			System.out.println("Return Value = " + rc);
			
		} catch (AxisFault e) {
			// AxisFault extends RemoteException, so it has to be caught before the RemoteException
			// handler.
			System.out.println("Error has occur: " + e.getMessage());
		} catch (RemoteException e) {
			System.out.println("Error has occur: " + e.getMessage());
		} catch (ServiceException e) {
			System.out.println("Error has occur: " + e.getMessage());
		}
	}
}
