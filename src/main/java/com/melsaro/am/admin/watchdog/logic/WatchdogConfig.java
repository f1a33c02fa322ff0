package com.melsaro.am.admin.watchdog.logic;

import com.melsaro.am.admin.watchdog.util.HostType;
import com.melsaro.am.admin.watchdog.wrapper.WatchDogSiteScopeApi;
import com.melsaro.am.admin.watchdog.wrapper.WatchDogSiteScopeException;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 *  This is a data Broker for Topaz Watchdog backend.
 */
public class WatchdogConfig
{
	//list of host configurations.
	private static List watchdogConfig = null;
	
	//holds settings for all servers and shared parameters
	private static Map watchdogSettings = null;
	
	//cache of the Config object.
	private static WatchdogConfig watchdogConfigCache = null;
	
	//have the main settings been initialized?
	private static boolean settings_initialized = false;

	//have the monitor sets been initialized?
	private static boolean msets_initialized = false;
	//Map host type values to product types strings.
	private static Map _hostTypeDisplayMap = new HashMap();
	
	//Map host type values to monitor sets.
	private static Map _hostTypeMonitorSetsMap_Windows = new HashMap();
	
	//Map host type values to monitor sets.
	private static Map _hostTypeMonitorSetsMap_Unix = new HashMap();
	
	//Map database types to monitor sets.
	private static Map _databaseTypeMonitorSetsMap_Windows = new HashMap();
	
	//Map database types to monitor sets.
	private static Map _databaseTypeMonitorSetsMap_Unix = new HashMap();
	
	// default value for BAC Tomcat port
	private static final int BAC_DEFAULT_TOMCAT_PORT = 8080;
	
	// default value for RUM Tomcat port
	private static final int RUM_DEFAULT_TOMCAT_PORT = 8180;
	
    private static final String TOPAZ_DEFAULT_FOLDER = "D$\\Topaz";
    private static final String BAC_DEFAULT_FOLDER = "D$\\MercuryAM";
    private static final String RUM_DEFAULT_FOLDER = "D$\\MercuryRUM";
    private static final String RUM_DEFAULT_UNIX_FOLDER = "/opt/MercuryRUM";
    
    static
    {
    	WatchDogSiteScopeApi.removeObsoleteDirectories();
    }


	/**
	 *  @return the host type string for the provided type value.
	 */
	public static String getHostTypeDisplayString(int hostType)
	{
		initMsets();
		try
		{
			// Unknown types give a null lookup; the resulting NullPointerException is caught and
			// "" is returned.
			Object obj = _hostTypeDisplayMap.get(new Integer(hostType));
			return obj.toString();
		}
		catch(Throwable t)
		{
			return "";
		}
	}
	
	/**
	 * return the name of the watchdog.
	 */
	public static String getWatchdogDisplayedName()
	{
		return "Mercury Self-Alert Monitor";
	}
	
	/**
	 *  @return the Monitor set file name, for the provide host type.
	 */
	static String getMonitorSetFileNameForHostType(int hostType, boolean bUnixHost)
	{
		initMsets();
		try
		{
			// A missing mapping makes toString throw, which is caught so callers get "" instead.
			if (false == bUnixHost)
				return _hostTypeMonitorSetsMap_Windows.get(new Integer(hostType)).toString();
			else
				return _hostTypeMonitorSetsMap_Unix.get(new Integer(hostType)).toString();
		}
		catch(Throwable t)
		{
			return "";
		}
	}
	
