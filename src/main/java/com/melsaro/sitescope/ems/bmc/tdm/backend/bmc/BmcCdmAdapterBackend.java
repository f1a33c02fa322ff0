package com.melsaro.sitescope.ems.bmc.tdm.backend.bmc;

import COM.freshtech.Properties.StringProperty;
import COM.freshtech.SiteScope.BrowsableMdrvBase;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.bmc.patrol.PtiServiceRepository;
import com.melsaro.sitescope.ems.bmc.patrol.pti.PtiService;
import com.melsaro.sitescope.ems.bmc.tdm.backend.bmc.domain.DomainConfigurationComposer;
import com.melsaro.sitescope.ems.bmc.tdm.backend.bmc.settings.PatrolAgentConnParams;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Retrieves topology configuration from Patrol agents
 * through a browsable monitor driver.
 */
public class BmcCdmAdapterBackend {

	private String agentPassword;
	private String agentUserName;
	private String agentPort;
	private String agentIp;
	private String protocol;
	private String browseData;
	private StringBuffer error;

	// define properties
	private StringProperty pServerName = new StringProperty("_server");
	private StringProperty pUsername = new StringProperty("_usr");
	private StringProperty pPassword = new StringProperty("_pwd");
	private StringProperty pPort = new StringProperty("_port");
	private StringProperty pProtocol = new StringProperty("_protocol");
	
	/**
	 * The anonymous driver reads the outer fields when it builds its properties, so those fields
	 * must be set before each getBrowseData call.
	 */
	private BrowsableMdrvBase dummy = new BrowsableMdrvBase() {

		private String monDll = "bmc_mercury_comm.dll";

		public List getConnectionProperties() {
			setProperty(pUsername, agentUserName);
			setProperty(pServerName, agentIp);
			setProperty(pPassword, agentPassword);
			// The round trip through Integer makes a non-numeric port fail here with
			// NumberFormatException.
			setProperty(pPort, new Integer(agentPort).toString());
			setProperty(pProtocol, protocol);
			
			List result = new ArrayList();
			result.add(pServerName);
			result.add(pUsername);
			result.add(pPassword);
			result.add(pPort);
			result.add(pProtocol);
			return result;
		}

		protected String getMonDll() {
			return monDll;
		}

		public String getHostname() {
			return agentIp;
		}

		protected boolean usesMdrvThreadPool() {
			return false;
		}

		protected String getTargetNode() {
			return "bmc_patrol";
		}
	};
	/**
	 * Singleton state: the agent fields, error buffer and composer are shared by all callers
	 * without locking, so two overlapping addPatrolDomainConfiguration calls overwrite each
	 * other's connection settings.
	 */
	private static BmcCdmAdapterBackend _instance = null;
	/**
	 * Domain configuration composer
	 * The object is composing configuration objects into one string result.
	 */
	private DomainConfigurationComposer _composer;
	/**
	 * Logger 
	 */

	private static Log logger = LogFactory.getEasyLog(
							BmcCdmAdapterBackend.class);
	
	private BmcCdmAdapterBackend(){
		logger.info("Creating new BMC-CDM Adapter Backend instance");
	}
	
	/**
	 * Sets Domain Configuration Composer  object.
	 * @param requestComposer is DomainConfigurationComposer object. 
	 */
	public void setDomainConfigurationComposer(
					DomainConfigurationComposer requestComposer
	){
		// Resetting clears results gathered in an earlier pass, so each request composes from
		// empty.
		_composer = requestComposer;
		_composer.resetConfig();
	}
	
