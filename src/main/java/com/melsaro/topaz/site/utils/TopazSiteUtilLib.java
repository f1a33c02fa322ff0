package com.melsaro.topaz.site.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.chartengine.ChartEngine;
import com.melsaro.topaz.chartengine.ChartEngineHome;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.reports.Step;
import com.melsaro.topaz.site.reports.StepUnit;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.util.BizProcessUtilsCommon;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;
import com.melsaro.topaz.webcore.customreports.ReportDefinitions;
import com.melsaro.topaz.webcore.framework.Application;
import com.melsaro.topaz.webcore.framework.ApplicationsCenter;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webcore.framework.ApplicationsGroup;
import com.melsaro.topaz.webinfra.tags.iconbar.EmailIcon;
import com.melsaro.topaz.webinfra.tags.iconbar.PrinterFriendlyIcon;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Utility class for general-purpose utility functions to help Topaz site
 * developers.
 */
public class TopazSiteUtilLib {
    
    /** logging category */
    private static Log _category = LogFactory.getEasyLog(TopazSiteUtilLib.class); 
	
	/** A buffer size for reading from the file */
	public static final int BUFFER_SIZE=4096;

	/** A string representing the SMTP server. */
	private static String serverSMTP = null; 

	/** Returned by getTopazDiagnosticSettingInt for values not present */	
	public static final int INVALID_SETTING_VALUE_INT = -1;
	
	/**
	 * Keys used for storing Attributes.
	 */
	private static final String GENERATE_ON_ENTER_KEY 		= "com.melsaro.topaz.generate.report.onEnter";
	private static final String DB_GENERATE_ON_ENTER_KEY 	= "GENERATE_REPORT_ON_ENTER";		 

    /*
     * C'tor.
     */
    public TopazSiteUtilLib() {
    }

	/**
	 * Reads text from the file.
	 *
	 * @param file_name name of the file to read from
	 * @return string containing text from the file or null if no file name is given
	 * @throws TopazSiteException if reading fails
	 */
	public String readFromFile(String file_name) throws TopazSiteException 
	{
		FileReader in = null;
		try 
		{
			// check input parameters
			if ((file_name == null) || (file_name.length() == 0)) 
			{
				// A null or empty name yields null rather than an exception.
				return null;
			}
			// The whole file is read in BUFFER_SIZE character chunks. read returns -1 at end of
			// file.
			in = new FileReader(file_name);
			char[] buffer = new char[BUFFER_SIZE];
			String result_string = new String();
			int bytes_read = 0;
			while ((bytes_read = in.read(buffer)) != -1) 
			{
				// Only the first bytes_read characters of the buffer are valid on each pass. The
				// rest may hold data from the previous read.
				result_string = result_string + new String(buffer, 0, bytes_read);
			}
			return result_string;
		}
		catch (Exception e) 
		{
			// Any failure, including a missing file, is rethrown as TopazSiteException carrying
			// only the message, without the original cause.
			TopazSiteException te = new TopazSiteException(e.getMessage());
			throw te;
		
		}
		finally
		{
			// The reader is closed on every path; a failure to close is ignored.
			if (in != null)
			{
				try { in.close(); } catch (IOException ignore) {}
			}
		}
	}

	/**
	 * Convert view by to filter name
	 * now contains static values for Transactions and Locations
	 * @param viewById
	 * @return Filter name
	 */
	public static String getFilterNameByViewBy(final String viewById)
	{	
		// viewById must not be null. Codes other than "2", "3" and "5" yield null, so callers must
		// handle null.
		if (viewById.equals("2")) //transaction
		{
			return  "TopazTransaction";				
		}
		else if (viewById.equals("3")) //Location
		{
			return  "Location";				
		}
		else if (viewById.equals("5")) //group
		{
			return  "Group";				
		}	
		return null;		
	}
	
	/**
	 * Location ("3") and Group ("5") share one analysis report. Any other code, such as "2" versus
	 * "4", maps to a report only for "2"; the rest yield null.
	 */
	public static String getAnalysisReportNameByViewBy(final String viewById)
	{	
		if (viewById.equals("2")) //transaction
		{
			return  "a_trans_analysis";				
		}
		else if (viewById.equals("3") || viewById.equals("5")) //Location/Group
		{
			return  "a_loc_analysis";				
		}
		return null;		
	}	
	

