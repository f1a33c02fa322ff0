package com.melsaro.sitescope.ems.webservice.client;

import com.melsaro.sitescope.ems.webservice.client.messages.MetricMessage;
import com.melsaro.sitescope.ems.webservice.client.stubs.MonitorDataAcceptor;
import com.melsaro.sitescope.ems.webservice.client.stubs.MonitorDataAcceptorServiceLocator;

import java.rmi.RemoteException;
import java.util.Date;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;

/*
 * SiteScope Enterprise Management Webservices
 * An example of how to use the SiteScope Enterprise Management Webservice Interface to send metrics
 */
public class TestMetricsClient {
	/**
	 * Takes zero or exactly four arguments: host, metric count, system id, quality. Any other
	 * count prints usage and exits.
	 */
	public static void main(String[] args) {
	
		try {
			String host;
			int metricsToSend ;
			String systemId;
			Integer quality;
			/*
			 * In case of arguments check if we have 4 (host,metricsToSend,systemId,quality)
			 */
			if(args.length > 0 && args.length != 4){
				System.out.println("Missing Parameters.");
				System.out.println("Required Parameters: Target Host , Number of messages to send , System Id , Quality");
				return;
			}
			else if (args.length == 4){
				/*
				 * Host parameter is the first parameter
				 */
				host = "http://" + args[0] + ":8080/SiteScope/services/reportMonitorData";
				/*
				 * Number of metrics parameter is the second parameter
				 */
				metricsToSend = new Integer(args[1]);
				/*
				 * System id parameter is the third parameter
				 */
				systemId= args[2];
				/*
				 * Quality parameter is the fourth parameter
				 */
				quality = new Integer(args[3]);
				/*
				 * Number of metrics must be greater than zero
				 */
				if(metricsToSend <= 0){
					// Unlike the events client, this check comes after all four arguments are
					// parsed, so a bad quality value fails first. The array is sized only after
					// this check.
					System.out.println("Number Of metrics to be sent must be greater then zero.");
					return;
				}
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
				// Defaults send one metric, so the single-metric call below is the one used.
				metricsToSend = 1;
				systemId = "Test Metric System Id";
				quality = new Integer(3);
				/*
				 * Send information to user
				 */
				System.out.println("Trying to activate service on localhost");

			}
		
			/*
			 * Create metrics to be sent (Array for array functionality)
			 */
			MetricMessage[] metrics = new MetricMessage[metricsToSend];
			/*
			 * Define the client side proxy
			 */
			MonitorDataAcceptorServiceLocator locator = new MonitorDataAcceptorServiceLocator();
			// The endpoint must be set before the proxy is built from the locator.
			locator.setreportMonitorDataEndpointAddress(host);
			
			MonitorDataAcceptor mda = locator.getreportMonitorData();
			
			/*
			 * Fill the array with metric information
			 */
			for(int i=0 ; i < metricsToSend ; i++){
				MetricMessage metric = new MetricMessage();
				
				Date date = new Date();
				
				metric.setUniqueSystemId(systemId);
				metric.setTargetName("Test Metrics Target Name - " + i);
				// Seconds since the epoch. Both timestamps share this value.
				long currTime = System.currentTimeMillis() / 1000;
				metric.setTimeStamp(new Double(currTime));
				metric.setSourceTimeStamp(new Double(currTime));
				metric.setMeasurementName("Test Metric Measurement" + i);
				// Values rise with the index: metric 0 sends 0.0, metric 3 sends 30.0.
				metric.setMeasurementValue(new Double(10*i));
				metric.setMonitorName("Test Metric Monitor");
				metric.setMonitorState("good");
				metric.setMonitorType("Test Metric Type");
				metric.setQuality(quality);
				
				metrics[i] = metric ;
			}
			int rc = 0;
			/*
			 * Send a single metric - USING SINGLE METRIC SEND
			 */
			if(metricsToSend == 1){
				// One metric goes through reportMetricObject; two or more go as one
				// reportMetricsArray call.
				rc = mda.reportMetricObject(metrics[0]);				
			}
			/*
			 * Send metrics in Array - USING ARRAY SEND
			 */
			else{
				rc = mda.reportMetricsArray(metrics);
			}
			/*
			 * Printing out sending result
			 */
			System.out.println("Return Value = " + rc);
			
		} catch (AxisFault e) {
			// AxisFault extends RemoteException, so it must stay ahead of that handler.
			System.out.println("Error has occur: " + e.getMessage());
		} catch (RemoteException e) {
			System.out.println("Error has occur: " + e.getMessage());
		} catch (ServiceException e) {
			System.out.println("Error has occur: " + e.getMessage());
		}
	}
}
