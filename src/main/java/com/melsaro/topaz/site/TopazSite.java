/*
 * Keeps a process-wide object repository for the reporting web site and fills it at startup with
 * configuration values, a report building blocks manager, a parsed wizard template and time-zone
 * lookup tables. init() runs the loaders in a fixed order, and "TopazRoot" is stored first because
 * later steps build file paths from it. A timer task scheduled 30 seconds later writes a graph
 * server URL into deployment system keys and registers the local host. When a naming lookup fails,
 * that task reschedules itself, up to 30 attempts. Other code reads values back through
 * getTopazSiteObject and the helper getters.
 */
package com.melsaro.topaz.site;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteConstants;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.bizprocess.location.LocationFactory;
import com.melsaro.topaz.tmc.bizprocess.location.LocationTBP;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.DOMParser;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.naming.NameNotFoundException;
import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TopazSite {

	/**
	 * Shared by every static method; the put, get and remove accessors lock on this map itself.
	 */
	private static HashMap objects = new HashMap();
	private static Log CAT = LogFactory.getEasyLog(TopazSite.class);
	/**
	 * Not final because schedInTimer replaces it when the current timer can no longer accept
	 * tasks.
	 */
	private static Timer m_timer = new Timer();
	private static final int m_maxStartUpRetries = 30;
	/**
	 * Counts attempts across all reschedules. With 30 allowed attempts spaced 30 seconds apart,
	 * the last attempt runs about 900 seconds (15 minutes) after init.
	 */
	private static int m_numOfRetriesToSetGraphServerURL = 0;
	private static int m_delay = 1000 * 30;//30sec
	/**
	 * Taken when the class is loaded, not when init runs.
	 */
	private static final long m_serverStartTime = System.currentTimeMillis();
	
	/**
	 * Stops with TopazSiteException if the building blocks manager or the wizard template cannot
	 * be loaded. A failure in the time-zone offset map is only logged.
	 */
	public static void init() throws TopazSiteException {
		//put site root 
		putTopazSiteObject("TopazRoot", TopazConfiguration.getTopazHome());
		//load site properties
		CAT.info("loading web site configuration old properies");
		loadWebSiteConfiguration();
		CAT.info("loading web site configuration done.");
		//create reports building blocks manager
		CAT.info("creating report building blocks manager");
		createTopazSiteReportBuildingBlocksManager();
		CAT.info("report building blocks manager was created");

		// By default set GraphServerURL keys
		CAT.info("going to check for GraphServerURL system key."
				+ "If this value will be not found default value will be set.");
		SetGraphServerURL setURL = new SetGraphServerURL();
		// The task runs on the timer thread, so init continues without waiting for the system
		// keys.
		schedInTimer(setURL,m_delay);
		// make sure that all the reports are loaded
		CAT
				.info("going to initialize the ReportsManager that loads all reports definitions.");
		// Called only so that the reports manager loads all report definitions now; the instance
		// is discarded.
		com.melsaro.topaz.site.reports.ReportsManager.getInstance();
		CAT.info("ReportsManager was initialized.");
		// load RDL wizard template into memory
		CAT.info("load rdl_wizard_template.xml document into memory.");
		loadRDLWizardTemplate();
		CAT.info("rdl_wizard_template.xml was loaded.");
		//build timezone hash
		CAT.info("going to build hashtable of timezones.");
		buildTimeZoneHash();
		CAT.info("hashtable of timezones was built.");

		CAT.info("going to build default timeZone per gmtOffset map.");
		buildDefaultTimeZonesMap(TopazConfiguration.getTopazHome());
		CAT.info("default timeZone per gmtOffset map was built.");

	}

	/**
	 * Stores only the two root paths and runs none of the loaders. If getRealPath returns null,
	 * putTopazSiteObject logs an error and leaves "TopazSiteRoot" unset.
	 */
	public static void init(ServletConfig config) {
		//put site root 
		putTopazSiteObject("TopazRoot", TopazConfiguration.getTopazHome());
		//put site web root 
		putTopazSiteObject("TopazSiteRoot", config.getServletContext().getRealPath(
				"/")); 
	}
	
	public static long getServerStartTime (){  return m_serverStartTime;}

	public static boolean ifAW() {
		return ApplicationsFramework.getFlavor().ifAW();
	}

	public static boolean isMoveOverToolTip()
	{
		String useToolTip =  TopazSiteUtilLib.getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.chart.isUseOnMouseOverToolTip");
		// Only the exact lowercase "false" turns the tooltip off; null, "FALSE" or any other value
		// yields true.
		if (useToolTip != null && useToolTip.equals("false"))
			return false;
		else
			return true;
	}

	
	/**
	 * Synchronized on the class, so attempts never overlap. Each call counts as one attempt toward
	 * the retry limit.
	 */
	private static synchronized void setGraphServerURL()
	{
		m_numOfRetriesToSetGraphServerURL++;
		String graphServerKeyName = "GraphServerURL";
		DeploymentConfigurationTBP dep = null;
		
		try
		{
			dep = DeploymentConfigurationFactory.create();
			String serverURL = "http://" + java.net.InetAddress.getLocalHost().getHostName() + "/topaz/";

			// update default key and specific release key
			updateSystemKey(dep, graphServerKeyName, serverURL);
			// Writes the same URL under a second key named with a release suffix, each subject to
			// the keep-existing rule in updateSystemKey.
			updateSystemKey(dep, graphServerKeyName + "4.5.0.0", serverURL);
		}
		catch (NameNotFoundException e)
		{
			// Only a naming lookup failure is retried. Any other exception is logged once and the
			// task is not rescheduled. The early return still runs the finally block, so dep is
			// released before the next attempt.
			if (m_numOfRetriesToSetGraphServerURL < m_maxStartUpRetries)
			{
				CAT.warn ("failed to set "+ graphServerKeyName + " system key.Retrying in 30 seconds");
				schedInTimer(new SetGraphServerURL(),m_delay);
				return ;
			}
			CAT.error("failed to set "+ graphServerKeyName + ".No more retries",e);
		}
		catch (Exception e)
		{
			CAT.error("failed to set default Graph Server URL (" + graphServerKeyName + "/(4.5.0.0)" + " system key)", e);
		}
		finally
		{
			BizProcessUtils.removeEJBObject(dep);
		}
	}

	/**
	 * Keeps a non-empty existing value and returns false. It writes and returns true when the
	 * lookup reports failure, or when the value is null or empty.
	 */
	private static boolean updateSystemKey(DeploymentConfigurationTBP dep, String systemKey, String newValue) throws Exception
	{
		TMCResponse res = dep.getSystemKey(systemKey);
		if (!res.isFailure())
		{
			String oldValue = (String)res.getRetVal();
			if (oldValue != null && oldValue.length() > 0)
			{
				CAT.info(systemKey + " key already exist, current old value: " + oldValue);
				return false;
			}
		}

		dep.setSystemKey(systemKey, newValue);
		CAT.info(systemKey + " key: is set to: " + newValue);
		return true;
	}

	private static void registerGraphServer()
	{
		// Registration is skipped only when the system property equals "false", ignoring case.
		// Unset or any other value registers.
		if ("false".equalsIgnoreCase(System.getProperty("RegisterGraphInHostTable")))
		{
			return;
		}

		try 
		{
			java.net.InetAddress inetAddress = java.net.InetAddress.getLocalHost();
			LocationTBP locationTBP = LocationFactory.create();
			String hostName = java.net.InetAddress.getLocalHost().getHostName();
			CAT.info("Registering Graph Server in hosts table: " + hostName);
			locationTBP.register(hostName
				                             ,64 
						                     ,null
						                     ,null
						                     ,0
						                     ,TopazVersion.getCurrentTopazVersion()
						                     ,0
						                     ,0
						                     ,inetAddress.getHostAddress()
						                     , - 1
						                     ,null
						                     ,true);
		}
		catch (Exception e) 
		{
			// A failure is logged and not retried.
			CAT.warn("Failed to register the Graph Server host becuase of Exception." ,e);
		} 
	}

	private static void loadWebSiteConfiguration() {
		WebSiteConfiguration webSiteConf = WebSiteConfiguration.getInstance();
		//save data engine timeout
		String deTimeOut = com.melsaro.topaz.site.utils.TopazSiteUtilLib.getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.dataengine.default.timeout.sec");
		if (deTimeOut != null && deTimeOut.length() > 0) {
			// parseInt is not guarded here, so a non-numeric timeout throws out of init and stops
			// every later step.
			TopazSiteConstants.DATAENGINE_TIMEOUT = Integer
					.parseInt(deTimeOut);
		}
		//save unsecure port number
		String sPort = webSiteConf.get("http.unsecure.port.number");
		// Shared by the unsecure and SSL blocks below.
		int port = 0;
		if (sPort != null && sPort.length() > 0) {
			try {
				port = Integer.parseInt(sPort);
				// The key is set only when parsing succeeds; a bad value leaves
				// "unSecurePortNumber" absent.
				putTopazSiteObject("unSecurePortNumber", new Integer(port));
			} catch (Exception e) {
				CAT
						.error(
								"failed to read http.unsecure.port.number.Unsecure port didn't set",
								e);
			}
		}
		//save secure port number
		sPort = webSiteConf.get("http.ssl.port.number");
		// the configured value is overridden with the fixed SSL port
		sPort = "443";
		if (sPort != null && sPort.length() > 0) {
			try {
				port = Integer.parseInt(sPort);
			} catch (Exception e) {
				CAT.error("failed to read http.ssl.port.number.Used default:443",e);
			}
		}		
		// With sPort fixed to "443", port is always 443 here, whatever was parsed for the unsecure
		// port.
		putTopazSiteObject("SSLPortNumber", new Integer(port));
		//save encoding language
		putTopazSiteObject("EncodingLanguage", "UTF-8");
		//save Maximum First Cell Length for reports
		String maxFirstCellStrLength = TopazSiteUtilLib.getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.max.first.cell.length");
		// Starts at 15, so 15 remains when the setting is missing or fails to parse, for example
		// "abc".
		Integer iMaxFirstCellLength = new Integer("15");
	    try
		{
	    	if (maxFirstCellStrLength != null && maxFirstCellStrLength.length() > 0)
	    	{
	    		iMaxFirstCellLength = new Integer(maxFirstCellStrLength);
	    		// A parsed value below 5 falls back to 15. For example, "3" becomes 15 while "8"
	    		// is kept.
	    		if (iMaxFirstCellLength.intValue() >= 5)
	    		{
	    			CAT.info("Setting default maximum length in first cell to " + iMaxFirstCellLength);
	    		}
	    		else
	    		{
	    			CAT.error("Setting com.melsaro.topaz.site.reports.max.first.cell.length property value is "+ maxFirstCellStrLength 
	    					+" this value can't be smaller that 5.  Remaining with default value 15");
	    			iMaxFirstCellLength = new Integer("15");
	    		}
	    	}
		}
		catch (Exception e)
		{
			CAT.error("failed to get com.melsaro.topaz.site.reports.max.first.cell.length property." +
					"Remaining with default value 15", e);
		}

		// The validated iMaxFirstCellLength is stored, so the range check and the
		// default of 15 reach the repository even when the setting is absent.
		putTopazSiteObject("maxFirstCellLength", iMaxFirstCellLength.toString());
		// save default max steps number
		String maxUnitsNumber = TopazSiteUtilLib.getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.max.units.number");
		// Stays 31 when the setting is absent or cannot be parsed.
		Integer imaxUnitsNumber = new Integer("31");
		if (maxUnitsNumber != null && maxUnitsNumber.length() > 0) {
			try {
				imaxUnitsNumber = new Integer(maxUnitsNumber);
			} catch (Exception e) {
				CAT
						.error(
								"failed to read com.melsaro.topaz.site.reports.max.units.number.Default was set:31", e);
			}
		} else {
			CAT.warn("no maximum step unit number found.Set default:31");
		}
		putTopazSiteObject("maxUnitsNumber", imaxUnitsNumber);
		// save default reply-to email address
		String emaildefaultReply =webSiteConf.get("user.email.default.replyto");
				// A null address leaves the key unset, while an empty string is stored as is.
				if (emaildefaultReply != null)
		            putTopazSiteObject("defaultEmailReaplyAddress", emaildefaultReply);
				// save max number for threads that run getData() for multi data reports
				String maxThreads = TopazSiteUtilLib.getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.max.multidata.threads");
	            Integer iMaxThreads;
				// This parse is not guarded, so a non-numeric setting throws out of init. An
				// absent or empty setting defaults to 14 threads.
				if (maxThreads != null && maxThreads.length() > 0)
		            iMaxThreads = new Integer(maxThreads);
				else
					iMaxThreads = new Integer(14);
				putTopazSiteObject("maxMultiDataThreads", iMaxThreads);
	}

	public static String getContentEncoding() {

		// If the key is missing, getTopazSiteObject also logs a warning before the UTF-8 fallback
		// is applied.
		String encoding = (String) getTopazSiteObject("EncodingLanguage");
		if (encoding == null)
			encoding = "UTF-8";
		return encoding;

	}

	private static void createTopazSiteReportBuildingBlocksManager()
			throws TopazSiteException {

		TopazSiteReportBuildingBlocksManager bbManager = null;

		String topazRoot = (String) getTopazSiteObject("TopazRoot");
		// If "TopazRoot" is absent, string concatenation produces "null/xml/".
		String configurationFilesDirectory = topazRoot + "/xml/";

		final String rbbDebug = System.getProperty("rbb.debug");

		try {
			// Debug mode needs the system property to equal "yes" exactly; case matters.
			if (rbbDebug != null && rbbDebug.compareTo("yes") == 0) {
				bbManager = TopazSiteReportBuildingBlocksManager
						.newInstance(configurationFilesDirectory, true);
			} else {
				bbManager = TopazSiteReportBuildingBlocksManager
						.newInstance(configurationFilesDirectory, false);
			}
		} catch (Exception e) {
			// Any creation failure aborts init before the graph server task is scheduled and
			// before the later loaders run.
			throw new TopazSiteException(
					"failed to create TopazSiteBuildingBlockmanager", e);

		}

		putTopazSiteObject("TopazSiteReportBuildingBlocksManager", bbManager);

	}
	
	public static Object remove(String key) {
		Object o = null;
		synchronized (objects) {
			// Returns the removed value, or null when the key was absent.
			o = objects.remove(key);
		}
		return o;
	}
	
	public static Object getTopazSiteObject(String key) {
		Object value = null;
		synchronized (objects) {
			value = objects.get(key);
		}
		// Logs a warning on every lookup that finds nothing, so callers probing optional keys
		// produce log noise.
		if (value == null) {
			CAT
					.warn("The following key either does not exist or has a null value in TopazSite object repository "
							+ key);
		}
		return value;
	}

	public static Object putTopazSiteObject(String key, Object obj) {
		// Null values are refused and logged, so a stored key never maps to null through this
		// method. It returns the value previously held under the key, or null if there was none.
		if (obj != null) {
			Object o = null;
			synchronized (objects) {
				o = objects.put(key, obj);
			}
			return o;
		} else {
			CAT.error("can't put object for key:" + key
					+ " to TopazSite,null received");
			return null;
		}
	}
	
	private static void loadRDLWizardTemplate() throws TopazSiteException
	{
		try
        {
			// Reads the root directly from the map. A missing root yields a path starting with
			// "null".
			String RDL_Wizard = objects.get("TopazRoot") +
				"/xml/site_xml/reports/custom_reports/RDL_Wizard_Template.xml";
		    Document doc = com.melsaro.topaz.util.XMLUtil.parseXMLFile(RDL_Wizard);
	    	objects.put("RDL_WIZARD_TEMPLATE",doc);
        }
        catch (Exception e)
        {
        	// Only the message of the underlying exception is kept in the new exception.
        	throw new TopazSiteException("Failed to load RDL_Wizard_Template.xml file. " + e.getMessage());
        }
	}
	
	private static void buildTimeZoneHash()
	{
		Hashtable timeZones = new Hashtable();
        String[] timezones = TimeZone.getAvailableIDs();
        for (int i = 0; i < timezones.length; i++)
        {
             String timeZoneKey = timezones[i];
	         // For example, "America/New_York" becomes the key
	         // "time.zone.settings.america.new_york", which maps back to the original ID.
	         timeZoneKey = timeZoneKey.replace('/','.');
	         timeZoneKey = "time.zone.settings." + timeZoneKey.toLowerCase();
             timeZones.put(timeZoneKey, timezones[i]);

        }
        objects.put("TIME_ZONE_HASH_KEY",timeZones);
	}

	public static String getBase(HttpServletRequest request) {
		// Uses "/" as the default query.
		return getBase(request, "/");
	}

	public static String getBase(HttpServletRequest request, String query) {
		return WebSiteConfiguration.getInstance().getBase(request, query);
	}

	public static String getImgBase(HttpServletRequest request) {
		return WebSiteConfiguration.getInstance().getImgBase(request);
	}

	/**
	 * Scheduled by init and by setGraphServerURL's retry path; each scheduling runs run() once.
	 */
	private static class SetGraphServerURL extends TimerTask

    {

		public void run() 
		{
			setGraphServerURL();
			// Runs even after setGraphServerURL has rescheduled itself, so host registration
			// repeats on every retry.
			registerGraphServer();
		}
	} 

	/**
	 * This methods walks over the xml located in xml/site_xml/timezones.xml under the topaz root.
	 *  One TimeZone object for every gmtOffset is created and put in 
	 *  the Map object under the DEFAULT_TIME_ZONE_FOR_GMTOFFSET_MAP key.
	 */
	private static void buildDefaultTimeZonesMap(String topazRoot)
	{		
		// Any parsing failure is logged, and "DEFAULT_TIME_ZONE_FOR_GMTOFFSET_MAP" is then left
		// unset.
		try
		{
			DOMParser domParser = null;
			Document document = null;		
			Element offsetElem;
			
			// Caught by the outer catch below, so a null root produces only a warning.
			if (topazRoot == null)
				throw new TopazSiteException("topazRoot (parameter) is null");
			
			String defaultTimeZonesFile =  topazRoot + "/xml/site_xml/timezones.xml";
			domParser = new DOMParser(false);
			document = domParser.parse(defaultTimeZonesFile);

			//The CREATED *MAP*
			HashMap defaultTimeZonesMap = new HashMap();
		
			//fetching <GMTOffset value="-11" str="(GMT-11:00)" /> elements
			NodeList offsets = document.getElementsByTagName("GMTOffset");

			for (int offsetIndx = 0; offsetIndx < offsets.getLength(); offsetIndx++)
			{
				offsetElem = (Element)(offsets.item(offsetIndx));			
				String offsetValue = offsetElem.getAttribute("value");
				// DOM getAttribute returns an empty string for a missing attribute, so such offset
				// elements are skipped.
				if (offsetValue == null || offsetValue.equals(""))
					continue;
				
				// Searches all descendants of the offset element, not only its direct children.
				NodeList tzs = offsetElem.getElementsByTagName("TimeZone");
				
				String selectedTimeZoneId = null;
				for (int tzIndx = 0; tzIndx < tzs.getLength(); tzIndx++)
				{
					Element tzElem = (Element)(tzs.item(tzIndx));			
					String selected = tzElem.getAttribute("selected");
					
					// The first TimeZone marked selected wins; later ones under the same offset
					// are ignored.
					if (selected != null && selected.equals("true"))
					{
						selectedTimeZoneId = tzElem.getAttribute("id");
						break;
					}
				}
				
				if (selectedTimeZoneId == null)
				{
					CAT.warn("Default TimeZone for gmtOffset=" + offsetValue + " was not selected");
					continue;
				}
			
				// For an ID that Java does not recognize, TimeZone.getTimeZone returns GMT.
				TimeZone selectedTimeZone = TimeZone.getTimeZone(selectedTimeZoneId);
				if (selectedTimeZone == null)
				{
					CAT.warn("Failed to create timeZone object with id=" +
							selectedTimeZoneId + " for gmtOffset=" + offsetValue);
					continue;
				}
				
				String offsetValueInMin = null;
				try
				{
					//Convert gmtOffset to minutes
					offsetValueInMin = String.valueOf((int)(Float.parseFloat(offsetValue)*60));
				}
				catch(Exception e)
				{
					CAT.warn("Failed to parse gmtOffset, gmtOffset str is" + offsetValue);
					continue;
				}
				//If timeZone for this gmtOffset created successfully, put it into the map
				CAT.info("Setting default timeZone for gmtOffset=" + offsetValueInMin + " timeZone id=" + selectedTimeZone.getID());
				// Keys are minute strings. If two offset elements give the same minutes, the later
				// one replaces the earlier.
				defaultTimeZonesMap.put(offsetValueInMin, selectedTimeZone);
			}
			
			// The map is stored even when empty, for example when no offset had a selected zone.
			putTopazSiteObject("DEFAULT_TIME_ZONE_FOR_GMTOFFSET_MAP", defaultTimeZonesMap);
		}
		catch(Exception e)
		{
			CAT.warn("parseTimeZonesFile - Failed to build default TimeZonesForGmtOffset map", e);
		}
	}

	private static void schedInTimer(TimerTask task, long delay)
    {
    	try
		{
			// Timer.schedule throws IllegalStateException once the timer has been cancelled or its
			// thread has ended.
			m_timer.schedule(task, delay);
		}
		catch (IllegalStateException e)
		{
			CAT.warn("schedInTimer: timer has been cancelled. Setting new Timer.");
			// Replaces the shared timer, and later schedules use the new one. A second failure, or
			// a negative delay, is not caught.
			m_timer = new Timer();
			m_timer.schedule(task, delay);
		}
    }

}
