/*
 * Backs the dialog that adds a RUM page: init reads the request parameters into fields and builds
 * the list of selectable groups for the engine. On a submit command it then validates the name,
 * URL and group and adds the page through the monitors repository. Validation stops at the first
 * failure and leaves an error key in _sErrorMessage, while a successful add switches the command
 * to CLOSE_WINDOW_CMD. Callers then read the results through the getters, which turn null fields
 * into empty strings or arrays. The static methods isPageNameExist, addRUMPage and
 * isUserAllowedToAddRUMPages take all their input as arguments and share no instance state.
 */
package com.melsaro.topaz.site.prism;

import com.freshwater.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.monitoring.repository.MonitorsRepository;
import com.melsaro.monitoring.repository.MonitorsRepositoryFactory;
import com.melsaro.monitoring.repository.user.MonitorsRepositoryUserWrapperFactory;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.monitoring.api.resources.Rum;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.site.prism.enums.MonitorType;
import com.melsaro.topaz.site.prism.tree.RUMEngine;
import com.melsaro.topaz.site.prism.tree.RUMGroup;
import com.melsaro.topaz.site.prism.tree.RUMItem;
import com.melsaro.topaz.site.prism.tree.RUMTree;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelper;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperFactory;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Properties;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <pre> <b>Topaz</b>
 * 
 * AddRUMPageLogic class.
 * 
 * Business logic for RUM Add page.
 * </pre> 
 */	
public class AddRUMPageLogic
{	
	/** OM Logger for this class */
	private static Log LOG = LogFactory.getEasyLog(AddRUMPageLogic.class);

	//--------------------------------------------- Parameters Keys
	public static final String CMD_PARAM_KEY				= "RUMCMDParamKey";
	public static final String NAME_PARAM_KEY				= "RUMNameParamKey";
	public static final String URL_PARAM_KEY				= "RUMURLParamKey";
	public static final String MONITORED_PARAM_KEY			= "RUMMonitoredParamKey";
	public static final String SELECTED_GROUP_PARAM_KEY		= "RUMSelectedGroupParamKey";
	public static final String ERROR_MESSAGE_PARAM_KEY		= "RUMErrorMessageParamKey";
	public static final String ENGINE_ID_PARAM_KEY			= "RUMEngineIdParamKey";
	
	//--------------------------------------------- Commands
	public static final String CLOSE_WINDOW_CMD				= "RUMCloseWindowCMD";
	public static final String SUBMIT_CMD					= "RUMSubmitCMD";
	public static final String INIT_CMD						= "RUMInitCMD";
	
	/**
	 * Current command; init sets it from the request and replaces it with CLOSE_WINDOW_CMD after a
	 * successful add.
	 */
	private String							_sCMD			= null;
	private String							_sName			= null;
	private String							_sURL			= null;	
	
	private String							_sMonitored		= MONITORED_ALWAYS;
	public static final String				MONITORED_ALWAYS  = "1";
	public static final String				MONITORED_NEVER = "2";
	
	private String							_sSelectedGroup = null;
	/**
	 * Full group paths and node ids of the selectable groups, filled in parallel by initGroups.
	 */
	private String[]						_arrGroupNames  = null;
	private String[]						_arrGroupIds    = null;
	private String							_sErrorMessage  = null;
	/**
	 * Engine id exactly as received, kept as text; init parses it to an int for the group and name
	 * lookups.
	 */
	private String							_sEngineId      = null; 

	//--------------------------------------------- 
	