	/**
	 * Checks if the specified Calendar represents the last day of month
	 * @param oOrigCal The calendar to check
	 * @return true: yes the specified calendar represents the last day of month,
	 * 		   false: no, the specified calendar is not the last day of month 	
	 */
	public static boolean isLastDayOfMonth(Calendar oOrigCal)
	{
		// The copy is advanced by one day so the original calendar is left untouched. A lenient
		// Calendar rolls day 32 over into the next month, so for Jan 31 the copy becomes Feb 1 and
		// the months differ.
		final Calendar oTmpCal = Calendar.getInstance();
		oTmpCal.setTime(oOrigCal.getTime());
		oTmpCal.set(Calendar.DATE, oTmpCal.get(Calendar.DATE) + 1);
	
		// Only the month is compared, which also works across a year boundary. Dec 31 gives Jan 1,
		// so month 11 differs from month 0.
		int nTmoMonth = oTmpCal.get(Calendar.MONTH);
		int nOrigMonth = oOrigCal.get(Calendar.MONTH);
		
		//next day of then specified calendar is in the same month
		if (nTmoMonth == nOrigMonth)		
		{
			return false;
		}
		else
		{
			return true;
		}		
	}
	
	/**
	 * Returns the number of days in the calendar's month, from 28 to 31. For a February in a leap
	 * year this gives 29.
	 */
	public static int getLastDayOfMonth(Calendar oOrigCal)
	{
		int nLastDayOfMonth = 0;
		
		//starting 31 and decreasing to support for leap years which have 29 days in february
		for (int i=31; i>=28; i--)
		{
			// Each try uses a fresh copy because a lenient set rolls over. Setting day 31 in April
			// becomes May 1, so reading back DATE gives 1, not 31, and the loop moves on to 30.
			Calendar oTmpCal = Calendar.getInstance();
			oTmpCal.setTime(oOrigCal.getTime());
			oTmpCal.set(Calendar.DATE, i);
			
			if (oTmpCal.get(Calendar.DATE) == i)
			{
				//day to set is part of the calendar month - found last day of month
				nLastDayOfMonth = i;
				break;
			}
		}
		
		//no day found - fall back to the 27th
		if (nLastDayOfMonth == 0)
		{
			// Every month has at least 28 days, so the loop always finds a match. This fallback is
			// kept only as a guard value.
			nLastDayOfMonth = 27;
		}
		
		return nLastDayOfMonth;					
	} 

	/**
	 * Writes out text to the file
	 * @param file_name to save content
 	 * @param file_content text content to put in the file
	 * @return "true" on success, "false" otherwise
	 */
   	public static boolean writeToFile(String file_name, String file_content) 
   	{
    	try 
    	{
     		FileWriter out = new FileWriter(file_name);
     		out.write(file_content);
     		out.flush();
     		out.close();
     		return true;
    	}
    	catch (Exception e) 
    	{ 
      		TopazSiteSystemOut.error("Unable write " + file_name + " content because of exception occurred", e);
      		return false;
    	}
  	}   	

  	   	   	
   	/**
    	 * Copies the contents of an input stream to an output stream 
    	 * buffer size is 1k.
    	 *
    	 * @param in the input stream to copy from 
    	 * @param out the input stream to copy to 
    	 *
    	 * @throws IOException 
    	 */
	private static final void copyInputStream(InputStream in, 
						  OutputStream out)
		throws IOException
	{
		byte[] buffer = new byte[1024];

		int len;

		// read returns -1 at end of stream, which ends the loop. A zero-length read just writes
		// nothing and keeps looping.
		while((len = in.read(buffer)) >= 0){
		    out.write(buffer, 0, len);
		}

		// Closing here means callers must not reuse either stream after the copy.
		in.close();
		out.close();

		return;
	}