	/**
	 *  @return the Monitor set file name, for the provide database type.
	 */
	static String getMonitorSetFileNameForDBType(int dbType, boolean bUnixHost)
	{
		initMsets();
		try
		{
			if (false == bUnixHost)
				return _databaseTypeMonitorSetsMap_Windows.get(new Integer(dbType)).toString();
			else
				return _databaseTypeMonitorSetsMap_Unix.get(new Integer(dbType)).toString();
		}
		catch(Throwable t)
		{
			return "";
		}
	}
	


	
	public static void printHostsTable()
	{
		Map hostsMap = null;
		initMsets();
		try
		{
			hostsMap = TopazHostsConfigurator.getAllTopazHostsToMonitor();
		}
		catch(WatchDogSiteScopeException twdex)
		{
			hostsMap = null;
		}
		// Nothing is printed when the hosts lookup fails or finds no hosts.
		if( (null != hostsMap) && (hostsMap.size() != 0 ))
		{
			//this code writes a JavaScript function that collects the settings from the page.
			//it first enumerates check boxes of services (Topaz Services) to infer monitored hosts type mask.
			//then it enumerates check boxes of machines to prepare list of disabled hosts ids.
			System.out.println(getJavaScriptCodeForGettingHostIdsInfo());

			
			//here is another HTML table we always add at the end of the HTML page:
			//this table shows all the machines of the topaz farm, alongside with checkboxes, and additional info about each machine.
			System.out.println("<INPUT TYPE='HIDDEN' ID='numberOfHosts' value='" + hostsMap.size() + "'>\n" +
						"<INPUT TYPE='HIDDEN' NAME='disabledHostsIds' ID='disabledHostsIds'>\n"+
						"<TABLE width=\"80%\" border=2>\n"+
						"<TR align=\"middle\"><th colspan=\"3\" bgcolor=\"darkblue\"> <font color=\"white\"> " + 
							 WatchDogSiteScopeApi.getBacName() +
							" Machines View</font></th></TR>\n" +
						"<TR><TH align=left>Name</TH><TH align=left>Location</TH><TH align=left>" + 
								WatchDogSiteScopeApi.getBacName() +
								" Services</TH></TR>\n");
			
			Iterator hostsIdsEnumuration = hostsMap.keySet().iterator();
			StringBuffer sbTableRows = new StringBuffer();
			int number = 0;
			while(hostsIdsEnumuration.hasNext())
			{
				number++;
				String strHostId = (String)hostsIdsEnumuration.next();
				Map host = (Map)hostsMap.get(strHostId);
				String hostName = WatchdogUtils.getValue(host, "hostname");
				String hostLocation = WatchdogUtils.getValue(host, "hostlocation");
				String hostDescription = WatchdogUtils.getValue(host, "_typeDescription");
				
				String strHostCheckedProperty;
				// Disabled hosts are rendered unchecked, so saving the page keeps them disabled.
				if(isHostDisabled(strHostId))
				{
					strHostCheckedProperty = " ";
				}
				else
				{
					strHostCheckedProperty = " CHECKED ";
				}
				
				// The checkbox name carries the host id after the eight-character prefix
				// "host_id_", which the generated script strips with substring(8); the ID carries
				// the 1-based row number the script loops over.
				String hostCheckboxName = "host_id_" + strHostId;
				String hostCheckboxId = "host_" + number;
				sbTableRows.append("<TR>\n");
				sbTableRows.append("<TD><INPUT TYPE=checkbox ").append(strHostCheckedProperty);
				sbTableRows.append(" NAME=").append(hostCheckboxName).append(" ID=").append(hostCheckboxId).append(">");
				sbTableRows.append(hostName).append("</TD>\n");
				sbTableRows.append("<TD>").append(hostLocation).append("</TD>\n");
				sbTableRows.append("<TD>").append(hostDescription).append("</TD>\n");
				sbTableRows.append("</TR>\n");
			}
			sbTableRows.append("</TABLE>\n");
			System.out.println(sbTableRows.toString());
			System.out.println("<P><INPUT type=submit name=operation value=\"Save Settings\" onClick=\"setDisabledHostIds()\">\n" +
								"<BR><B>Note:</B> Configuration update may take over a minute to complete.\n");
		}
	}
	
	//=========================== Private methods ===========================
	
	private static String getJavaScriptCodeForGettingHostIdsInfo()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<SCRIPT language=JavaScript>\n");
		sb.append("function getWatchdogSettings()\n");
		sb.append("{\n");
		sb.append(" var numberOfTopazServices = document.getElementById(\"numberOfTopazServices\");\n");
		sb.append(" var varMonitoredHostsTypeMask = document.getElementById(\"monitoredHostsTypeMask\");\n");

		sb.append(" var num1 = new Number(numberOfTopazServices.value);\n");

		//set var returnedHostsTypeMask = new Number(0);
		sb.append(" var returnedHostsTypeMask = new Number(0);\n");

		//for (i = 1, i <= num1; i++)
		sb.append("\tfor(var i = 1; i <= num1; i++)\n");
		sb.append("\t{\n");
			//set topazServiceId = "twd_service_" + i;
			sb.append("\t\tvar topazServiceId = \"twd_service_\" + i;\n");

			//set topazServiceCheckbox = id(topazServiceId);
			sb.append("\t\tvar topazServiceCheckbox = document.getElementById(topazServiceId);\n");

			//if (topazService.checked == true)
			sb.append("\t\tif (topazServiceCheckbox.checked == true)\n");
			sb.append("\t\t{\n");
				//set serviceName = topazService.name;
				sb.append("\t\t\tvar serviceName = topazServiceCheckbox.name;\n");

				//set hostTypeMaskString = serviceName.substring 10;
				sb.append("\t\t\tvar hostTypeMaskString = serviceName.substring(10, serviceName.length);\n");

				//set hostTypeMaskNumber = new Number(hostTypeMask);
				sb.append("\t\t\tvar hostTypeMaskNumber = new Number(hostTypeMaskString);\n");

				//set hostTypeMask |= hostTypeMaskNumber;
				sb.append("\t\t\treturnedHostsTypeMask |= hostTypeMaskNumber;\n");
			sb.append("\t\t}\n");
		sb.append("\t}\n");
		//set hostElement.value = returnedHostsTypeMask;
		sb.append("\tvarMonitoredHostsTypeMask.value = returnedHostsTypeMask;\n");
		sb.append("\talert(\"varMonitoredHostsTypeMask.value : \" + varMonitoredHostsTypeMask.value);\n");


		//========= handle hosts ===========
		sb.append(" var numberOfHostsElement = document.getElementById(\"numberOfHosts\");\n");
		sb.append(" var num2 = new Number(numberOfHostsElement.value);\n");
		
		sb.append("\tvar disabledHostsIdsElement = document.getElementById(\"disabledHostsIds\");\n");
		sb.append("\tvar enabledHostsIdsElement = document.getElementById(\"enabledHostsIds\");\n");
		