	/**
	 * Init the logic 
	 * @param request
	 */
	public void init(HttpServletRequest request)
	{
		// Any exception in the steps below is logged and turned into the general failure key
		// rather than thrown to the caller, including a NumberFormatException from a non-numeric
		// engine id.
		try
		{
			// get command (INIT_CMD, SUBMIT_CMD, etc).
			_sCMD = request.getParameter(CMD_PARAM_KEY);
			// A request without a command is treated as the first display of the page, which only
			// builds the group list.
			if(_sCMD == null)
				_sCMD = INIT_CMD;
			
			// get parameters
			_sName = request.getParameter(NAME_PARAM_KEY);
			_sURL = request.getParameter(URL_PARAM_KEY);				
			// This replaces the MONITORED_ALWAYS field default with the raw parameter, which can
			// be null; getMonitored maps null back to MONITORED_ALWAYS.
			_sMonitored = request.getParameter(MONITORED_PARAM_KEY);
			_sSelectedGroup = request.getParameter(SELECTED_GROUP_PARAM_KEY);
			_sErrorMessage  = request.getParameter(ERROR_MESSAGE_PARAM_KEY);
			_sEngineId = request.getParameter(ENGINE_ID_PARAM_KEY);
			
			// -1 is used when the request carries no engine id, and it is passed on unchanged to
			// the group and name lookups.
			int iEngineId = -1;
			if(_sEngineId != null)
				iEngineId = Integer.parseInt(_sEngineId);
			
			PrismUserSettings us = new PrismUserSettings(((UserSettings)request.getSession().getAttribute("user_settings")));
			
			// create the group tree
			initGroups(iEngineId, us);
			
			// check what kind of command we are getting (INIT, SUBMIT, etc)
			// if INIT, stop here/return.
			// if SUBMIT, continue on for validations, etc.
			if(!_sCMD.equals(SUBMIT_CMD))
				return;
			
			// resets any previous error message
			_sErrorMessage = null;
			
			//check page NAME
			if(_sName == null || _sName.trim().length() == 0)
			{
				// Checks run in a fixed order (name, URL, group, duplicate name, URL format), and
				// the first failure sets its error key and returns, so a submit reports only one
				// error.
				_sErrorMessage = "rum.empty.field.empty.name";
				return;
			}
			
			//check page URL
			if(_sURL == null || _sURL.trim().length() == 0)
			{
				_sErrorMessage = "rum.empty.field.empty.url";
				return;
			}
							
			//check selected group not null
			if(_sSelectedGroup == null || _sSelectedGroup.trim().length() == 0)
			{
				_sErrorMessage = "rum.select.group.error";
				return;
			}
			
			//check duplicate page name when adding the new page
			if(isPageNameExist(iEngineId, _sName, us))
			{
				// The duplicate check runs only after the required fields are present, since it
				// compares against _sName.
				_sErrorMessage = "rum.page.name.exist.error";
				return;
			}
			
			// The page is added only when the URL passes validatePageURL; an exception from
			// addRUMPage skips the switch to CLOSE_WINDOW_CMD and ends in the catch below.
			if(validatePageURL(_sURL)) 
			{
				addRUMPage(_sName,_sURL, _sMonitored, _sSelectedGroup, iEngineId, request.getSession());
				_sCMD = CLOSE_WINDOW_CMD;
			}
			else
				_sErrorMessage = "rum.malformed.url.error";
		}
		catch(Exception e)
		{
			LOG.error("Error while initing AddRUMPageLogic.", e);
			_sErrorMessage = "rum.failed.add.general.error";
		}
	}
	
	/**
	 * inin the RUM group Tree
	 * @param iEngineId
	 * @param us
	 */
	private void initGroups(int iEngineId, PrismUserSettings us)
	{
		// A failure here is only logged, so the group arrays may stay null, which the getters
		// report as empty arrays, or be partly filled.
		try
		{
			// get all groups under the given engineid
			RUMTree tree = new RUMTree(new RUMPermittedApplicationHelper(iEngineId, us.getUserId(), us.getCustomerId()), MonitorType.PAGES);
			
			// get all the children from the tree
			Collection groupsCol = tree.getChildGroupsRecursive();
			
			// create the arrays that hold the group ID and path,
			_arrGroupNames = new String[groupsCol.size()-1];
			// Both arrays are one shorter than the collection, so the loop below fills them
			// exactly when one entry is a RUMEngine and gets skipped.
			_arrGroupIds = new String[groupsCol.size()-1];
			
			// for each child, check if it is an engine (we don't want to show it)
			Iterator groupsIter = groupsCol.iterator();
			int index = 0;
			while(groupsIter.hasNext())
			{
				RUMGroup group = (RUMGroup)groupsIter.next();
				if(group instanceof RUMEngine)
					continue;
				
				// Id and full path are written at the same index, keeping the two arrays parallel.
				_arrGroupIds[index] = group.getNodeId();
				_arrGroupNames[index] = group.getFullPath();
				index++;
			}
		}
		catch(Exception e)
		{
			LOG.error("Error while initing AddRUMPageLogic groups.", e);
		}
	}
	
