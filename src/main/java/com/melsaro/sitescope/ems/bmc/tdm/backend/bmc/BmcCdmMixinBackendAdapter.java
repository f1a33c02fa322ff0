/*
 * Serves BMC Patrol topology configuration through the help desk API server interface.
 * HandleRequest calls serveConfiguredRequset, which reads every agent parameter set from
 * AgentsParamsCollection. It passes each set to the BmcCdmAdapterBackend singleton, which gathers
 * results into a new DomainConfigurationComposer, and wraps the composed text in an agent-data XML
 * element. The help desk ticket, staff and asset methods return empty results.
 */
package com.melsaro.sitescope.ems.bmc.tdm.backend.bmc;

import COM.freshtech.HTTP.HTTPRequest;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.amapi.server.HelpDeskApiServer;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiException;
import com.melsaro.sitescope.ems.bmc.tdm.backend.bmc.domain.DomainConfigurationComposer;
import com.melsaro.sitescope.ems.bmc.tdm.backend.bmc.settings.AgentsParamsCollection;
import com.melsaro.sitescope.ems.bmc.tdm.backend.bmc.settings.PatrolAgentConnParams;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskAsset;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskMessage;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskStaff;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicket;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicketDefinition;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * Mixin The Remote server for the BMC-CDM Integration 
 */
public class BmcCdmMixinBackendAdapter extends HelpDeskApiServer {
	/**
	 * Logger
	 */
	private static Log logger = LogFactory.getEasyLog(
				BmcCdmMixinBackendAdapter.class);

	/**
	 * The ticket, staff and asset queries and createNewTicket return empty arrays, and notifyEvent
	 * ignores its input; only HandleRequest produces data.
	 */
	protected HelpDeskTicket[] getTickets(
		Properties _attributes
	) throws EmsApiException{
		return new HelpDeskTicket[]{};
	}

	protected HelpDeskStaff[] getStaff(
		Properties _attributes
	) throws EmsApiException{
		return new HelpDeskStaff[] {} ;
	}

	protected HelpDeskAsset[] getAssets(
		Properties _attributes
	) throws EmsApiException{
		return new HelpDeskAsset[]{};
	}

	protected void notifyEvent(Properties _attributes){
		
	}

	public HelpDeskMessage[] createNewTicket(
		Properties _attributes
	) throws EmsApiException {
		return new HelpDeskMessage[]{};
	}
	
	@Override
	public HelpDeskTicketDefinition describeCreateNewTicket()
					throws EmsApiException {
		// Returns null, so callers receive no ticket definition.
		return null;
	}
	
	/**
	 * Builds the reply as the XML header, an opening agent-data tag, the composer's collected
	 * agent configurations and a closing tag. Returns null if anything is thrown during
	 * collection, or if agents are configured but none produced a configuration.
	 */
	private StringBuffer serveConfiguredRequset(){
		// init buffer
		StringBuffer resultBuff = new StringBuffer();
		// define xml header
		String _xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		resultBuff.append(_xmlHeader);
		resultBuff.append("<agent-data>");
		boolean hasResult = false;
		String protocol = null;
    	// create domain configuration composer
    	DomainConfigurationComposer composer = new DomainConfigurationComposer();
    	Collection agents = null;

    	logger.info("Attempting to retrieve configuration using preconfigured parameters");

    	try{
        	// Get all configured agents
        	agents = AgentsParamsCollection.getInstance().getAllAgentsParams();
        	// If the collection isn't null, connect the agents and retrieve 
        	// configuration - else do nothing            	
        	if (agents != null){
            	// Hands the fresh composer to the shared singleton backend, which resets it. This
            	// must come before addPatrolDomainConfiguration, because that call skips agents
            	// already present in the composer and stores its results there.
            	BmcCdmAdapterBackend.getInstance()
					.setDomainConfigurationComposer(composer);
            	// iterate through the agents connection details
            	// for each configured agent - try to get configuration
            	Iterator agentsIt = agents.iterator();
            	while(agentsIt.hasNext()){            		
            		PatrolAgentConnParams param = (
            			(PatrolAgentConnParams)agentsIt.next()
            		);
            		if (logger.isDebugEnabled()){
                		logger.debug("Getting configuration for agent " 
                				+ param.getPatrolIp());
            		}
                	BmcCdmAdapterBackend instance = BmcCdmAdapterBackend.
                								getInstance();
                	instance.addPatrolDomainConfiguration(param);
            	}
        	}else{
        		logger.info("AgentsParamsCollection is not set. No agents " +
        				"exists to get configuration for.");
        	}
    	} catch(Throwable t) {
    		// Any Throwable, including UnknownHostException or InterruptedException from the
    		// backend, discards the partly built result and returns null.
    		resultBuff = null;
    		logger.error("Unknown problem has accoured.");
    		if (logger.isDebugEnabled()){
    			logger.debug(t.getStackTrace());
    		}
			return resultBuff;
    	}
    	
		// verify that result buffer contains results
		if (composer.isExistsConfig()){
			// append composed result to the result buffer
			resultBuff.append(composer.getComposedConfig());
			// append agent-data closing element
			resultBuff.append("</agent-data>");
			if (logger.isDebugEnabled()){
				logger.debug("Returned from call to the backend, got " 
							+ resultBuff.length() + " bytes of configuration");
			}
		}else{
			// If there's no result buffer and agent-count exists
			// fail to retrieve information for registered agents 
			if (agents != null && agents.size() > 0){
				// For example, two configured agents that both failed give null, which
				// HandleRequest turns into an empty string. A null or empty agent collection
				// instead yields the header with an empty agent-data element.
				resultBuff = null;
			    logger.error("Fail to retrieve configuration for all agents.");
			}else{
				// append agent-data closing element
				resultBuff.append("</agent-data>");
			}
		}
		return resultBuff;
	}
	
	public String HandleRequest(
		HTTPRequest request
	) throws EmsApiException{
		StringBuffer resultBuff = null;
		// try to get configuration using preconfigured parameters
		if(logger.isDebugEnabled()) {
			logger.debug("Attempting to retrieve configuration patameters from " +
								"the preconfigured definitions");
		}
		resultBuff = serveConfiguredRequset();

		// A null result, from an exception or from configured agents that all failed, becomes an
		// empty string, so the caller always gets a non-null reply.
		if (resultBuff == null){
			if(logger.isDebugEnabled()) {
				logger.debug("No configuration can be retrieved");
			}
			resultBuff = new StringBuffer("");
		} else if (resultBuff.toString().length() == 0) {
			logger.error("Problem with retrival of configuration.");
			logger.error("Possible reason: Missing/Wrong UserName/Password in monitor definition or " +
									"0 connected agent to minitor.");
			if(logger.isDebugEnabled()) {
				logger.debug("No resulting buffer is available");
			}
		} else {
			logger.info("Returning " + resultBuff.toString().length() + 
										" bytes of configuration");
		}
		return resultBuff.toString();
	}
	
	/**
	 * Runs the same collection as HandleRequest but without its logging, and maps a null result to
	 * an empty string.
	 */
	public String testserveConfiguredRequset(){
		StringBuffer resultBuff = null;
		resultBuff = this.serveConfiguredRequset();
		if (resultBuff == null){
			resultBuff = new StringBuffer("");
		}
		return resultBuff.toString();
	}
}