		sb.append(" var strDisabledHostIds = \"\";\n");
		sb.append(" var strEnabledHostIds = \"\";\n");

		//for (i = 1, i <= num2; i++)
		sb.append("\tfor(var i = 1; i <= num2; i++)\n");
		sb.append("\t{\n");
			//set host = "host_" + i;
			sb.append("\t\tvar host = \"host_\" + i;\n");
			
			//set hostCheckboxElement = id(host);
			sb.append("\t\tvar hostCheckboxElement = document.getElementById(host);\n");
			
			sb.append("\t\tvar hostName = hostCheckboxElement.name;\n");
			
			sb.append("\t\t// the hostName is in the format of \"host_id_15\", \"host_id_34\". etc.\n");
			sb.append("\t\t// host_id_15\n");
			sb.append("\t\t// 01234567890123\n");
			
			// set hostId = hostName.substring 8;
			sb.append("\t\tvar hostId = hostName.substring(8, hostName.length);\n");
			
			// add hostId to the enabled or disabled list
			sb.append("\t\tif (hostCheckboxElement.checked)\n");
			sb.append("\t\t{\n");
			sb.append("\t\t\t// this host is not desabled. Do nothing.\n");
			sb.append("\t\t\tstrEnabledHostIds = strEnabledHostIds + hostId + \",\";\n");
			sb.append("\t\t}\n");
			sb.append("\t\telse\n");
			sb.append("\t\t{\n");
			sb.append("\t\t\tstrDisabledHostIds = strDisabledHostIds + hostId + \",\";\n");
			sb.append("\t\t}\n");
			
		sb.append("\t}\n");
		// remove extra ","
		sb.append("\tif (strDisabledHostIds.lenght != 0)\n");
		sb.append("\t{\n");
		sb.append("\t\tstrDisabledHostIds = strDisabledHostIds.substring(0, strDisabledHostIds.length - 1);\n");
		sb.append("\t}\n");
		sb.append("\tif (strEnabledHostIds.lenght != 0)\n");
		sb.append("\t{\n");
		sb.append("\t\tstrEnabledHostIds = strEnabledHostIds.substring(0, strEnabledHostIds.length - 1);\n");
		sb.append("\t}\n");

		//set hostElement.value = strDisabledHostIds
		sb.append("\tdisabledHostsIdsElement.value = strDisabledHostIds;\n");
		sb.append("\tenabledHostsIdsElement.value = strEnabledHostIds;\n");
		sb.append("\talert(\"disabledHostsIdsElement.value = \" + disabledHostsIdsElement.value);\n");
		sb.append("\talert(\"enabledHostsIdsElement.value = \" + enabledHostsIdsElement.value);\n");		

		
		// Submits the form only after the hidden fields have been filled.
		sb.append(" document.frmWatchdogSettings.submit();\n");
		sb.append("}\n");
		sb.append("</SCRIPT>\n");
		return sb.toString();
	}
	//END OF -- private static String getJavaScriptCodeForGettingHostIdsInfo --
	
	