	/**
	 * Test if page name exist in hte Page Hirarchy
	 * @param iEngineId
	 * @param sPageName
	 * @param us
	 * @return boolean
	 */
	public static boolean isPageNameExist(int iEngineId, String sPageName, PrismUserSettings us)
	{		
		// Any failure, including a null sPageName, is logged and reported as no match, so an error
		// in this lookup never blocks an add by itself.
		try
		{
			// get pages under given engineid
			RUMTree tree = new RUMTree(new RUMPermittedApplicationHelper(iEngineId, us.getUserId(), us.getCustomerId()), MonitorType.PAGES);
			RUMItem item;
			
			// get all page nodes, and chec names
			Collection pagesCol = tree.getChildItemsRecursive();						
			Iterator pagesIter = pagesCol.iterator();
			
			while(pagesIter.hasNext())
			{
				item = (RUMItem)pagesIter.next();
				// Names are compared case-insensitively: an existing page named Home makes both
				// home and HOME count as duplicates.
				if(item.getName().toLowerCase().equals(sPageName.toLowerCase()))
					return true;				
			}
			return false;
		}
		catch(Exception e)
		{
			LOG.error("Error while checking for existing page name.", e);
			return false;
		}		
	}
	
	/**
	 * validate the URL add is in correct 
	 * @return boolean
	 */
	private boolean validatePageURL(String url)
	{		
		// Backslashes become forward slashes and surrounding spaces are trimmed before any check,
		// so a URL typed with backslashes after the protocol still finds "://".
		url = url.replace('\\', '/').trim();
		if(url.indexOf("#") > -1)
			return false;
		
		int index = url.indexOf("://");
		if(index < 0)
			return false;
		
		// Only http and https are accepted, in any letter case.
		String protocol = url.substring(0, index);		
		if(!protocol.equalsIgnoreCase("http") && !protocol.equalsIgnoreCase("https"))
			return false;
				
		// All searches below start just past "://".
		index = index+3;
		int authIndex = url.indexOf('@',index);
		int pathIndex = url.indexOf('/',index);
		int paramIndex = url.indexOf('?',index);
		// When an '@' comes before any '/' or '?', the colon search starts at that '@', so a colon
		// inside user:password credentials is not taken as the port separator.
		int portIndex = url.indexOf(':', (authIndex > -1 && (pathIndex==-1 || authIndex < pathIndex) && (paramIndex==-1 || authIndex < paramIndex)) ? authIndex : index);
		
		if(portIndex > -1 && (pathIndex==-1 || portIndex < pathIndex) && (paramIndex==-1 || portIndex < paramIndex))
		{
			// The port text runs up to the path, else up to the query, else to the end of the URL.
			String port = url.substring(portIndex + 1,pathIndex > -1 ? pathIndex : (paramIndex > -1 ? paramIndex : url.length()));
			
			try
			{
				// A port of '*' is accepted wherever it sits, '**' only when no path or query
				// follows it.
				if(port.equals("*") || (pathIndex==-1 && paramIndex==-1 && port.equals("**")))
					return true;
				
				// A numeric port must fall in 1 to 65535; 0, 70000 or text such as 80a returns
				// false.
				int iPort = Integer.parseInt(port);
				if(iPort >= 1 && iPort <= 65535)
					return true;
				
				return false;
			}
			catch (NumberFormatException e)
			{
				return false;
			}				
		}
		
		// A URL without a port section is accepted once the fragment and protocol checks pass.
		return true;
	}		
	