    	/**
    	 * Unzip a given file to the specified directory 
    	 * buffer size is 1k.
    	 *
    	 * @param zipFile the ZipFile Object
    	 * @param outDir the directory to which zipFile is unziped too 
    	 *
    	 * @throws IOException 
    	 */
	public static final void unzip(ZipFile zipFile, 
        		               File outDir)
		throws IOException
	{
		// path of the root dir, with a trailing separator
		String outDirPath = outDir.getCanonicalPath() + File.separator; 

		// Each entry's target path is resolved to a canonical path and must start with the
		// canonical output directory plus a trailing separator. This rejects names such as "../x"
		// that would escape outDir. The second test accepts an entry that resolves to outDir
		// itself. Without the trailing separator, a sibling directory like "outX" would wrongly
		// pass the prefix test for "out".
		for(Enumeration entries = zipFile.entries(); entries.hasMoreElements();){
		    ZipEntry entry = (ZipEntry) entries.nextElement();
		    // reject entries that would be written outside the target directory
		    if(!new File(outDirPath + entry.getName()).getCanonicalPath().startsWith(outDirPath)
		            && !(new File(outDirPath + entry.getName()).getCanonicalPath() + File.separator).equals(outDirPath)){
		        // One bad entry aborts the whole extraction. Entries already written stay on disk,
		        // and the ZipFile is not closed on this path.
		        throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
		    }
		    // Directories are created with mkdir, not mkdirs, so a parent must already exist. The
		    // code relies on the archive listing parent directories before their children.
		    if(entry.isDirectory()){
		        String dirPath = outDirPath + entry.getName();
		        File directory = new File(dirPath);
		        directory.mkdir();
		    }else{
		        // copyInputStream closes both streams, so no per-entry cleanup is needed here.
		        copyInputStream(zipFile.getInputStream(entry),
		            	        new BufferedOutputStream(new FileOutputStream(
					outDirPath + entry.getName()))
				       );
		    }
		}

		// The caller hands ownership of the ZipFile to this method, which closes it after a
		// successful run.
		zipFile.close();

		return;
	}	
	/**
	 * Checks if the requested report is an offline report.
	 * @return is offline report or not.
	 */
	public static boolean isOfflineReport(HttpServletRequest request)
	{
		String requestType = request.getParameter("requestType");
		
 		if (requestType != null && requestType.equalsIgnoreCase("offline"))
 		{
 			return true;
 		}
 		return false;
	}
	
	/**
	 * Checks if the requested report is expected to be save as html.
	 * @return is to be saved as html or not.
	 */
	public static boolean isSaveHtml(HttpServletRequest request)
	{
		String saveHtml = request.getParameter("saveHtml");
		 
		if (saveHtml != null && saveHtml.equalsIgnoreCase("true"))
		{
		   return true;
		}
		return false;
	}
	
	/**
	 * Checks whether the actions lik egear, filter, export can be viewed
	 * @param HttpServletRequest the current request
	 * @return true if the sutff should be hidden, false otherwise
	 */
	 public static boolean shouldHideActions(HttpServletRequest request)
	 {
		String sHideActions = request.getParameter("hideActions");
		
		// Actions are hidden when asked explicitly, and also for offline, printer-friendly and
		// email renderings.
		if((sHideActions != null && sHideActions.equalsIgnoreCase("true")) || (isOfflineReport(request)) || (isPrinterFriendly(request)) )
		{
			return true;
		}
 
		// Check if E Mail mode.
		return EmailIcon.isEmailMode(request);
	 }
 
	/**
	 * Checks if the requested report to show is printer friendly.
	 * @return true if the requested report to show is printer friendly or false otherwise.
	 */ 
	 public static boolean isPrinterFriendly(HttpServletRequest request)
	 {
	 	String sPrinterFriendly = request.getParameter("printerFriendly");
		// The request parameter is checked first. When it is absent, the icon's own mode flag
		// decides.
		if(sPrinterFriendly != null && sPrinterFriendly.equalsIgnoreCase("true"))
		{
		   return true;
		}
		// Check if printer friendly mode.	
		return PrinterFriendlyIcon.isPrinterFriendlyMode(request);
	 } 
	 
	 public static boolean isEmailMode(HttpServletRequest request)
	 {
	 	String sEmailMode = request.getParameter("emailMode");
		if(sEmailMode != null && sEmailMode.equalsIgnoreCase("true"))
		{
		   return true;
		}
		// Check if email mode.	
		return EmailIcon.isEmailMode(request);
	 } 	 

