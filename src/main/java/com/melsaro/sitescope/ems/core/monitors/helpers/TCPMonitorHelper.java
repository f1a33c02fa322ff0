/*
 * Drives the lifecycle of a monitor that takes events from a TCP service and a generic probe, all
 * held in a TCPMonitorContext. Starting either loads the context from the container's repository,
 * or takes a given context, hooks its ObserverSource onto the publisher, and starts the probe and
 * then the TCP service. Stopping saves the context back to the repository, and removing shuts down
 * both the probe and the service. updateConfiguration restarts the probe with a new file and moves
 * the service to a new port. m_sLastError keeps the last failure message and is reset to null
 * after successful steps.
 */
package com.melsaro.sitescope.ems.core.monitors.helpers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.monitors.EMSMonitorException;
import com.melsaro.sitescope.ems.core.monitors.EmsMonitorContext;
import com.melsaro.sitescope.ems.core.monitors.TCPMonitorContext;
import com.melsaro.sitescope.ems.core.monitors.event.ObserverSource;
import com.melsaro.sitescope.ems.core.monitors.statistics.StatisticsCollector;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;
import com.melsaro.sitescope.ems.core.service.EmsContainer;
import com.melsaro.sitescope.ems.core.tools.network.tcpservice.TcpServiceController;
import com.melsaro.sitescope.ems.core.tools.network.tcpservice.TcpServiceException;
import com.melsaro.sitescope.ems.core.tools.network.tcpservice.TcpServiceStatus;

import java.io.IOException;

public class TCPMonitorHelper extends EmsMonitorHelper {
	
	/**
	 * Null until a start or removeMonitor sets it. getCollector, getServiceStatus and the start
	 * and refresh methods use it without checking.
	 */
	protected TCPMonitorContext context = null;
	
	protected String m_sLastError;

	private static Log s_Logger = LogFactory.getEasyLog(TCPMonitorHelper.class);

	public TCPMonitorHelper(String monitorID) {
		super(monitorID);
	}

	public EmsMonitorContext onStartMonitor()  throws EMSMonitorException{
		
		try {
			s_Logger.debug("trying to get the monitor context from the repository: " + monitorID);
			// A context of another type makes the cast throw ClassCastException, which is reported
			// as EMSMonitorException. A null lookup result passes the cast and is returned as
			// null.
			this.context = (TCPMonitorContext)EmsContainer.getInstance().getContextRepository().getEmsMonitorContext(monitorID);
		} catch (ClassCastException e) {
			m_sLastError = "The given monitor ID is mapped to a MonitorContext from different type";
			s_Logger.error("fail to start the monitor, the given monitor id is not mapped to an instance of TCPMonitorContext");
			this.context = null;
			
			throw new EMSMonitorException(m_sLastError, e);
		}
		return context;
	}

	public void onStartMonitor(EmsMonitorContext context) throws EMSMonitorException{
		
		if(context instanceof TCPMonitorContext){
			s_Logger.debug("starting the monitor " + monitorID);			
		
			this.context = (TCPMonitorContext)context;
		
			//in order to get notifications from the probe we need to attach an observer to the monitor observable object
			this.context.getPublisher().addObserver((ObserverSource)context.getEventSource());
			
			//starting the generic probe
			s_Logger.debug("starting the generic");
			startGeneric();
			
			//starting the tcp service
			s_Logger.debug("starting the the tcpService");
			// The service starts after the probe, and true makes a failed service start shut the
			// probe down again, so a failure leaves neither one running.
			startTcpService(true);
			
			m_sLastError = null;
			
		} else {
			s_Logger.error("fail to start the monitor, invalid context(the given context is not an instance of TCPMonitorContext");
			this.context = null;
			throw new EMSMonitorException("The given monitor ID is mapped to a MonitorContext from different type");
		}
	}

	public void onStopMonitor() throws EMSMonitorException{
		
		// Only saves state; neither the probe nor the TCP service is stopped here. Without a
		// context, it fails only if the repository also has no context for monitorID.
		if(context!=null){
			//we need to store the monitor context on the repository
			s_Logger.debug("storing the monitor context in the repository " + context.getMonitorID());
			EmsContainer.getInstance().getContextRepository().putMonitorContext(context);
		}else{
			if(!EmsContainer.getInstance().getContextRepository().isContextExist(monitorID))
				throw new EMSMonitorException("could not stop the monitor, there is no context associated with this monitor id: " + monitorID);
		}
	}	

	public StatisticsCollector getCollector(){
		return context.getCollector();
	}
	
	public void removeMonitor() throws EMSMonitorException{
		if(context == null){
			//refresh the context from the repository
			context = (TCPMonitorContext)EmsContainer.getInstance().getContextRepository().getEmsMonitorContext(monitorID);
		}
		
		if(context == null) throw new EMSMonitorException("fail to get the context, it is null, can't stop the monitor");
		
		// stopTcpService only logs a TcpServiceException, so a failed service stop does not make
		// removal throw.
		stopGeneric();
		stopTcpService();
	}

