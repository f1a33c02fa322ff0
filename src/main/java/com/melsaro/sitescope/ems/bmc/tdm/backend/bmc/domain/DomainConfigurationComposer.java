/*
 * Collects per-agent configuration fragments keyed by agent address and port, then joins them into
 * one XML string. Each fragment is wrapped in a patrol-agent element that carries its address and
 * port. Callers add fragments with addAgentConfig, can check for them with isExistsAgentConfig or
 * isExistsConfig, and read the result with getComposedConfig. resetConfig clears everything before
 * a new set is built.
 */
package com.melsaro.sitescope.ems.bmc.tdm.backend.bmc.domain;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class DomainConfigurationComposer
{
	private static Log logger = LogFactory.getEasyLog ( DomainConfigurationComposer.class);
	
	/**
	 * Keys are two-element String arrays holding the address and then the port. Values are the
	 * caller's own StringBuffer objects, not copies, so later edits to a buffer show up in the
	 * composed output.
	 */
	private HashMap _agents; // hash agent,port => configuration
	
	private String _domain; 
	
	private String _xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	


	/*
	 * Constructor
	 */
	public DomainConfigurationComposer ()
	{
		_agents = null;
		_domain = null;
		
		_agents = new HashMap ();
	}
	
	public void setDomain (String domain)
	{
		_domain = domain;
	}
	
	/*
	 * Add configuration of specific agent to set of configurations
	 */
	public void addAgentConfig (String agentIp, String port, StringBuffer config)
	{
		if ( logger.isDebugEnabled () )
		{
			logger.debug (
				"Adding configuration for host: " + agentIp + 
				", port: " + port + ", " +
				config.length () + " bytes of configuration" );
		}
		
		_agents.put ( new String [] { agentIp , port }, config);
	}
	
	/*
	 * Check if exists agent configuration for a specific agent
	 */
	public boolean isExistsAgentConfig (String agentIp, String port)
	{
		// array keys hash by identity, so compare their contents
		String [] lookupKey = new String [] { agentIp , port };
		Iterator iAgent = _agents.keySet ().iterator ();
		while ( iAgent.hasNext () )
		{
			Object agentData = iAgent.next ();
			// A key whose stored value is null does not count as present.
			if ( Arrays.equals ( (String []) agentData, lookupKey ) && _agents.get ( agentData ) != null ) 
			{
				return true;
			}
		}
		return false;
	}
	
	/*
	 * Check if exists any configuration 
	 */
	public boolean isExistsConfig ()
	{
		if ( _agents.size () > 0 )
		{
			return true;
		}
		return false;
	}
	
	/*
	 * Reset configuration to initial state
	 */
	public void resetConfig ()
	{
		if ( logger.isDebugEnabled () )
		{
			logger.debug ( "Resetting configuration" );
		}
		_agents.clear ();
		_domain = null;
	}
	
	/*
	 * Compose XML in a StringBuffer
	 */
	public StringBuffer getComposedConfig ()
	{
		// Agents come out in HashMap iteration order, not insertion order, and no XML header or
		// enclosing root element is added. For address hostA, port 3181 and fragment <x/>, the
		// output gains <patrol-agent address="hostA" port="3181"><x/></patrol-agent>.
		StringBuffer composedConfig = new StringBuffer (); // the final configuration
		
		Iterator iAgent = _agents.keySet ().iterator (); // Iterate between patrol agents

		while ( iAgent.hasNext () )
		{
			
			String [] agentData = (String []) iAgent.next ();
			
			String lAgentIp = agentData [0];
			String lAgentPort = agentData [1];

			String lAgentConfiguration = ((StringBuffer) _agents.get ( agentData )).toString (); // get agent configuration XML
			
			if ( logger.isDebugEnabled () )
			{
				logger.debug ( 
					"Appending " + lAgentConfiguration.length () + " bytes of configuration" + 
					" ( hostname: " + lAgentIp + ", port: " + lAgentPort + ")"
				);
			}
			composedConfig.append ( "<patrol-agent address=\"" + lAgentIp + "\" port=\"" + lAgentPort + "\">" );
			composedConfig.append ( lAgentConfiguration );
			composedConfig.append ( "</patrol-agent>" );
			
		}
		if ( logger.isDebugEnabled () )
		{
			logger.debug ( "Finished append of agent details to xml." );
			logger.debug ( "Returning XML buffer" );
		}
		return composedConfig;
	}

}