	/**
	 * Checks whether the request originates from a menu change or not
	 * @param request current http request
	 * @return true, if the request originates from menu change
	 *		   false, otherwise
	 */ 	 
	 public static boolean isFromMenu(HttpServletRequest request)
	 {
	 	String sFromMenu = request.getParameter("fromMenu");
		return sFromMenu  != null && sFromMenu.equalsIgnoreCase("true");
	 }
    
	 /**
	  * @param request	The current HttpServletRequest 
	  * @return <code> false </code> if the request asks not to use a saved online report, <code> true </code> otherwise 
	  */
	 public static boolean useSavedOnlineReport(HttpServletRequest request)
	 {
		 String sUseSavedOnlineReport = request.getParameter("useSavedOnlineReport"); 
		 // Only an explicit "false" disables the saved report. An absent or any other value keeps
		 // the default of true.
		 if(sUseSavedOnlineReport != null && sUseSavedOnlineReport.equalsIgnoreCase("false")) {
			 return false;
		 }
		 return true;
	 }
	 
	/**
	 * Checks whether the current browser is Netscape or not.
	 * @param HttpServletRequest The current HttpServletRequest.
	 * @return True if the current browser is Netscape, false otherwise. 
	 */
	public static boolean isNetscape(HttpServletRequest request)
	{
		String userAgentHeader = request.getHeader("user-agent");
		if(userAgentHeader == null)
		{
			return false;
		}
		int netscapeAppearance = userAgentHeader.indexOf("Netscape");
		if(-1 == netscapeAppearance)
		{
			return false;
		}
	 	
		return true;
    }	
    
    public static String getExcelKeys(PageContext pageContext)
    {
		String sExcelKeys = "";
		// The attribute must be a long array when present. For {1, 2} the result is "1_2"; when
		// the attribute is absent the result is an empty string.
		long excelKeys [] = (long []) pageContext.getAttribute("excelKeys");
		if (excelKeys != null)
		{
			sExcelKeys = StringUtils.concatLongs(excelKeys, "_");
		}
		return sExcelKeys;	        

    }
   
    public static String getReportRootNode(String reportTreeNode)
    {
        String reportRootNode = ""; 
        
        if (reportTreeNode != null && reportTreeNode.length() > 0)
        {
            // The text between the first "[" and the first "]" is returned. For "a[root]b" this
            // gives "root". If "]" comes before "[", substring throws.
            int nStartIndex = reportTreeNode.indexOf("[");
            int nEndIndex = reportTreeNode.indexOf("]");
            
            if (nStartIndex != -1 && nEndIndex != -1)
            {
                reportRootNode = reportTreeNode.substring(nStartIndex+1, nEndIndex);        
            }
        }
        
        return reportRootNode;
    }
    
    
    public static Cookie getCookie(HttpServletRequest request, String cookieName) {
    	Cookie[] cookieArray = request.getCookies();
    	Cookie myCookie = null;
    	if (cookieArray != null) {
    		for (int i=0; i<cookieArray.length; i++) {
    			// The first cookie with a matching name wins. The name match is case-sensitive,
    			// and null is returned when there are no cookies or no match.
    			if (cookieArray[i].getName().equals(cookieName)) {
    				myCookie = cookieArray[i];
    				break;
    			}
    		}
    	}    	
    	return myCookie;
    }        
    