//********************* PRIVATE CONSTRUCTOR *************************
	/**
	 * Create a WatchdogConfig instance. Constructor for singleton object.
	 * Called from createNewWatchdogConfig() below.
	 * @throws Exception in case of any failure loading configuration.
	 */
	private WatchdogConfig() throws Exception
	{
		// Fills watchdogConfig and watchdogSettings as a side effect; the return value is not
		// used.
		loadWatchdogConfig();
		
		//make sure the fetch succeded.
		if (watchdogConfig == null)
			throw new Exception("Could not get WatchDOg configuration");
	}
	
	/**
	 * only initialize the configuration settings.
	 */
	private static synchronized void initSettings()
	{
		if (settings_initialized)
			return;
		
		try
		{
			// A cache left from an earlier load is reused; a failed load leaves
			// settings_initialized false so the next call tries again.
			if (watchdogConfigCache == null)
				createNewWatchdogConfig();
			settings_initialized = true;
		}
		catch (Exception e)
		{
			//swallow it.
		}
	}
	
	/**
	 * initialize the monitor sets mapping.
	 */
	private static synchronized void initMsets()
	{
		// Monitor sets depend on the loaded settings, so settings are initialized first; if that
		// fails nothing further is done and the call is retried next time.
		if (!settings_initialized)
		{
			initSettings();
			if (!settings_initialized)
				return;
		}
		
		if (msets_initialized)
			return;
		
		// 'version' is used in locating the monitor sets mapping
		String versionStr;
		
		// Only versions BAC_45, BAC_50 and BAC_60 have monitor-set mappings; any other version logs and
		// returns without setting msets_initialized, so every call repeats this check.
		switch(WatchDogSiteScopeApi.getBacVersion())
		{
			case WatchDogSiteScopeApi.enumVersion.BAC_45:
				versionStr = "45";
			break;
			case WatchDogSiteScopeApi.enumVersion.BAC_50:
				versionStr = "50";
			break;
			case WatchDogSiteScopeApi.enumVersion.BAC_60:
				versionStr = "60";
			break;
			default:
				versionStr = "unknown";
				// currently unsupported Topaz version
				WatchDogSiteScopeApi.log(WatchDogSiteScopeApi.getBacName() + " version is unknown");
				return;
		}
		
		WatchDogSiteScopeApi.log(WatchDogSiteScopeApi.getBacName() + " version is " + versionStr);

		//*************** STATIC INITIALIZATION ****************************
		// if '_twdTopazFolder' in watchdogSettings is empty, than this is first time
		// we are creating Watchdog settings - static initialization mode
		boolean newWatchdogSettings = (WatchdogUtils.getValue(watchdogSettings, "_twdTopazFolder").length() == 0);
		if (newWatchdogSettings)
		{
			
			//A set of data per fixed monitored Topaz server.
			//=========PART A
			String strTopazWatchdogServerName = _getTopazWatchdogServerName();
			if (strTopazWatchdogServerName.length() > 0)
			{
				watchdogSettings.put("_twdMonitoredHostsIds_" + strTopazWatchdogServerName , "");
				watchdogSettings.put("_twdDisabledHostsIds_" + strTopazWatchdogServerName, "");
			}
			
			// by default we monitor all (suppoteed by current version of WatchDog) Topaz hosts.
			int allPossibleHostsTypeMaskToMonitor = (HostType.AGENT.intValue() |
					 HostType.OBSERVER.intValue() |
					 HostType.SITESCOPE.intValue()	|
					 HostType.DATABASE_SERVER.intValue());
			
			switch(WatchDogSiteScopeApi.getBacVersion())
			{
			case WatchDogSiteScopeApi.enumVersion.BAC_45:
					allPossibleHostsTypeMaskToMonitor |=
						(HostType.AGENT_SERVER.intValue() |
						HostType.ADMIN_SERVER.intValue() |
						HostType.GRAPH_SERVER.intValue() |
						HostType.ALERT_SERVER.intValue() |
						HostType.AGGREGATION_SERVER.intValue() |
						HostType.DAILY_MAIL_SERVER.intValue() |
						HostType.TOPAZ_BUS.intValue() |
						HostType.EMS_PROBE.intValue());
					break;
				case WatchDogSiteScopeApi.enumVersion.BAC_50:
						allPossibleHostsTypeMaskToMonitor |=
							(HostType.CORE_SERVICES_SERVER.intValue() |
							HostType.CENTERS_SERVER.intValue());
					break;
				case WatchDogSiteScopeApi.enumVersion.BAC_60:
					allPossibleHostsTypeMaskToMonitor |=
						(HostType.CORE_SERVICES_SERVER.intValue() |
						HostType.CENTERS_SERVER.intValue() |
						HostType.PROCESSING_SERVER.intValue() |
						HostType.RUM_PROBE.intValue());
					
					break;
					default:
						break;
			}
			watchdogSettings.put("_twdTopazVersion", Integer.toString(WatchDogSiteScopeApi.getBacVersion()));
			watchdogSettings.put("_twdAllPossibleHostsTypeMaskToMonitor", Integer.toString(allPossibleHostsTypeMaskToMonitor));
			
			//A set of data that is common for all monitored Topaz servers.
			//=======PART B
			
			// set default install folders
			if (WatchDogSiteScopeApi.getBacVersion() >= WatchDogSiteScopeApi.enumVersion.BAC_50)
			{
				watchdogSettings.put("_twdTopazFolder", BAC_DEFAULT_FOLDER);
				
				if ((allPossibleHostsTypeMaskToMonitor & HostType.RUM_PROBE.intValue()) != 0)
				{
					watchdogSettings.put("_twdRumFolder", RUM_DEFAULT_FOLDER);
					watchdogSettings.put("_twdRumUnixFolder", RUM_DEFAULT_UNIX_FOLDER);
				}
			}
			else
				watchdogSettings.put("_twdTopazFolder", TOPAZ_DEFAULT_FOLDER);

			watchdogSettings.put("_twdBacTomcatPort", Integer.toString(BAC_DEFAULT_TOMCAT_PORT));
			
			if ((allPossibleHostsTypeMaskToMonitor & HostType.RUM_PROBE.intValue()) != 0)
			{
				watchdogSettings.put("_twdRumTomcatPort", Integer.toString(RUM_DEFAULT_TOMCAT_PORT));
			}
			
			// Persists the defaults so that _twdTopazFolder is non-empty from now on and this
			// block is not run again.
			saveConfig();
		}
		
		//clear always the contents.
		_hostTypeMonitorSetsMap_Windows = new HashMap();
		_hostTypeMonitorSetsMap_Unix = new HashMap();
		
		// twdMonitorSetsMappingArray is a list of maps, one per host type mapping
		List twdMonitorSetsMappingArray = WatchDogSiteScopeApi.getMonitorSetsMapping(versionStr);
		
		// msets_initialized is set only when a mapping list was returned, so a null list causes a
		// retry on the next call.
		if (null != twdMonitorSetsMappingArray)
		{
			//clear always the contents.
			_hostTypeDisplayMap.clear();
			_databaseTypeMonitorSetsMap_Windows.clear();
			_databaseTypeMonitorSetsMap_Unix.clear();
			_hostTypeMonitorSetsMap_Windows.clear();
			_hostTypeMonitorSetsMap_Unix.clear();
			
			for (int i = 0; i < twdMonitorSetsMappingArray.size(); i++)
			{
				Map hostMapping = (Map) twdMonitorSetsMappingArray.get(i);
				
				String s_hostType = WatchdogUtils.getValue(hostMapping, "_topazHostTypeMask");

				int hostType = WatchdogUtils.toInt(s_hostType);
				
				String monitorSets_Windows = WatchdogUtils.getValue(hostMapping, "_monitorSets_Windows");
				String monitorSets_Unix = WatchdogUtils.getValue(hostMapping, "_monitorSets_Unix");
				String hostDisplay = WatchdogUtils.getValue(hostMapping, "_descriptionForUi");				
				
				 
				// A later mapping with the same host type overwrites the earlier display string.
				_hostTypeDisplayMap.put(new Integer(hostType), hostDisplay);
				
				// String is immutable and the results are discarded, so these values are stored
				// untrimmed.
				monitorSets_Windows.trim();
				monitorSets_Unix.trim();
					
				
				//map db types to monitor sets
				if (hostType == HostType.DATABASE_SERVER.intValue())
				{
					String s_dbType = WatchdogUtils.getValue(hostMapping, "_dbType");
					int dbType = WatchdogUtils.toInt(s_dbType);
					
					_databaseTypeMonitorSetsMap_Windows.put(new Integer(dbType), monitorSets_Windows);
					_databaseTypeMonitorSetsMap_Unix.put(new Integer(dbType), monitorSets_Unix);
				}
				else // not a database server
				{
					_hostTypeMonitorSetsMap_Windows.put(new Integer(hostType), monitorSets_Windows);
					_hostTypeMonitorSetsMap_Unix.put(new Integer(hostType), monitorSets_Unix);
				}
			}
			
			msets_initialized = true;
		}
	}
	
	
	
	//public methods to access and modify Watchdog settings
	
	/**
	 * completely reset the contents of watchdog settings.
	 */
	public static synchronized boolean clearWatchdogConfig(PrintWriter outputStream, StringBuffer progressString)
	{
		try
		{
			initSettings();
			boolean cleared = WatchDogSiteScopeApi.clearWatchdogConfig(outputStream,
														progressString,
														getTopazWatchdogMainGroupId(),
														getWatchdogDisplayedName());
			
			if (cleared)
			{
				// The cache is dropped only on success, but the configured flag is cleared and
				// saved in both cases.
				clearWatchdogConfigCache();
			}
			setTopazWatchdogConfigured(false);
			return cleared;
		}
		catch (Exception e)
		{
			WatchDogSiteScopeApi.log("Exception thrown when trying to clear Watchdog config. message = " + e.getMessage());
			if (null != outputStream)
			{
				outputStream.print("<h5><font color=red>* Failed reset " +
								WatchDogSiteScopeApi.getBacName() +
								" Watchdog settings.</font></h5>");
				outputStream.flush();
			}
			if (null != progressString)
			{
				progressString.append("Failed reset " +
									WatchDogSiteScopeApi.getBacName() +
									" Watchdog settings.<BR>");
			}
		}
		return false;

	}
	
	private static void createNewWatchdogConfig() throws Exception
	{
		if (watchdogConfigCache == null)
			watchdogConfigCache = new WatchdogConfig();
	}
		
	/**
	 * Resetting both flags forces the next initSettings/initMsets call to reload everything from
	 * storage.
	 */
	private static void clearWatchdogConfigCache()
	{
		watchdogConfigCache = null;
		watchdogSettings = null;
		watchdogConfig = null;
		settings_initialized = false;
		msets_initialized = false;
	}
	
	
	private static List loadWatchdogConfig()
	{
		//make sure a configuration exists. if needed.
		if (!WatchDogSiteScopeApi.configExists())
		{
			//if no configuration exists, create a default one.
			Map settings = new HashMap();
			
			// default is 'no services selected' 
			int initialHostTypeMaskToMonitor = 0;
			
			settings.put("_twdMonitoredHostsTypeMask", Integer.toString(initialHostTypeMaskToMonitor));
			settings.put("_twdSettingsTouched", "false");

			// default behaviour for adding to description is true
			settings.put("_twdAddLocationToBPMGroupDesc", "true");

			// default behaviour for adding to description of Client Monitor reports is false
			settings.put("_twdAddLocationToClientMonitorGroupDesc", "false");
			
			// default behaviour for adding to description of SiteScope reports is false
			settings.put("_twdAddLocationToSSGroupDesc", "false");
			
			List configArray = new ArrayList();
			configArray.add(settings);
			// Saving here also clears the cache fields; getConfig below then reloads what was just
			// written.
			saveWatchdogConfig(configArray);
		}
		
		List entries = WatchDogSiteScopeApi.getConfig();
		
		// On an empty list neither field is assigned, so watchdogConfig stays null and the
		// constructor throws.
		if (entries.size() > 0)
		{
			watchdogConfig = entries;
			//remove the watchdog settings map, keep it seperately,for easy access to shared params.
			watchdogSettings = (Map) watchdogConfig.remove(0);
		}
		
		return watchdogConfig;
	}

	/**
	 * Setter method to indicate whether watchdog is configured or not.
	 */
	public static synchronized void setTopazWatchdogConfigured(boolean flag)
	{
		initSettings();
		if(flag)
		{
			watchdogSettings.put("_topazWatchdogConfigured", "true");
			WatchDogSiteScopeApi.createBacSpecificMonitors();
			watchdogSettings.put("_twdSettingsTouched", "true");
		}
		else
		{
			watchdogSettings.put("_topazWatchdogConfigured","");
			watchdogSettings.put("_twdSettingsTouched","false");
		}
		saveConfig();
	}
	
	public static synchronized boolean isTopazWatchdogConfigured()
	{
		initSettings();
		String configured = WatchdogUtils.getValue(watchdogSettings, "_topazWatchdogConfigured");
		if(configured.equals("true"))
			return true;
		else
			return false;
	}
	
	/**
	 * @return true if watchdog settings have not been configured by the user since creation.
	 */
	public static synchronized boolean isDefaultWatchdogSettings()
	{
		initSettings();
		String twdSettingsTouched = WatchdogUtils.getValue(watchdogSettings, "_twdSettingsTouched");
		if(twdSettingsTouched.equals("true"))
			return false;
		else
			return true;
	}

	
	public static synchronized void saveConfig()
	{
		// The settings map is kept outside watchdogConfig in memory but must be stored as element
		// 0, so it is inserted for the save and removed again in finally. Without the removal,
		// host lookups that scan watchdogConfig would also see the settings map.
		watchdogConfig.add(0, watchdogSettings);
		try
		{
			WatchDogSiteScopeApi.saveConfig(watchdogConfig);
		}
		catch (Exception e)
		{
			
			WatchDogSiteScopeApi.log("Could not save WatchDog configuration", e);		
		}
		finally
		{
			watchdogConfig.remove(0);
		}
	}
	
	private static synchronized void saveWatchdogConfig(List settings)
	{
		try
		{
			WatchDogSiteScopeApi.saveConfig(settings);
			//once the config has been saved, we should refresh the config cache.
			clearWatchdogConfigCache();
		}
		catch (Exception e)
		{
			WatchDogSiteScopeApi.log("Could not save WatchDog configuration", e);		
		}
	}
	
	// ======================= public settors and gettors
	/**
	 * @return Mask of the host types that will be monitored.
	 */
	public static int getMonitoredHostsTypeMask()
	{
		initSettings();
		int mask = WatchdogUtils.toInt(WatchdogUtils.getValue(watchdogSettings, "_twdMonitoredHostsTypeMask"));
		return mask;
	}

	/**
	 * @return Port used by BAC Tomcat
	 */
	public static int getBACTomcatPort()
	{
		initSettings();
		int port = WatchdogUtils.toInt(WatchdogUtils.getValue(watchdogSettings, "_twdBacTomcatPort"));
		return port;
	}

	/**
	 * @return Port used by RUM Tomcat
	 */
	public static int getRUMTomcatPort()
	{
		initSettings();
		int port = WatchdogUtils.toInt(WatchdogUtils.getValue(watchdogSettings, "_twdRumTomcatPort"));
		return port;
	}

	/**
	 * @return Mask indicating all possible Topaz hosts types that coued be monitored by SiteScope
	 */
	public static int getAllPossibleHostsTypeMaskToMonitor()
	{
		initMsets();		
		int mask = WatchdogUtils.toInt(WatchdogUtils.getValue(watchdogSettings, "_twdAllPossibleHostsTypeMaskToMonitor"));
		return mask;
	}

	/**
	 * @return whether to add the location to the description of the Business Process
	 * Monitors Groups
	 */
	static boolean addLocatoionToBPMDesc()
	{
		initSettings();
		String value = WatchdogUtils.getValue(watchdogSettings, "_twdAddLocationToBPMGroupDesc");
		if(value.equalsIgnoreCase("true"))
			return true;
		else
			return false;
	}

	/**
	 * @return whether to add the location to the description of the client monitor
	 * Monitors Groups
	 */
	static boolean addLocatoionToClientMonitorDesc()
	{
		initSettings();
		String value = WatchdogUtils.getValue(watchdogSettings, "_twdAddLocationToClientMonitorGroupDesc");
		if(value.equalsIgnoreCase("true"))
			return true;
		else
			return false;
	}

	/**
	 * @return whether to add the location to the description of the SiteScope
	 * Monitors Groups
	 */
	static boolean addLocatoionToSSDesc()
	{
		initSettings();
		String value = WatchdogUtils.getValue(watchdogSettings, "_twdAddLocationToSSGroupDesc");
		if(value.equalsIgnoreCase("true"))
			return true;
		else
			return false;
	}
	
	/**
	 * 
	 * @return the folder where the Topaz was installed.
	 */
	public static String getTopazFolder()
	{
		initMsets();		
		return WatchdogUtils.getValue(watchdogSettings, "_twdTopazFolder");
	}
	
	/**
	 * Look for user defined location of RUM folder and return it
	 */
	public static String getRumFolder(Map host)
	{
		initMsets();
		
		String strOs = WatchdogUtils.getValue(host, "_os");
		
		// Only an _os value of exactly "UNIX" selects the Unix folder; any other value, including
		// empty, uses the Windows folder.
		if (strOs.equals("UNIX"))
			return WatchdogUtils.getValue(watchdogSettings, "_twdRumUnixFolder");
		else
			return WatchdogUtils.getValue(watchdogSettings, "_twdRumFolder");
	}
	
	public static boolean isHostDisabled(String strHostId)
	{
		// The disabled list is stored per server under "_twdDisabledHostsIds_<serverName>" as
		// comma-separated ids, e.g. "15,34".
		String disabledHosts = getDisabledHostsIds();
		StringTokenizer st = new StringTokenizer(disabledHosts, ",", false);

		initMsets();
		
		while(st.hasMoreTokens())
		{
			String strHostIdFound = st.nextToken();
			// Matching is on whole tokens, so id "1" does not match "15".
			if (strHostIdFound.equals(strHostId))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @return 'true' if host was added to the list of disabled hosts.
	 */
	public static boolean addToDisabledHosts(String strHostId)
	{
		initMsets();
		
		if (isHostDisabled(strHostId))
			return false;
		
		String disabledHosts = getDisabledHostsIds();
		// A comma is added only when the list is not empty: "" becomes "15", then "15,34".
		if (disabledHosts.length() > 0)
			disabledHosts = disabledHosts + ",";
		disabledHosts = disabledHosts + strHostId;
		setDisabledHostsIds(disabledHosts);
		return true;
	}

	/**
	 * 
	 * @return 'true' if host was removed from the list of disabled hosts.
	 */
	public static boolean removeFromDisabledHosts(String strHostId)
	{
		initMsets();
	
		if (!isHostDisabled(strHostId))
			return false;
		
		String disabledHosts = getDisabledHostsIds();
		StringTokenizer st = new StringTokenizer(disabledHosts, ",", false);
		StringBuffer sb = new StringBuffer();
		while(st.hasMoreTokens())
		{
			String strHostIdFound = st.nextToken();
			if (!strHostIdFound.equals(strHostId))
			{
				sb.append(strHostIdFound).append(",");
			}
		}

		// we have to update the list of disables hosts ids and remove the one we jest un-disabled (said in another way, enabled ...)
		String newDisabledHostIds = sb.toString();
		// remove traling ','
		if (newDisabledHostIds.length() > 0)
			newDisabledHostIds = newDisabledHostIds.substring(0, newDisabledHostIds.length() - 1);
		setDisabledHostsIds(newDisabledHostIds);
		return true;
	}
	
	public static void setMonitoredHostsTypeMask(int hostTypeMask)
	{
		initSettings();

		watchdogSettings.put("_twdMonitoredHostsTypeMask", Integer.toString(hostTypeMask));
		watchdogSettings.put("_twdSettingsTouched", "true");
	
		saveConfig();
	}

	/**
	 * 
	 * @return a Topaz servier - specific list of host Ids's that where selected by user for monitoring.
	 */
	public static String getMonitoredHostIds()
	{
		initSettings();
		
		//a list of host ID's per selected server.
		String strTopazWatchdogServerName = _getTopazWatchdogServerName();
		String   str = WatchdogUtils.getValue(watchdogSettings, "_twdMonitoredHostsIds_" + strTopazWatchdogServerName);

		return str;
	}
	
	/**
	 * @return the Topaz version stored in the settings, or UNKNOWN if it is not known.
	 */
	public static int getCurrentMonitorsTopazVersion()
	{
		initMsets();
		
		int version;
		try {
			String versionStr = WatchdogUtils.getValue(
					watchdogSettings, "_twdTopazVersion"); 
			// A missing version gives UNKNOWN, as do values that fail to convert and throw.
			if (versionStr == null || versionStr.length() == 0)
				version = WatchDogSiteScopeApi.enumVersion.UNKNOWN;
			else
				version = WatchdogUtils.toInt(versionStr);
		}
		catch (Exception e)
		{
			version = WatchDogSiteScopeApi.enumVersion.UNKNOWN;
		}
		return version;
	}
	
	public static void setMonitoredHostIds(String strHostIds)
	{
		initSettings();
		
		//set a topaz server-specific list of host IDS's to be monitored.
		String strTopazWatchdogServerName = _getTopazWatchdogServerName();
		
		watchdogSettings.put("_twdMonitoredHostsIds_" + strTopazWatchdogServerName , strHostIds);
		
		watchdogSettings.put("_twdSettingsTouched", "true");
		
		saveConfig();
	}

	
	/**
	 * @return a comma separated list of disabled hosts ids.
	 */
	private static String getDisabledHostsIds()
	{
			// Does not initialize settings; callers must call initSettings or initMsets first.
			String strTopazWatchdogServerName = _getTopazWatchdogServerName();
			
			String ret = WatchdogUtils.getValue(watchdogSettings, "_twdDisabledHostsIds_" + strTopazWatchdogServerName);
			
			return ret;
	}
	
	/**
	 * set the main group id
	 */
	public static void setTopazWatchdogMainGroupId(String groupId)
	{
		initSettings();
		
		watchdogSettings.put("_twdMainGroupId", groupId);
		watchdogSettings.put("_twdSettingsTouched", "true");
		saveConfig();
	}

	public static String getTopazWatchdogMainGroupId()
	{
		// Reads watchdogSettings without initializing it first, so settings must already be
		// loaded.
		String ret = WatchdogUtils.getValue(watchdogSettings, "_twdMainGroupId");
		return ret;
	}
	
	private static void setDisabledHostsIds(String strHostIds)
	{
			// Does not initialize settings; callers must load them before this is used.
			String strTopazWatchdogServerName = _getTopazWatchdogServerName();
			
			watchdogSettings.put("_twdDisabledHostsIds_" + strTopazWatchdogServerName, strHostIds);		
			watchdogSettings.put("_twdSettingsTouched", "true");
			saveConfig();
	}

	/**
	 * This method returns the name of the currently monitored Topaz server.
	 * @return the name for topaz server. 
	 */
	public static String getTopazWatchdogServerName()
	{
		initSettings();
		return _getTopazWatchdogServerName();
	}

	private static String _getTopazWatchdogServerName()
	{
		return WatchDogSiteScopeApi.getBacServerName();
	}
	
	/**
	 * Get a HostConfig wrapper instance for the provided hostId, and current working Topaz server name (See getTopazWatchdogServerName() above)
	 */
	public static HostConfig getHostConfig(String strHostId)
	{
		initMsets();
		
		try
		{
				Map properties = new HashMap();
				properties.put("_hostId", strHostId);
			
				String serverName = _getTopazWatchdogServerName();
				String serverNameSubString = "." + serverName + ".";
				
				// Starts at -1 so the first pass searches from index 0; each further pass starts
				// one element later to find the next entry with this host id.
				int firstFrameToLook = -1;
				Map configProperties;
				do
				{
					firstFrameToLook++;
					configProperties = WatchdogUtils.findItemInHashMapArray(watchdogConfig,
						firstFrameToLook,
						watchdogConfig.size() - 1,
						properties,
						true);
					
					if (null == configProperties)
						return null;
					
					String groupId = WatchdogUtils.getValue(configProperties, "_groupId");
			
					// only accept a configuration whose group belongs to the current server
					if (groupId.indexOf(serverNameSubString) != -1)
						return new HostConfig(configProperties, true);
				}
				while (null != configProperties);
				
				return null;
		}		
		catch(Exception e)
		{
			WatchDogSiteScopeApi.log("Error in gettin HostConfig for host id: " + strHostId);
			return null;
		}
	}
	
	/**
	 * Get a HostConfig wrapper instance for the provided host map.
	 * @param host Map containing host description.
	 * @return HostConfig - configuration of this host.
	 */
	public static HostConfig getHostConfig(Map host)
	{
		initMsets();
		
		HostConfig retHostConfig = null;
		
		Map properties = new HashMap();
		String s_host_id = WatchdogUtils.getValue(host, "host");
		
		String groupId = TopazHostGroup.getUniqueGroupId(host);
		
		properties.put("_hostId", s_host_id);
		properties.put("_groupId", groupId);

		Map hostConfig = WatchdogUtils.findItemInHashMapArray(watchdogConfig,
				0,
				watchdogConfig.size() - 1,
			properties,
			true);
		
		// With no stored configuration a new HostConfig is built from the host map itself.
		if (null == hostConfig)
		{
			retHostConfig = new HostConfig(host);
		}
		else
		{
			try {
				retHostConfig = new HostConfig(hostConfig, true);
			} catch (Exception e) {
				retHostConfig = null;
			}
		}
		return retHostConfig;
	}
	
	private static void _deleteHostConfig(HostConfig hc) throws WatchdogException
	{
		Map properties = new HashMap();
		String groupId = hc.getHostGroupId();
		String strHostId = hc.getHostId();
		
		properties.put("_hostId", strHostId);
		properties.put("_groupId", groupId);
		
		Map hostProps = WatchdogUtils.findItemInHashMapArray(watchdogConfig,
				0,
				watchdogConfig.size() - 1,
				properties,
				true);

		if (null == hostProps)
			return;
		
		// Repeats until no matching map is left, so duplicate entries for the same host and group
		// are all removed.
		do
		{
			//keep removing all instances of the map configured.
			WatchdogUtils.removeAllInstances(watchdogConfig, 0, hostProps);
			hostProps = WatchdogUtils.findItemInHashMapArray(watchdogConfig,
					0,
					watchdogConfig.size() - 1,
					properties,
					true);
		}
		while (null != hostProps);
	}

	/**
	 * Delete a HostConfig wrapper instance for the provided host config object.
	 * @param hc
	 * @throws WatchdogException
	 */
	public static void deleteHostConfig(HostConfig hc) throws WatchdogException
	{
		initMsets();
		
		_deleteHostConfig(hc);
		saveConfig();
	}
	
	public static void setHostConfig(HostConfig hostConfig) throws WatchdogException
	{
		initMsets();
		
		//first delete the old id, if it exists.
		_deleteHostConfig(hostConfig);
		
		// Only changes memory; the caller must call saveConfig to store it.
		watchdogConfig.add(hostConfig.getHostConfig());
	}
}