	/**
	 * Add RUM page to hte Page Hirearchy
	 * @param sPageName
	 * @param sPageURL
	 * @param sMonitored
	 * @param sGroupId
	 * @param iEngineId
	 * @param session
	 * @throws Exception
	 */
	public static void addRUMPage(	String sPageName, String sPageURL, 
			 						String sMonitored, String sGroupId, 
			 						int iEngineId, HttpSession session)	throws Exception
	{		
		MonitorsRepository monitorsRepository = MonitorsRepositoryFactory.create();
		HashMap<String, String> props = new HashMap<String, String>();

		// get the threshold from the engine properties
		String sPageTimeThreshold = Properties.PAGE_TIME_THRESHOLD.getLabel();
		String sPageServerTimeThreshold = Properties.PAGE_SERVER_TIME_THRESHOLD.getLabel();
		String sPageAvailabilityThreshold = Properties.PAGE_AVAILABILTY_THRESHOLD.getLabel();
		String sPageTimeOutThreshold = Properties.PAGE_TIME_OUT_THRESHOLD.getLabel();
		
		RUMHelper rumHelper = null;
		Properties.Property[] properties;
		
		rumHelper = RUMHelperFactory.create();
		properties = rumHelper.getProperties(iEngineId);
		
		for (int i = 0; i < properties.length; i++)
		{
			if (properties[i].getName().equals(Properties.PAGE_TIME_THRESHOLD.getName()))
			{
				sPageTimeThreshold = properties[i].getLabel();
			}

			if (properties[i].getName().equals(Properties.PAGE_SERVER_TIME_THRESHOLD.getName()))
			{
				sPageServerTimeThreshold = properties[i].getLabel();
			}
			
			if (properties[i].getName().equals(Properties.PAGE_AVAILABILTY_THRESHOLD.getName()))
			{
				sPageAvailabilityThreshold = properties[i].getLabel();
			}
			
			if (properties[i].getName().equals(Properties.PAGE_TIME_OUT_THRESHOLD.getName()))
			{
				sPageTimeOutThreshold = properties[i].getLabel();
			}
		}
		
		//create the properties according to the parameters we got and the default values where needed
		props.put("rumpagedesc","");		
		props.put("pname", sPageName);
		props.put("rumpageactive", "on");
		props.put("rumpageaggregate", "off");
		props.put("rumpageurl", sPageURL);
		props.put("rumpagemonitored", sMonitored);
		
		
		props.put("rumpagetime", sPageTimeThreshold);
		props.put("rumpageservertime", sPageServerTimeThreshold);
		props.put("rumpageavail", sPageAvailabilityThreshold);
		props.put("rumpagetimeout", sPageTimeOutThreshold);

		SessionUserData data = null;				
		
		// A failure to read the session user data is only logged; data then stays null and the
		// method throws below.
		try
		{
			data = ManagementProxy.getUserSettings(session);
		}
		catch(Exception e)
		{
			LOG.error("failed to get SessionUserData",e);
		}
		
		if (data != null) 
		{
			String loginUserName = null;
			String loginPassword = null;
			int customerId = -2;
			Locale userLocale = null;
			loginUserName = data.getUserName();
			loginPassword = data.getUserPasswd();
			userLocale = data.getUserLocale();
			customerId = data.getActiveCustomerID();
			// The repository call runs as the logged-in user, using the name, password, active
			// customer and locale from the session.
			UserTokenWrapper userWrapper = MonitorsRepositoryUserWrapperFactory.createUserWrapper(loginUserName, loginPassword, customerId, userLocale);
		
			monitorsRepository.addRUMPageNodeToTree(sPageName,sGroupId,sPageURL,"", sMonitored, userWrapper);
		}
		else
		{
			LOG.error("failed to add page");
			// When init calls this method, the thrown exception reaches its catch, which reports
			// the general failure key.
			throw new Exception("failed to add page");			
		}   
	}	
	