	/**
	 * By received parameters connects agents and gets configuration from them.
	 * @param params
	 * @throws UnknownHostException
	 * @throws InterruptedException
	 */
	public void addPatrolDomainConfiguration(
		PatrolAgentConnParams params
	) throws UnknownHostException, InterruptedException{
		if (logger.isDebugEnabled()){
			logger.debug("Received a request for topology");
		}
		
		error = new StringBuffer();
    	agentUserName = params.getPatrolUsername();
    	agentPassword = params.getPatrolPassword();
    	agentPort = new Integer(params.getPatrolPort()).toString();
    	agentIp = params.getPatrolIp();
    	protocol = params.getCommProtocol();
    	
    	
    	// check whether we actually already have a result for this agent
    	if ( _composer.isExistsAgentConfig(agentIp, agentPort) ){
    		return;
    	}
    	
    	// Empty credentials end the call silently from the caller's side; nothing is added to the
    	// composer.
    	if ((agentUserName == null) || (agentUserName.equals(""))) {
    		logger.error("User name is null. Cannot connect to an agent without user name.");
    		return;
    	}
    	if ((agentPassword == null) || (agentPassword.equals(""))) {
    		logger.error("Password name is null. Cannot connect to an agent without Password.");
    		return;
    	}

    	if (logger.isDebugEnabled()){
			logger.debug("Calling browse data. ip = " + agentIp + " port = " 
							+ agentPort + " user name = " + agentUserName);
		}
    	
    	// An ip containing "noIp" means the agents are to be found in the PTI service connections
    	// instead of being taken from the configured address.
    	if (agentIp.indexOf("noIp") == -1)
    	{
        	browseData = dummy.getBrowseData(error);

        	//check error from agent  
        	if (error != null && error.length() > 0) {
        		logger.error("Unable to retrieve topology from agent " + agentIp
            			+ ". Reason: " + error
            			+ ". Watch bmc_mercury_comm.txt in log directory for more information.");
        		return;
        	}

    		// hold results for all agents in an xml hierarchy
    		// <agentdetails>
    		// ...agent details...
    		// </agent details> 
        	_composer.addAgentConfig(agentIp, agentPort, new StringBuffer(browseData));
    	}
    	else
    	{
    		if (logger.isDebugEnabled()) {
    			logger.debug("Trying to get configuration of old monitor agents.");
    		}
    		// Get all PTI services
    		Enumeration ptiServices = PtiServiceRepository.getInstance().getPtiServices();
    		// Check that we got one reference
    		if ( (ptiServices == null) || (!ptiServices.hasMoreElements()) ) {
    			logger.error("No agents are connected to all the monitors. Cannot retrieve configuration for the old details.");
    			return;
    		}
    		while ( ptiServices.hasMoreElements() )
    		{
    			// Get current PTI service
    			PtiService currService = (PtiService)ptiServices.nextElement();
    			// retrieve all IPs
    			Vector remoteAgentsIps = currService.getAgentsRepository().getRemoteAgentsIps();
    			// Each remote agent reuses the configured user, password, port and protocol; only
    			// agentIp changes per loop.
    			for (int i=0; i<remoteAgentsIps.size(); i++) {
    				// Put it into the global (agent connection details) agentIP 
    				agentIp = (String)remoteAgentsIps.get(i);
    				// If there is no config for those agent - add it
    				if ( !_composer.isExistsAgentConfig(agentIp, agentPort) ) {
    					// The error buffer is cleared before each agent, so one failure
    					// does not mark later agents in this loop as failed.
    					error.setLength(0);
    					browseData = this.dummy.getBrowseData(error);
    	        		// check for error 
    					if (error != null && error.length() > 0) {
    	        			logger.error("Failed to get topology data for agent " + agentIp);
    					}
    	        		else {
    	        			_composer.addAgentConfig(agentIp, agentPort, new StringBuffer(browseData));
    	        		}
    				}
    			}
    		}
    	}
	}

	/**
	 * Get instance of BmcCdmAdapterBackend object.
	 * @return
	 */
	public static synchronized BmcCdmAdapterBackend getInstance(){
		if (_instance == null){
			_instance = new BmcCdmAdapterBackend();
		}
		return _instance;
	}
	
}
