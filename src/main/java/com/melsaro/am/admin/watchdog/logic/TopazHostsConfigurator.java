/*
 * Reconciles the stored list of monitored host ids with the hosts that WatchDogSiteScopeApi
 * currently reports, and deletes, adds or updates one group per host through TopazHostGroup inside
 * one WatchDogRepository transaction. configureAll is the entry point, reached from execute as a
 * non-interactive timer run or called directly with an output stream for interactive use. It
 * refreshes the host cache, filters hosts by type through getAllTopazHostsToMonitor, and splits
 * ids into deleted, new and remaining sets. It handles them in that order, writes back the new
 * comma-separated id list and commits. Each result code becomes an HTML line through
 * addConfigurationUpdateMessage. These lines are gathered in the static messageArray and
 * bRemoteAccessRequired, which are reset at the start of every run and read back by
 * getConfigurationResultMessage at its end.
 */
package com.melsaro.am.admin.watchdog.logic;

import COM.freshtech.ConfigurationManager.remotes.RemoteManager;
import COM.freshtech.SiteScope.Action;

import com.melsaro.am.admin.watchdog.util.HostType;
import com.melsaro.am.admin.watchdog.wrapper.WatchDogRepository;
import com.melsaro.am.admin.watchdog.wrapper.WatchDogRepositoryFactory;
import com.melsaro.am.admin.watchdog.wrapper.WatchDogSiteScopeApi;
import com.melsaro.am.admin.watchdog.wrapper.WatchDogSiteScopeException;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class TopazHostsConfigurator extends Action
{
	/**
	 * Evaluated once at class load, and embedded in every message this class builds, so a later
	 * change of the returned name is not picked up.
	 */
	private static String topazName = WatchDogSiteScopeApi.getBacName(); 
	/**************************************
	*  Watchdog group update codes 
	/**************************************/
	public static class GroupUpdateEnum
	{
		/**
		 * Result codes returned by TopazHostGroup's add, delete and update calls;
		 * addConfigurationUpdateMessage chooses from them both the message prefix and whether the
		 * line is echoed live to the interactive stream.
		 */
		public final static int GROUP_UPDATE_ERROR                                     		= -1; 
		public final static int GROUP_ADDED                                            		= 1;
		public final static int GROUP_CANNOT_BE_ADDED_SINCE_REMOTE_ACCESS_REQUIRED     		= 2;
		public final static int GROUP_DELETED                                          		= 3; 
		public final static int GROUP_DELETION_CONFLICT									= 4;
		public final static int GROUP_CHANGED                                          		= 5;
		public final static int GROUP_CANNOT_BE_CHANGED_SINCE_REMOTE_ACCESS_REQUIRED   		= 6;
		public final static int GROUP_UNCHANGED                                        		= 7;
		public final static int GROUP_NOT_FOUND 											= 8;
		public final static int GROUP_DELETEED_WD_MONITORS_ONLY						  		= 9; 
	}
	

	/**
	 * Shared by every run: configureAll clears it first and getConfigurationResultMessage reads it
	 * last, and configureAll being static synchronized keeps runs from interleaving these steps.
	 */
	private static ArrayList messageArray = new ArrayList(); 
	/**
	 * Set by either remote-access code during a run, and it makes getConfigurationResultMessage
	 * print the red remote-access note once after the per-host lines.
	 */
	private static boolean bRemoteAccessRequired = false; 
	private static boolean initialized = false;
	private final static String messageRemoteMessageRequired = 
		"<P><font color=red><B>Note:</B> Machines marked in red need to be remotely accessed by a user with administrative privileges.<BR>"+
		"Currently, these machines cannot be accessed remotely.<BR>"+		
		"To enable "+WatchdogConfig.getWatchdogDisplayedName()+" to automatically monitor these machines you must:<BR>"+ 
		"1. Configure remote access for this machine in the NT Remote or UNIX Remote page.<BR>"+
		"2. Re-enable this machine in the "+WatchdogConfig.getWatchdogDisplayedName()+" Settings page (this machine was disabled<BR>"+
		"automatically since remote access with administrative privileges has not been defined)."+
		"</font>";
			
	// --------------------------------------------
	// 						Public functions      
	// --------------------------------------------		
	public synchronized boolean execute()
	{
		// init only records that it ran; every call after the first returns at once.
		init();

		WatchDogSiteScopeApi.log("Performing Watchdog Configuration Update (timer call)...");

		// Not forced by a preferences change, so the run stops early when refresh reports no host
		// changes; the null stream is never used because every print is guarded by the false
		// interactive flag.
		configureAll(false, false, null);
		// Reports success regardless of outcome; failures inside configureAll are only written to
		// the log.
		return true;
	}
	
	private static TopazHostsConfigurator _impl=null;
	/**
	 * Creates the one shared instance on first call; the private constructor leaves this as the
	 * only way to obtain it.
	 */
	public static TopazHostsConfigurator getInstance() {
		
		if(_impl==null) {
			
			_impl = new TopazHostsConfigurator();
		}
		
		return _impl;
		
	}
	private TopazHostsConfigurator () {
		
		runType = 1;
	}
	
	public static synchronized void init()
	{
		if(initialized)
			return;
		
		initialized = true;
	}
	
	
	/**
	 * Ensures the collected messages and the remote-access flag describe only the current run.
	 */
	private static void cleanWatchdogUpdateMessagesArrays() 
	{
		messageArray.clear();
		bRemoteAccessRequired = false; 
	}
	
	
	private static void addConfigurationUpdateMessage(String message, boolean bInteractive, PrintWriter outputStream, int updateCode) 
	{
		String NEW_LINE = " <BR> \n";
		String messagePrefix;
		String messageSuffix = ""; 
		boolean bPresentUIMesage = false; 
		
		// For example GROUP_ADDED for host web1 yields a line break, then "SiteScope group created
		// for <name> service on 'web1' (types)", echoed if interactive and stored. UNCHANGED,
		// NOT_FOUND, UPDATE_ERROR and unlisted codes are stored but never echoed.
		switch( updateCode ) {
			case GroupUpdateEnum.GROUP_UPDATE_ERROR :
				messagePrefix = " * SiteScope group UPDATE_ERROR for : "; 
				break;

			case GroupUpdateEnum.GROUP_ADDED :
				messagePrefix = " * SiteScope group <B>created</B> for " + topazName + " service on ";
				bPresentUIMesage = true; 
				break;

			case GroupUpdateEnum.GROUP_CANNOT_BE_ADDED_SINCE_REMOTE_ACCESS_REQUIRED :
				// Records that the closing remote-access note must be shown for this run.
				bRemoteAccessRequired = true; 
				messagePrefix = "<font color=red>"; // start 'remote access' required section   
				messagePrefix += " * SiteScope group <B>could not be created</B> for " + topazName + " service on "; 
				messageSuffix = "</font>"; // end 'remote access' required section   
				bPresentUIMesage = true; 
				break;
				
			case GroupUpdateEnum.GROUP_DELETED :
				messagePrefix = " * SiteScope group <B>deleted</B> for " + topazName + " service on ";
				bPresentUIMesage = true; 				
				break;

			case GroupUpdateEnum.GROUP_CHANGED :
				messagePrefix = " * SiteScope group <B>updated</B> for " + topazName + " service on ";
				bPresentUIMesage = true; 				
				break;

			case GroupUpdateEnum.GROUP_CANNOT_BE_CHANGED_SINCE_REMOTE_ACCESS_REQUIRED :
				bRemoteAccessRequired = true; 
				messagePrefix = "<font color=red>";// start 'remote access' required section   
				messagePrefix += " * SiteScope group <B>could not be updated</B> for " + topazName + " service on ";
				messageSuffix = "</font>"; // end 'remote access' required section   
				bPresentUIMesage = true; 				
				break;

			case GroupUpdateEnum.GROUP_UNCHANGED :
				messagePrefix = " * SiteScope group UNCHANGED for : ";
				break;
	
			case GroupUpdateEnum.GROUP_NOT_FOUND:
				messagePrefix = " * SiteScope group NOT_FOUND for : ";
				break;

			case GroupUpdateEnum.GROUP_DELETEED_WD_MONITORS_ONLY: 
				messagePrefix = " * Watchdog related monitors were <B>removed</B> from the SiteScope group for  ";
				bPresentUIMesage = true; 				
				break;

			default:
				messagePrefix = " * SiteScope group <B>unknown action<B> for ";
				break;
		}
		
		String uiMessage = 	 NEW_LINE + 
									messagePrefix + 
									message + 
									messageSuffix;

		// There is no null check on the stream here, so callers passing bInteractive true must
		// supply one.
		if (bInteractive && bPresentUIMesage)
		{
			outputStream.println(uiMessage);
			outputStream.flush();			
		}
		
		// Every code is kept, whether echoed or not, so the final summary and log cover all hosts.
		messageArray.add(uiMessage);
	}
	
	
	/**
	 * Used while the host is still in the hosts map. A missing or non-numeric "HostType" becomes 0
	 * through WatchdogUtils.toInt, and a missing hostname becomes an empty string.
	 */
	private static String getTopazHostDescritionForUi( Map host )
	{
		if( null == host ) {
			return "<B>'Unknown " + topazName + " host'</B>";			
		}

		int hostType = WatchdogUtils.toInt(WatchdogUtils.getValue(host, "HostType"));
		String typeTypeDesc = WatchDogSiteScopeApi.getHostActiveTypesStringForUi(hostType);
		String hostName = WatchdogUtils.getValue(host, "hostname");
		
		String strDesc = "<B>'" + hostName + "'</B>" + " ( " +  typeTypeDesc +" )";
		return strDesc;
	}
	
	
	/**
	 * Used for deleted hosts that are no longer in the map; a WatchdogException from the getters
	 * becomes the returned text instead of propagating.
	 */
	private static String getTopazHostDescritionForUi( HostConfig hc )
	{
		if( null == hc )
		{
			return "HostConfig is null";	
		}
		
		String strDesc = null;
		try
		{
			String hostName = hc.getHostName();
			int hostType = hc.getMonitoredHostsTypeMask();
			String typeTypeDesc = WatchDogSiteScopeApi.getHostActiveTypesStringForUi( hostType );
			strDesc = "<B>'" + hostName + "'</B>" + " ( " +  typeTypeDesc + " )";
		}
		catch( WatchdogException e )
		{
			strDesc = "Cannot get HostConfig description due to WatchdogException. Exception message = " + e.getMessage();
		}
		return strDesc;
	}	
	
	
	/**
	 * Joins the stored lines between two line breaks into the string configureAll logs. Only the
	 * remote-access note is printed here, because the per-host lines were already echoed as they
	 * were added.
	 */
	private static String getConfigurationResultMessage(boolean bInteractive, PrintWriter outputStream) 
	{
		StringBuffer sb=new StringBuffer();
		String NEW_LINE = " <BR> \n";
		sb.append(NEW_LINE);
		
		for (int i=0; i<messageArray.size();i++) 
		{
			String uiMessage = (String)messageArray.get(i); 
			sb.append(uiMessage);
		}
		
		if ( bRemoteAccessRequired && bInteractive && null != outputStream ) 
		{
			String uiMessage = messageRemoteMessageRequired;		
			outputStream.println(uiMessage);
			outputStream.flush();			
		}
		
		sb.append(NEW_LINE);

		return sb.toString();
	}
	
	
	/**
	 * preferencesChanged forces a full reconciliation even when the host cache reports no change.
	 */
	public static synchronized void configureAll(boolean preferencesChanged, boolean bInteractive, PrintWriter outputStream)
	{
		String uiMessage = "Unknown configuration status.";
	
		
		cleanWatchdogUpdateMessagesArrays(); 

		
		try
		{
			boolean needConfigurationReload = false;
			
			
			// All group changes go into this transaction and are committed only near the end; the
			// early returns below leave it uncommitted.
			WatchDogRepository transaction = WatchDogRepositoryFactory.create(); 		
		
			if( transaction == null )
			{
				uiMessage = WatchdogConfig.getWatchdogDisplayedName() + " was not configured due to an internal error. <BR>\n";
				if( bInteractive && null != outputStream )
				{
					outputStream.println( uiMessage);
					outputStream.flush();
				}
				
				return;
			}
			
			
			Map hostsMap = null;
			try
			{
				// Refresh SiteScope host cache
				//
				int topazHostUpdate = WatchDogSiteScopeApi.refresh();
				

				// don't perform if no change in the system exist and preferences 
				// where no modified from the config route  
				if( true != preferencesChanged && topazHostUpdate == 0 )
				{
					// A zero refresh result without a preference change counts as an unchanged
					// deployment, so groups and the stored id list stay as they are.
					uiMessage = "**  Configuration remains uncahnged since " + topazName + " deployment was unchanged  **\n";
					if( bInteractive && null != outputStream )
					{
						outputStream.println( uiMessage );
						outputStream.flush();
					}		

					return;
				}
				
				
				// Get all hosts of monitored types 
				//
				hostsMap = getAllTopazHostsToMonitor();

				if( null == hostsMap ) {
					// Thrown so that it is handled by the catch below together with refresh and
					// lookup failures.
					throw new WatchDogSiteScopeException("Can't configure all " + topazName + " machines since hosts map is null");
				}				
			}
			catch( WatchDogSiteScopeException e )
			{
				WatchDogSiteScopeApi.log( topazName + " machine will not be configured by the Watchdog. Reason: " + e.getMessage());	
				WatchDogSiteScopeApi.log( "Cannot update Watchdog configuration. Reason: " + e.getMessage());

				// Any failure to refresh or list hosts ends the run here, before any group or
				// stored id is touched.
				uiMessage = topazName+" Watchdog cannot perform a configuration update. <BR>\n" + 
								   	"Possible reasons are: <BR>\n" + 								   
								   	"1. The connection to " + topazName+" is down. <BR>\n" +							   
								   	"2. " + topazName+" servers definition is incorrect. <BR>\n"+ 
								   	"Please review the " + topazName+" Server Registration preferences and try again .<BR>\n";
				if( bInteractive && null != outputStream )
				{
					outputStream.println( uiMessage );
					outputStream.flush();
				}		

				return;
			}
			
			
			
			// get monitored host ids
			String monitoredTopazHostsIds = WatchdogConfig.getMonitoredHostIds();
			// Stored ids are comma-separated, and StringTokenizer drops empty tokens. An empty
			// setting therefore gives an empty set, and every enabled host in the map becomes new.
			StringTokenizer st = new StringTokenizer(monitoredTopazHostsIds, ",", false);
			
			HashSet monitoredHostsIdsSet = new HashSet();
			List newHostsIdsArray = new ArrayList();
			List deletedHostsIdsArray = new ArrayList();

			while (st.hasMoreTokens())
			{
				String strHostId = st.nextToken(); 
				monitoredHostsIdsSet.add( strHostId );
			}
			
			// loop over the hosts and add new ids
			Iterator hostsIdsEnumuration = hostsMap.keySet().iterator();
			while (hostsIdsEnumuration.hasNext())
			{
				String strHostId = (String)hostsIdsEnumuration.next();
						
				// IMPORTANT: don't take disabled hosts into account
				if( WatchdogConfig.isHostDisabled( strHostId ) )
					continue ;
				
				// A new host is one that is enabled, present in the map and not yet in the stored
				// list.
				if( false == monitoredHostsIdsSet.contains( strHostId ) )
					newHostsIdsArray.add( strHostId );
			}
			
			// loop over the monitored hosts set and get deleted items
			Iterator monitoredHostsSetIter = null;

			monitoredHostsSetIter = monitoredHostsIdsSet.iterator();
			
			while ( monitoredHostsSetIter.hasNext() )
			{
				String strHostId =(String)monitoredHostsSetIter.next();
				
				// get host if it exists, null otherwise
				Map host = (Map)hostsMap.get( strHostId );

				// deleted host
				if( null == host )
				{
					// A stored id that getAllTopazHostsToMonitor no longer returns, because the
					// host is gone or its type is no longer monitored.
					deletedHostsIdsArray.add( strHostId );

				}
				
				if( null != host  )
				{
					// IMPORTANT : the host might be disabled, need to delete groups for it
					if (WatchdogConfig.isHostDisabled( strHostId )) {
						// Still present but disabled: its group is removed, and the recalculation
						// below drops its id from the stored list.
						deletedHostsIdsArray.add( strHostId );
					}
					
				}
			}
			
			
			// 1 -First delete groups / monitors for deleted hosts  
			for (int i=0; i<deletedHostsIdsArray.size(); i++)
			{
				String strHostId = (String)deletedHostsIdsArray.get( i );
				Map host = (Map)hostsMap.get(strHostId);
				
				// Deletion needs the stored HostConfig; ids without one get no group call and no
				// message, yet they still drop out of the stored list.
				HostConfig hc = WatchdogConfig.getHostConfig( strHostId ); 
				
				if( null != hc )
				{
					int updateCode = TopazHostGroup.deleteGroup(hc, transaction);
					
					// The live map description is preferred; the HostConfig description is used
					// only when the host has left the map.
					if (null != host )
						addConfigurationUpdateMessage( getTopazHostDescritionForUi(host), bInteractive, outputStream, updateCode);
					else
						addConfigurationUpdateMessage( getTopazHostDescritionForUi(hc), bInteractive, outputStream, updateCode);

						
					needConfigurationReload = true;
				}
			}

			// 2 -Second add groups for new hosts
			for( int i=0; i<newHostsIdsArray.size(); i++ )
			{
				String hostIdInteger = (String)newHostsIdsArray.get( i );
				Map host = (Map)hostsMap.get( hostIdInteger );
												
				// Runs after all deletions, so a group removed in step 1 is gone before any new
				// group is added.
				int updateCode = TopazHostGroup.addGroup(host,transaction);
				needConfigurationReload = true;
				
				addConfigurationUpdateMessage( getTopazHostDescritionForUi(host), bInteractive, outputStream, updateCode);
					
			}

			// 3 - Third update groups for the remaining hosts
			hostsIdsEnumuration = hostsMap.keySet().iterator();
			while (hostsIdsEnumuration.hasNext())
			{
				String strHostId = ( String )hostsIdsEnumuration.next();
				Map host = (Map)hostsMap.get(strHostId);

				// do not consider deleted or new hosts at this time
				if ((deletedHostsIdsArray.contains(strHostId)) ||
				    (newHostsIdsArray.contains(strHostId)))
					continue; 
				
				// IMPORTANT: don't update disabled Hosts
				if( WatchdogConfig.isHostDisabled( strHostId ) )
					continue ;
				
				// operate changed host
				int updateCode = TopazHostGroup.updateGroup(host,transaction);
				// Any enabled existing host sets the flag even when updateGroup reports it
				// unchanged, so the commit runs whenever at least one host reached a step.
				needConfigurationReload = true;
				addConfigurationUpdateMessage( getTopazHostDescritionForUi(host), bInteractive, outputStream, updateCode);
			}


			
									
			// recalculate monitored hosts ids
			StringBuffer sbMonitoredHosts = new StringBuffer();
			
			hostsIdsEnumuration = hostsMap.keySet().iterator();
			while( hostsIdsEnumuration.hasNext() )
			{
				String strHostId = ( String )hostsIdsEnumuration.next();
				
				// For example, map ids 1, 2 and 3 with 2 disabled and nothing deleted give "1,3,"
				// before trimming; the order follows the map's key iteration.
				if( false == deletedHostsIdsArray.contains(strHostId) &&
					false == WatchdogConfig.isHostDisabled( strHostId ) )
				{
					sbMonitoredHosts.append( strHostId ).append( "," );
				}
			}
			
			String strMonitoredHostsIds = sbMonitoredHosts.toString();

			// Guards the trim so that an empty list stays an empty string instead of failing on
			// substring.
			if ( strMonitoredHostsIds.length() != 0 )
			{
				strMonitoredHostsIds = strMonitoredHostsIds.substring( 0, strMonitoredHostsIds.length() - 1 );	// remove last comma
			}
			
			// set new monitored hosts
			WatchdogConfig.setMonitoredHostIds( strMonitoredHostsIds );
			
			
			// The flag stays false only when no host reached a delete, add or update step, and
			// then there is nothing to commit.
			if( needConfigurationReload)
			{
				transaction.commit();
				
				uiMessage = getConfigurationResultMessage( bInteractive, outputStream );
			}
			else
			{
				
				// Shown when no host needed any group work, for example when every host is
				// disabled or none has a monitored type.
				uiMessage = WatchdogConfig.getWatchdogDisplayedName() + " does not have anything to monitor according to the current "+WatchdogConfig.getWatchdogDisplayedName()+" Settings. <BR>" +
					"Please review " + WatchdogConfig.getWatchdogDisplayedName() + " Settings and try again.<BR>";

				if( bInteractive && null != outputStream )
				{
					outputStream.println( uiMessage );
					outputStream.flush();
				}
			}
			
			// Reached on both branches above, but not on the early returns or on an exception.
			WatchdogConfig.setTopazWatchdogConfigured(true);
		}
		catch( Exception e )
		{
			
			// Any exception after the initial checks lands here. Because commit is the last
			// transactional call, a throw before it leaves the transaction uncommitted.
			WatchDogSiteScopeApi.log( "Error updating configuration: " + e.getMessage() );
			WatchDogSiteScopeApi.log( "  detail: " + WatchDogSiteScopeApi.stackTraceText(e) );
			uiMessage = "Failed updating " + WatchdogConfig.getWatchdogDisplayedName() + " configuration !!!";
		}
		
		// Prepare final UI message
		// 
		if (bInteractive && null != outputStream) {
			// In interactive mode this replaces the collected summary, so the log then records
			// only "Done." instead of the per-host lines.
			uiMessage = "<P><h4>Done.</h4>";
			outputStream.println(uiMessage);
			outputStream.flush();
		}
		
		StringBuffer sb=new StringBuffer();
		sb.append("\nWatchdog configuration update result:");
		sb.append("\n-------------start---------------------\n");
		sb.append(uiMessage);
		sb.append("\n--------------end----------------------\n");
		
		// Non-interactive runs log the full per-host summary, or the early or error message,
		// between start and end markers.
		WatchDogSiteScopeApi.log(sb.toString());
	}
	
	/**
	 * Returns the hosts whose type is monitored, keyed by host id
	 * @throws WatchDogSiteScopeException
	 */
	public static Map getAllTopazHostsToMonitor() throws WatchDogSiteScopeException {
		
			// Throws WatchDogSiteScopeException to the caller, while errors for a single host
			// inside the loop are swallowed and that host is left out.
			Map hostsMap = WatchDogSiteScopeApi.getHostsMap();

			Map hostsToMonitor = new HashMap();

			Iterator iter = hostsMap.keySet().iterator();
			while (iter.hasNext())
			{
				try
				{
					String strHostId = (String)iter.next();
					Map host = (Map)hostsMap.get( strHostId );


					// get host type
					int hostType = WatchdogUtils.toInt(WatchdogUtils.getValue(host, "HostType"));

					// A RUM probe gets its "hostname" from "h_ip" through convertIpToDNS. That
					// call yields the short name before the first dot, or the IP itself when the
					// lookup fails or returns no name.
					if( hostType == HostType.RUM_PROBE.intValue() )
					{
						// add hostname field to RUM Probe, resolved from its IP address
						String rumHostName = WatchdogUtils.convertIpToDNS( WatchdogUtils.getValue(host, "h_ip" ) );

						host.put( "hostname", rumHostName );
						
						// change _os property of RumProbe to UNIX, if it's Unix
						if (RemoteManager.getInstance().getUnixMachineByHost(rumHostName)!=null) {
							// The "_os" entry is overwritten only when RemoteManager knows a UNIX
							// machine by that resolved name; otherwise the value reported for the
							// host stays.
							host.put("_os","UNIX");
						}
					}

					// Read once for each host inside the loop, so a mask change during iteration
					// affects the remaining hosts.
					int monitoredHostsTypeMask = WatchdogConfig.getMonitoredHostsTypeMask();
					if( _isHostTypeMonitored(hostType, monitoredHostsTypeMask) )
					{
						// Add host for monitoring
						//
						hostsToMonitor.put(strHostId,host);
					}
				}
				catch (Exception ex)
				{
					// skip hosts that cannot be processed
					continue;
				}
			}
			// Keyed by the same host ids as the source map, so configureAll can compare them
			// directly with the stored id list.
			return hostsToMonitor;
	}
	
	/**
	 * Type and mask are compared as bits. For example, type 4 with mask 6 gives 4 & 6 = 4, so the
	 * host is monitored; type 1 with mask 6 gives 0, so it is not.
	 */
	private static boolean _isHostTypeMonitored(int nHostTypeMask, int nHostTypeMaskToMonitor)
	{
		if ((nHostTypeMask & nHostTypeMaskToMonitor) == 0)
			return false; // Host Type is not monitored

		return true;	// Host Type is monitored
	}
}
