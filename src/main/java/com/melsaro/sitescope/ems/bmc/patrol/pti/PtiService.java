/*
 * Listens for Patrol agent connections on one TCP port and hands the events from them to at most
 * one Observer. The constructor builds the parts in order: the protocol string, a
 * StatisticsCollector, an agents repository chosen by isOldPti, a listener proxy that exposes this
 * service, and a TCP service that handles connections through PTIStreamHandlerFactory. It then
 * starts that TCP service at once. Events arrive through pushEvent, the AbstractEventListener
 * callback, and are forwarded with notifyObservers. stopService stops the TCP service that the
 * constructor started.
 */
package com.melsaro.sitescope.ems.bmc.patrol.pti;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.bmc.patrol.AbstractListenerProxy;
import com.melsaro.sitescope.ems.bmc.patrol.BmcException;
import com.melsaro.sitescope.ems.bmc.patrol.Constants;
import com.melsaro.sitescope.ems.bmc.patrol.agents.AgentsRepository;
import com.melsaro.sitescope.ems.bmc.patrol.agents.NCentralAgentsRepository;
import com.melsaro.sitescope.ems.bmc.patrol.agents.OneCentralAgentRepository;
import com.melsaro.sitescope.ems.bmc.patrol.statistics.StatisticsCollector;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractSourceError;
import com.melsaro.sitescope.ems.core.services.tcp.ServiceException;
import com.melsaro.sitescope.ems.core.services.tcp.TCPService;
import com.melsaro.sitescope.ems.core.services.tcp.TCPServiceFactory;

import java.util.Observable;
import java.util.Observer;

/** 
 * Patrol Transport Interface service handles incoming connections.  
 */
public class PtiService extends Observable implements AbstractEventListener { 

	private AgentsRepository agentsRepository  = null;
	private StatisticsCollector statCollector  = null;
	private TCPService tcpService;
	private AbstractListenerProxy abstractListenerProxy;
	/**
	 * addObserver checks this limit; with a value of 1, a second observer is refused and only
	 * logged.
	 */
	private static final int MAX_OBSERVER_LIMIT = 1;
	
	private String protocolForConfiguration;
	private int monitorId;
	
	/**
	 * Logger 
	 */
	private static Log logger = LogFactory.getEasyLog(
					PtiService.class);
	private boolean isOldPti;
	private long m_lEmsTimeDiff = 0L;
	
	/**
	 * @return statistic collector associated with this service
	 */
    public StatisticsCollector getStatisticsCollector(){
		return statCollector;
	}
    
    /**
     * @return repository of active agents served by this service
     */
    public AgentsRepository getAgentsRepository(){
    	return agentsRepository; 
    }
    
    /**
     * @return listener that is used by this service
     */
    public AbstractListenerProxy getListenerProxy(){
    	return abstractListenerProxy; 
    }
    
    
    /**
     * Limits single observer per PTI service
     */
	public synchronized void addObserver(
		Observer o
	) { 
		// countObservers counts the observers already registered, so only the first call adds one.
		// Later calls just log while that observer stays registered; after deleteObserver removes
		// it, another can be added.
		if (countObservers() < MAX_OBSERVER_LIMIT){
			super.addObserver(o);
		}else{
			logger.info("Only single observer per service is allowed");		    
		}
	}

    /**
     * Constructs PTI service
     * @param port
     * @param isCommUdp
     * @throws BmcException
     */
	public PtiService(
		final short port, 
		final boolean isCommUdp,
		int monitorId,
		final boolean isOldPti
	) throws BmcException {
    	
		super();
		logger.info("Creating PTI service to listen on port " + port);
		// This must run before the debug line below, which prints protocolForConfiguration and
		// would show null if it ran first.
		setCommUdp(isCommUdp);
		this.isOldPti = isOldPti;
		setMonitorId(monitorId);
		if(logger.isDebugEnabled()) {
			logger.debug("Communication protocol for configuration retrival was set to "+protocolForConfiguration);
		}
    	// Copied to a local because inside the anonymous AbstractListenerProxy below, this would
    	// refer to the proxy rather than to the service.
    	final AbstractEventListener listener = this;
		
    	statCollector  = new StatisticsCollector(); 
    	
    	// true selects NCentralAgentsRepository and false selects OneCentralAgentRepository; both
    	// receive the same port.
    	if (this.isOldPti) {
    		if(logger.isDebugEnabled()) {
				logger.debug("Creating NCentralAgentsRepository for monitor on port "+port);
			}
        	agentsRepository  = new NCentralAgentsRepository(port); 
    	}
    	else {
    		if(logger.isDebugEnabled()) {
				logger.debug("Creating OneCentralAgentRepository for monitor on port "+port);
			}
        	agentsRepository  = new OneCentralAgentRepository(port); 
    	}
    	if(logger.isDebugEnabled()) {
			logger.debug("Statistic collector has been created.");
		}
    	abstractListenerProxy  = new AbstractListenerProxy(){
    		public AbstractEventListener getListener() {
    			return listener;
    		}
    	};
    	if(logger.isDebugEnabled()) {
			logger.debug("AbstractListenerProxy has been created.");
		}
        tcpService = TCPServiceFactory.createService(
    		logger,
    		port, 
    		new PTIStreamHandlerFactory(
    			port
    		)
    	);
        if(logger.isDebugEnabled()) {
			logger.debug("TCP Service with PTI Stream Handler factory has been created.");
		}
    	// auto start 
		try {
			if(logger.isDebugEnabled()) {
				logger.debug("Staring TCP Service.");
			}
			// A ServiceException from start is logged and swallowed, so the constructor still
			// returns normally even when the TCP listener did not start, and callers cannot tell
			// from the constructor.
			tcpService.start();
			if(logger.isDebugEnabled()) {
				logger.debug("TCP Service has been created.");
			}
		} catch (ServiceException e) {
			logger.fatal("Problem with TCP Service. Service Exception.");
			if(logger.isDebugEnabled()) {
				logger.debug(e);
			}
		}
	}
	
    public void pushEvent(
    		AbstractEvent event
    ){
    	if(logger.isDebugEnabled()) {
			logger.debug("Got event, trying to pass to observers");
			logger.debug("There are " + countObservers() + " active observers");
    	}
    	// A null event is dropped silently. setChanged is required because
    	// Observable.notifyObservers does nothing unless the changed flag is set, and it clears
    	// the flag again after notifying.
    	if (event != null){
    		setChanged();
    		notifyObservers(event);
    	}
    }

	public void error(
		AbstractSourceError _error
	) {
		// Errors are only logged at debug level; nothing is forwarded to observers.
		logger.debug(_error.getLocalizedMessage());
	}
	
	/**
	 * Method returns UDP or TCP depending on configuration.
	 * @return
	 */
	public String getProtocolForConfiguration() {
		return protocolForConfiguration;
	}
	
	/**
	 * Sets the protocol which is configured in the monitor.
	 * @param isCommUdp
	 */
	public void setCommUdp(boolean isCommUdp) {
		if (isCommUdp) {
			protocolForConfiguration = Constants.UDP_PROTOCOL;
		}
		else {
			protocolForConfiguration = Constants.TCP_PROTOCOL;
		}
	}

	/**
	 * @return id of the associated monitor
	 */
	public int getMonitorId() {
		return monitorId;
	}

	/**
	 * Sets the monitor ID
	 */
	public void setMonitorId(int monitorId) {
		this.monitorId = monitorId;
	}
	
	/**
	 * Synchronized like addObserver; stops the tcpService created and started in the constructor.
	 */
	public synchronized void stopService() {
		tcpService.stop();
	}
}