	/**
	 * Check if user is allowed to add RUM Pages
	 * @return boolean
	 */
	public static boolean isUserAllowedToAddRUMPages(HttpSession session, int iEngineId)
	{
		SessionUserData data = null;
		boolean isAllowed = false;
		// Any exception leaves isAllowed false, so an error during the lookup denies adding.
		try 
		{
			data = ManagementProxy.getUserSettings(session);						
								
			// Without session user data both ids stay -2 and are still passed to the authorization
			// lookup.
			int customerId = -2;		
			int userId = -2;
			
			if (data != null) 
			{
				userId = data.getUserID();
				customerId = data.getActiveCustomerID();										
			}			
			TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(userId, session);
			TopazAuthorizationControl topazAuthorizationControl = TopazAuthorizationControl.getInstance(subject, session);
			
			// The check asks whether the subject may perform ADD on RumPage against the RUM
			// resource of this customer and engine.
			Operation op = TopazOperation.ADD.getOperation("RumPage");
			
			TasResourceItem rum = Rum.getRum(customerId, iEngineId);
			
			isAllowed = topazAuthorizationControl.isSubjectAllowed(rum, op.getAsArray());
		}
		catch (Exception e) 
		{
			LOG.error("Error while checking permission to add RUM page", e);
		}
		
		return isAllowed;
	}
	
	//------------------------------------------------------------------------------------------------------
	public String getsCMD()
	{
		return _sCMD;
	}

	public void setCMD(String sCMD)
	{
		this._sCMD = sCMD;
	}	

	public String getName()
	{
		// Null fields come back as empty strings so callers always get a printable value.
		if(_sName == null)
			return "";

		return _sName;
	}
	public void setName(String sName)
	{
		this._sName = sName;
	}
	
	public String getURL()
	{
		if(_sURL == null)
			return "";
		
		return _sURL;
	}
	
	public void setMonitored(String sMonitored)
	{
		this._sMonitored = sMonitored;		
	}
	
	public String getMonitored()
	{		
		// A null monitored value, as left by a request without that parameter, reads as
		// MONITORED_ALWAYS.
		if(_sMonitored == null)
			return MONITORED_ALWAYS;
		
		return _sMonitored;
	}
	
	public void setURL(String sURL)
	{
		this._sURL = sURL;
	}
	
	public String getSelectedGroup()
	{
		if(_sSelectedGroup == null)
			return "";
		
		return _sSelectedGroup;
	}
	
	public void setSelectedGroup(String sSelectedGroup)
	{
		_sSelectedGroup = sSelectedGroup;
	}
	
	public String[] getGroupIds()
	{
		// Returns a new empty array when initGroups never filled the ids.
		if(_arrGroupIds == null)
			return new String[0];
		
		return _arrGroupIds;
	}
	
	public void setGroupIds(String[] arrGroupIds)
	{
		_arrGroupIds = arrGroupIds;
	}
	
	
	public String[] getGroupNames()
	{
		if(_arrGroupNames == null)
			return new String[0];
		
		return _arrGroupNames;
	}
	
	public void setGroupNames(String[] arrGroupNames)
	{
		_arrGroupNames = arrGroupNames;
	}
	
	public String getErrorMessage()
	{		
		// Null means the last init found no error.
		return _sErrorMessage;
	}
	
	public void setErrorMessage(String sErrorMessage)
	{
		_sErrorMessage = sErrorMessage;
	}
	
	public String getEngineId()
	{		
		return _sEngineId;
	}
	
	public void setEngineId(String sEngineId)
	{
		_sEngineId = sEngineId;
	}
}