	public void onUpdate() throws EMSMonitorException{
		// intentionally left empty
	}
	
	
	/**
	 * The probe is restarted first. If it fails with the new file, the TCP service is stopped and
	 * the exception propagates before the port changes. Example: moving from port 8080 to 9090
	 * with a valid file restarts the probe, stops the service on 8080, stores 9090 and starts the
	 * service there.
	 */
	public void updateConfiguration(String configFilePath, int port) throws EMSMonitorException{
		
		s_Logger.debug("updating configuration: config file = " + configFilePath + ", port = " + port);
		
		//in order to update the publisher, we need to restart the generic probe
		refreshGenericConfiguration(configFilePath, true);
		
		refreshTcpServiceConfiguration(port);
		m_sLastError = null;
	}
	
	public TcpServiceStatus getServiceStatus(){
		return EmsContainer.getInstance().getTcpServiceController().getServiceStatus(context.getPort(), context.getMonitorID());
	}


	///////////////////////
	// 	Private Methods
	//////////////////////
	private void stopTcpService() throws EMSMonitorException{
		
		if(context == null){
			m_sLastError = "couldn't find context for given monitor id";
			throw new EMSMonitorException(m_sLastError);
		}
		
		try{			
			s_Logger.debug("stopping the tcp service on port: " + context.getPort() + "for publisher: " + context.getPublisher().getName());
			
			EmsContainer.getInstance().getTcpServiceController().stopService(context.getPort(), context.getPublisher().getName());
		} catch (TcpServiceException e){
			s_Logger.info("couldn't remove the monitor", e);
		}
	}

	private void refreshTcpServiceConfiguration(int port) throws EMSMonitorException{
		//if the tcp port has changed, we need to re-connect the 
		// publisher to it's pipeline
		if(port != context.getPort()){
			s_Logger.debug("trying to change the tcp port from " + context.getPort() + " to " + port);
			s_Logger.debug("stopping the tcp service");
			
			stopTcpService();
		}
		// The port is stored whether or not it changed. startTcpService checks the status first,
		// so an unchanged port whose service already reports status 1 gets no new start call.
		context.setPort(port);
		
		startTcpService(true);

		
		s_Logger.debug("tcp port was changed to " + port);
	}

	
	private void refreshGenericConfiguration(String path, boolean stopTcpServiceOnError) throws EMSMonitorException{

		s_Logger.debug("the monitor is started, updating the generic configuration");
		// The probe is shut down before the new path is stored, so startGeneric reads the new
		// file.
		stopGeneric();
		
		context.setConfigFilePath(path);
		
		try {
			startGeneric();
		} catch (EMSMonitorException e) {

			m_sLastError = e.getMessage();
			// With true, a probe that fails to restart also takes the TCP service down, so the
			// monitor is not left half running.
			if(stopTcpServiceOnError){
				s_Logger.error("fail to start the generic. Stopping the tcp service");
				stopTcpService();
			}
			
			throw e;
		}
	}

	private void startTcpService(boolean stopGenericOnFail) throws EMSMonitorException {
		try{
			TcpServiceController tcs = EmsContainer.getInstance().getTcpServiceController();
			// The status is looked up by port and publisher name. Status 1 skips the start call;
			// any other value starts the service with the context's handler class.
			TcpServiceStatus tss = tcs.getServiceStatus(context.getPort(), context.getPublisher().getName());
			if(tss.getStatus() != 1){
				s_Logger.debug("starting the tcp service for the given monitor context: " +
						"\nmonitorId=" + monitorID +
						"\nPort" + context.getPort() + 
						"\nHandler class name=" + context.getHandlerClassName());
				
				EmsContainer.getInstance().getTcpServiceController().startService(context.getPort(), context.getHandlerClassName(), context.getPublisher());
			} 	
			m_sLastError = null;
		} catch (TcpServiceException e1) {
			if(stopGenericOnFail) stopGeneric();
			
			m_sLastError = "failed to start the requested monitor, reason: " + e1.getMessage();
			s_Logger.error(m_sLastError);
			throw new EMSMonitorException(m_sLastError,e1);
		}
	}

	private void stopGeneric(){
		context.getGenericProbe().shutdown();
	}
	
	private void startGeneric() throws EMSMonitorException{
		
		try{
			s_Logger.debug("trying to start the generic");
			context.getGenericProbe().startUp(context.getEventSource(), context.getConfigFilePath());
			s_Logger.debug("the generic started successfully");
			m_sLastError = null;
		}catch (IOException e){
			m_sLastError = e.getMessage() + 
			". Please verify that the file " + context.getConfigFilePath() + " exists and contains valid entries.";
			s_Logger.error(m_sLastError);
			throw new EMSMonitorException(m_sLastError,e);
		} catch (CompilationError e) {
			m_sLastError = "failed to start the generic because of a compilation error " + e.getMessage();
			s_Logger.error(m_sLastError);
			throw new EMSMonitorException(m_sLastError,e);
		}catch (Throwable t){
			m_sLastError = "failed to start the generic because of an unknown error " + t.getMessage();
			s_Logger.error(m_sLastError);
			throw new EMSMonitorException(m_sLastError,t);
		}
	}
	/**
	 * Returns the stored error first. Otherwise it asks the TCP controller for the status by port
	 * and monitorID, and returns the status message unless the status is 1. Null means no error
	 * was found. A non-null context is required.
	 */
	public String getLastError() {
		if (m_sLastError != null) 
			return m_sLastError;
		TcpServiceStatus status = getServiceStatus();
		if (status.getStatus() != 1) {
			return status.getMessage();
		}
		return null; 
	}	
}