    public static boolean isOnline(HttpServletRequest request)
    {
        String sOnline = request.getParameter("online");
 
        if (sOnline != null && sOnline.equalsIgnoreCase("true"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Gets the resource file name according to the active application.
     */
    public static String getResourceNameByActiveApplication(HttpServletRequest req)
    {

    	try
    	{
    	  	HttpSession session = req.getSession(false); 

	    	// If there is no session or no selected application, the default resource name
	    	// "Strings" is returned. Any exception also falls back to it.
	    	Application activeApp = ApplicationsFramework.getSelectedApplication(session);
    	
    	
			if(activeApp == null)
			{
				return  "Strings";
			}    	

			return activeApp.getResourceName();
    	}
    	catch(Exception ex)
    	{
   		    _category.error("Error while trying to get Selected application. Return default resource file - String", ex);	
   		    return  "Strings";	
    	}
    }
    
    /**
     * Instantiate and return reference to chart engine.
     * @return ChartEngine
     */
    
    public static ChartEngine getChartEngine(TSSessionProxy tss) throws Exception
    {
        ChartEngineHome home = null;

        // The cached home in the session proxy is tried first. Any failure there, including a
        // missing home or a failed create, falls through to a fresh JNDI lookup.
        try
        {
            home = tss.getChartEngineHome();

            return home.create();
        }
        catch (Exception e)
        {
            home = null;
        }

        if (home == null)
        {
            String chartEngineName=null;
            // The JNDI name comes from the Topaz configuration. If that key is absent the method
            // fails with an exception instead of returning null.
            chartEngineName = TopazConfiguration.getInstance().get("com.melsaro.topaz.chartengine.name");
            if(chartEngineName == null)
            {
            	throw new Exception("Failed to obtain com.melsaro.topaz.chartengine.name from topaz configuration object");
            }
            InitialContext jndiContext = BizProcessUtilsCommon.getInitialContext();
            Object ref = jndiContext.lookup(chartEngineName );
            home = (ChartEngineHome)PortableRemoteObject.narrow(ref, ChartEngineHome.class);
            // The narrowed home is stored back into the session proxy, so later calls can skip the
            // lookup.
            tss.setChartEngineHome(home);
            return home.create();

        }
        else
        {
            return null;
        }
    }
    
    /**
     * Obtains the SMTP server from the deployment configuration.
     */
    private static final void setSMTPServer() {
        try {
            DeploymentConfigurationTBP deploymentConfig = DeploymentConfigurationFactory.create();
            TMCStringResponse rslt = deploymentConfig.getSystemKey("Alert_SMTPServer");
            
            // Only a successful response updates the cached value, so a failed response leaves the
            // previous value unchanged.
            if (rslt.isSuccess())
                serverSMTP = rslt.getString();
            
        } catch (Exception e) {
            _category.error("An error occurred while trying to get SMTP server name.");
        }
    }	
    
	public final static String getSMTPServer() {
        // The SMTP server is looked up lazily and kept in a static field shared by all callers. If
        // the lookup fails or is unsuccessful, the field stays null and the next call retries.
        if(serverSMTP == null) 
	        setSMTPServer();
	        
        return serverSMTP;
    }
    
	/** 
	 * Grabs the named setting from Settings for the diagnostics category.
	 * 
	 * @param key identifier for the setting
	 * @return the value (maybe null) 
	 */
	public final static String getTopazDiagnosticSetting(String key) {
		try 
		{
	   SettingsTBP tbp = SettingsFactory.createLocal();
	   String value = tbp.getGlobalVariable("diagnostics", key);
  	   return value;
		} 
		catch (Exception e) 
		{
	       // A failure is logged and reported as null, the same result as an absent key.
	       _category.error("Error reading key [" + key + "] so returning null", e);
		   return null;
		}
   	}  

	/** 
	 * Grabs the named setting from Settings for the diagnostics category
	 * and parses to return an int.  Only values >= bound are considered
	 * valid. 
	 * 
	 * @param webConfKey identifier for the setting
	 * @param bound lowest allowed valid value (i.e. value must be >= to bound) 
	 * @param CAT log to report problems with the setting to
	 * @return the value if valid int, otherwise INVALID_SETTING_VALUE_INT.
	 */
	public static int getTopazDiagnosticSettingInt(String webConfKey, int bound, Log CAT) 
	{
	   // Empty, missing, non-numeric and below-bound values all return INVALID_SETTING_VALUE_INT.
	   // With bound 0, a stored "-5" returns -1 and logs an error. A bound at or below -1 makes -1
	   // indistinguishable from a real value.
	   String intParamStr = TopazSiteUtilLib.getTopazDiagnosticSetting(webConfKey);
	   int intParam = INVALID_SETTING_VALUE_INT;
	   
	   try 
	   {
	       if(intParamStr != null && intParamStr.length() > 0) 
	       {
	           intParam = Integer.parseInt(intParamStr);
	                     
	           if(intParam < bound) {
	               intParam = INVALID_SETTING_VALUE_INT;
	               CAT.error("Website configuraion contains a configuratuion parameter " + webConfKey 
	                      + ", which is below a minimum of " + Integer.toString(bound) + ":" + intParamStr);                         
	           }
	       } 
	       else 
	       {
	           CAT.info("Website configuraion does not contain a configuratuion parameter " + webConfKey);                         
	       }       
	   } 
	   catch (NumberFormatException e) 
	   {
	        CAT.error("Website configuraion contains an invalid configuratuion parameter " + webConfKey
	 		      + ":" + intParamStr);                         
	   }
	   
	   return intParam;
	}
	
	/** 
	 * Grabs the named setting from Settings for the diagnostics category.
	 * 
	 * @param key identifier for the setting
	 * @return the parsed boolean. 
	 */
	public final static boolean getTopazDiagnosticSettingBoolean(String key) {
		// A missing setting gives null, which Boolean.valueOf turns into false. Only "true",
		// ignoring case, gives true.
		return Boolean.valueOf(TopazSiteUtilLib.getTopazDiagnosticSetting(key)).booleanValue();
  	}  
  	
  	
    /**
     * Gets the report time range, using the report settings of the report named in the request.
     * @param request
     * @return The time range formatted according to the user settings, or null on failure.
     */
 	public final static String getReportTimeRange(HttpServletRequest request)
    {
		String timeRange = null;
		String reportName = null;
		
		try
		{
			reportName = request.getParameter("reportName");
			ReportSettings reportSettings = ReportsManager.getInstance().getReportSettings(reportName, request);
						
			// Any failure, including a missing reportName, is logged and returns null, so callers
			// must handle null.
			timeRange = PIDateFormat.getTimeRangeStr(reportSettings.getStartTime(), reportSettings.getEndTime(), new ManagementProxy(request).getUserSettings());
		}
		catch (Exception e)
		{
			_category.error("Failed to retrieve time range of report " + reportName, e);
		}

		return timeRange;
	}

 	public final static String getReportTime(HttpServletRequest request)
    {
		String time = null;
		String reportName = null;

		try
		{
            reportName = request.getParameter("reportName");
            ReportSettings reportSettings = ReportsManager.getInstance().getReportSettings(reportName, request);
            time = PIDateFormat.getTopazDateFormat(reportSettings.getStartTime(), new ManagementProxy(request).getUserSettings(), Calendar.SHORT, true);
		}
		catch (Exception e)
		{
			_category.error("Failed to retrieve time of report " + reportName, e);
		}

		return time;
	}
 	
 	public static Application[] getCentersApplications(){
 		ArrayList appList = new ArrayList();
 		ApplicationsCenter[] centers = ApplicationsFramework.getApplicationsCenters();
 		// Applications are collected in center, then group, then application order. An application
 		// listed in two groups appears twice.
 		for(int c=0; c<centers.length; c++){
 			ApplicationsGroup[] groups = centers[c].getGroups();
 			for(int g=0; g<groups.length; g++){
 				Application[] apps = groups[g].getApplications();
 				for(int i=0; i<apps.length; i++){
 					appList.add(apps[i]);
 				}
 			}
 		}
 		Application[] result = new Application[appList.size()];
 		appList.toArray(result);
 		return result;
 	}
 	/**
	 * Returns true if the ReportEngine needs to generate the report. 
	 * 
	 * @param request HttpServletRequest containing the various properties.
	 * @return true of the ReportEngine needs to generate the report, false otherwise.
	 * 
	 */
	public static boolean generateReport(HttpServletRequest request){
		// check if we already established the state of the flag.
		Boolean generateOnEnter = (Boolean)request.getAttribute(GENERATE_ON_ENTER_KEY);
		if (generateOnEnter != null){
			return generateOnEnter.booleanValue();			
		}
		
		// When called from menu or if the time filter on dimension changed, the auto-generate setting decides.
		if(TopazSiteUtilLib.isFromMenu(request) || 
		   "true".equalsIgnoreCase(request.getParameter("DimensionFilterChanged")) ){												
			// Only menu entry or a dimension time-filter change consult the per-customer
			// auto-generate setting. Every other entry always generates.
			generateOnEnter = (TopazSiteUtilLib.generateReportOnEnter(request)) ? Boolean.TRUE : Boolean.FALSE;
			request.setAttribute(GENERATE_ON_ENTER_KEY,generateOnEnter);
			return generateOnEnter.booleanValue();
		}
		// othwerwise we always want to generate the report.
		request.setAttribute(GENERATE_ON_ENTER_KEY,Boolean.TRUE);
		return true;
	}
		
	/**
	 *  Returns true in case we specifically want to generate the report automatically when we enter it. 
	 *  
	 * @param request HttpServletRequest containing the various properties.
	 * @return true if we want to generate the report when we enter it, false otherwise.
	 */
	public static boolean generateReportOnEnter(HttpServletRequest request){
		
		HttpSession session = request.getSession(false);
		
		// The setting is cached in the session under the same key name as the request cache. It is
		// read from the database at most once per session unless the attribute is removed. A
		// session must already exist, because getSession(false) does not create one.
		Boolean generateOnEnter = (Boolean) session.getAttribute(GENERATE_ON_ENTER_KEY);
		
		if (generateOnEnter != null){
			return generateOnEnter.booleanValue();
		} else {
			
			// This defaults to true, so a read failure or a missing setting still generates the
			// report. A present but non-"true" value, such as "yes", parses to false.
			boolean generateOnEntercc = true;
			
			// read database settings.
			try{
				ManagementProxy mp = new ManagementProxy(request);		
				int customerID = mp.getUserSettings().getActiveCustomerID();
				
				SettingsTBP tbp = SettingsFactory.createLocal();
				
				// The value is looked up for the user's active customer, so different customers
				// can have different defaults.
				String value = tbp.getVariable("rfw-settings", "com.melsaro.am.bac.core.reports.auto-generate", customerID);				
				generateOnEntercc = Boolean.valueOf(value).booleanValue();
			} catch (Exception e){
				_category.error("Error reading key [com.melsaro.am.bac.core.reports.auto-generate] from [rfw-settings]" ,e);
			}						
			
			generateOnEnter = (generateOnEntercc) ? Boolean.TRUE : Boolean.FALSE;
			
			session.setAttribute(GENERATE_ON_ENTER_KEY, generateOnEnter);

			return generateOnEntercc;
		}
		
	}
	
	/**
	 * Converts a java standard array object to ArrayList object. 
	 */
	public static ArrayList convertArrayToArrayList(Object[] array) {
		// A null array yields an empty list rather than null.
		if(array == null){
			return new ArrayList();
		}
		
		ArrayList arrayList = null;
		
		try{
			arrayList = new ArrayList(array.length);
			
			for(int i=0; i<array.length; i++){
				arrayList.add(array[i]);				
			}		
			
			return arrayList;	
		}
		catch(Exception e){
			_category.error("Error while converting array.",e);
			return new ArrayList();
		}		
	}	
   
   	/**
	 * Updates an existing ReportSettings object time frame attributes (start time, stop time, pre defined time frame)
	 * if the sub report is not using global time frame settings.
	 * @param reportRDLKeyName - report name as specified in rdl-keys.xml
	 * @param request - the request containing current time range settings
	 * @param defs - current report definition
	 * @param sub - current sub report
	 * @return ReportSettings object containing time frame settings for the current sub report
	 * @throws TopazSiteException
	 */
	public static ReportSettings getTimeUpdatedReportSettings(String reportRDLKeyName, HttpServletRequest request, ReportDefinitions defs, AbstractSubReport sub) throws TopazSiteException 
	{
		ReportSettings reportSettings = ReportsManager.getInstance().getReportSettings(reportRDLKeyName, request);
		if (!defs.isUseGlobalTimeFrame()) {
			// The settings are cloned before the time frame is changed, so the shared settings
			// object held by ReportsManager is not modified by a per-sub-report frame.
			// StepUnit.valueOf needs the sub-report's time frame name to match a StepUnit
			// constant.
			reportSettings = (ReportSettings)reportSettings.clone();
			String stepName = sub.getTimeFrame();
			int istepBack = sub.getStartOn();
			// "ago" steps back startOn units, and the frame itself spans exactly one unit. For
			// example, a time frame name with startOn 2 gives a one-unit window that starts two
			// units back.
			Step ago =  new Step(StepUnit.valueOf(stepName), istepBack);
			Step timeFrame =  new Step(StepUnit.valueOf(stepName), 1);
			Step step = Step.getDefaultDrillDownStep(timeFrame.getUnit().getUnitName());
			reportSettings.updateCustomTimeFrame(timeFrame, ago, step, request);
			reportSettings.setPredefinedTimeFrame(stepName);
		}
		return reportSettings;
			
	}
}
