package com.melsaro.topaz.webcore.framework;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.webcore.framework.session.ApplicationsSessionRepository;
import com.melsaro.topaz.webcore.framework.session.SessionsManager;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ApplicationsFramework 
{
	public static final String RESOURCE_NAME = "ApplicationsFramework";
	public static ResourceBundle STR_RESOURCE = null;
	
	public static final String SELECTED_APPLICATION = "fr_selected_application";
	public static final String SELECTED_CENTER = "selected_center";
	
	//this is the key for resource bundle
	public static final String RES_KEY_NAME 	= "resource.name";
	public static final String ORDER_KEY_NAME 	= "order"; 
	//session parameter, which determines the base session (UI session that contains the selected application)	
	public static final String BASE_SESSION_ID = "baseSessionId";
	
	protected static String APPLC_DIR_PATH		= null;
	protected static String APPLC_CONF_DIR_PATH	= null;
	private static final Log LOG = LogFactory.getEasyLog(classForName("com.melsaro.topaz.webcore.framework.ApplicationsFramework"));
	private static FlavorInfo m_flavor;
	private static ApplicationsCenter[] m_centers = new ApplicationsCenter[0];
	
	// flavor used when the applications are loaded before the installation flavor is known
	public static final String DEFAULT_FLAVOR = "product";
	private static String m_appMessageDelay;
	private static String m_logoutURL;
	private static String m_welcomePageURL;
	private static String m_menuDelay;
	private static String m_pingInterval;
	private static String m_defaultHelpURL;
	
	/**
	 * Must stay below STR_RESOURCE and the two path fields. Field initializers run in textual
	 * order, and their null initializers would otherwise overwrite what this constructor sets. LOG
	 * must also come before this line, since the constructor uses it.
	 */
	public static ApplicationsFramework m_singleton = new ApplicationsFramework();
	
	public final static String REMOTE_BASE_PARAM = "remote_framework_base";
	
	private ApplicationsFramework()
	{
		try
        {
            STR_RESOURCE = ResourceBundle.getBundle(RESOURCE_NAME);

            // With Topaz home /opt/topaz, centers are read from /opt/topaz/applications/conf.
            APPLC_DIR_PATH = TopazConfiguration.getTopazHome() + "/applications";
            APPLC_CONF_DIR_PATH = APPLC_DIR_PATH + "/conf";
        }
        catch (Throwable e)
        {
            // A failure is only logged, leaving the bundle or the paths null until the other
            // initApplications sets them.
            LOG.error("failed in ApplicationsFramework", e);
        }
	}
	
    /**
     * method for registering session. an Application should call this method in the JSP generates the actual
     * application frame. parameters:
     * application, which url appears in the frame request.
     * request contains parameter which determines which session should be used to store the application specific data.
     * @param app the selected application
     * @param request the current request
     */
	public static void registerSession(Application app, HttpServletRequest request)
	{
		registerSession(app.getId(), request);		
	}
	
   /**
    * registers the current request's session under the given application id
    */
	public static void registerSession(String appId, HttpServletRequest request)
	{
		// retrieve the topaz session id from the session
		String baseSessionId = request.getParameter(BASE_SESSION_ID); 
		// The base session id must come as a request parameter; without it nothing is registered.
		if (baseSessionId == null || baseSessionId.length() == 0)
		{
			LOG.error("failed to register application session:" + appId + ".No base session id found in request (it should be passed as " + BASE_SESSION_ID + " parameter");
			return;
		}

		// retrieve the sessions repository
		ApplicationsSessionRepository rep = SessionsManager.getRepository(baseSessionId);
		if (rep == null)
		{
			LOG.error("failed to register application session:" + appId + ".No applications sessions repository found for session id " + baseSessionId );
			return;
		}
		
		// retrieve the framework session
		HttpSession appSession = request.getSession(false);
		if (appSession == null)
		{
			return;
		}
			
		// register only a session of new application
		if(appSession.getId() != null && !appSession.getId().equals(baseSessionId) )
		{
			// add base id to repository
			rep.addSession(appId, appSession);
			// add base id to application session
			appSession.setAttribute(BASE_SESSION_ID, baseSessionId);			
		}
		
		return;		
    }
	
	/**
	 * loads the applications centers for the given flavor
	 */
	public static synchronized void initApplications(String flavor) throws Exception 
	{
		LOG.debug("starting Topaz Applications..for flavor:" + flavor);
		String	str	= System.getProperty("allowApplicationsReload");
		boolean	bAllowReload	= (str != null) && (str.equals("true"));
		bAllowReload = true;
		if (m_flavor != null && !bAllowReload)
		{
			LOG.error("failed to init applications for flavor " + flavor 
						+ " : already loaded for flavor:"  + m_flavor.getFlavorName());
			return;
		}
		
		// Set before loading, so centers and license checks see the new flavor. It stays set even
		// when the conf directory is missing below.
		m_flavor = new FlavorInfo(flavor);
		
		File appdir = new File(APPLC_CONF_DIR_PATH);
		if (!appdir.exists() || !appdir.isDirectory())
		{
			throw new Exception("failed to deploy applications, no " + APPLC_CONF_DIR_PATH + " directory found");
		}
		
		//each directory represents a center 
		File[] centersDirs = appdir.listFiles();
		List list 	= new LinkedList();
		
		try
		{
			// A center that fails to load is logged and skipped. The rest still load.
			for (int i = 0; i < centersDirs.length; i++) 
			{
				File centersDir = centersDirs[i];
				
				//ignore all but directory 
				if (!centersDir.isDirectory())
				{
					continue;
				}
				
				try 
				{
					LOG.debug("found a new center:" + centersDir.getName());
					ApplicationsCenter center = new ApplicationsCenterImpl(centersDir, m_flavor);
					list.add(center);
					
				} catch (Exception e) {
					LOG.error("failed to create applications center for directory:" + centersDir.getName(), e);
				}
			}
		}catch(Exception e)
		{
			LOG.error("failed to deploy:",e);
		}
		
		// The centers array is replaced only here, with a whole new sorted array. When the conf
		// directory is missing, the exception above leaves the previous centers in place.
		m_centers = new ApplicationsCenter[ list.size() ];
		list.toArray(m_centers);
		// Sorted by each center's order property. Lookups below scan in this order, so earlier
		// centers win when ids repeat.
		Arrays.sort(m_centers);
		
		LOG.debug("applications loaded");
	}
	
	/**
	 * loads the applications centers from the given configuration directory, keeping the settings
	 * the web tier passes with it. The flavor already set by the deployment start up is kept;
	 * without one the default flavor is used.
	 */
	public static synchronized void initApplications(String confDir, String appMessageDelay, String resourceName,
			String logoutURL, String welcomePageURL, String menuDelay, String pingInterval) throws Exception
	{
		// Set before loading and kept even if loading throws. The parent of confDir becomes the
		// applications path, e.g. /opt/topaz/applications/conf gives /opt/topaz/applications.
		APPLC_CONF_DIR_PATH = confDir;
		APPLC_DIR_PATH = new File(confDir).getParent();
		
		if (resourceName != null && resourceName.length() > 0)
		{
			STR_RESOURCE = ResourceBundle.getBundle(resourceName);
		}
		
		m_appMessageDelay = appMessageDelay;
		m_logoutURL = logoutURL;
		m_welcomePageURL = welcomePageURL;
		m_menuDelay = menuDelay;
		m_pingInterval = pingInterval;
		
		// Keeps a flavor already set and uses DEFAULT_FLAVOR only before any load.
		initApplications(m_flavor != null ? m_flavor.getFlavorName() : DEFAULT_FLAVOR);
	}
	
	/**
	 * loads the applications again from the same directory and flavor
	 * @return a line telling what was loaded, or why it failed
	 */
	public static synchronized String reload()
	{
		// Reuses the current flavor and directory. A failure is returned as text instead of
		// thrown.
		String flavor = (m_flavor != null) ? m_flavor.getFlavorName() : DEFAULT_FLAVOR;
		
		try
		{
			initApplications(flavor);
		}
		catch (Throwable e)
		{
			LOG.error("failed to reload applications", e);
			return "Failed to reload applications = " + e.getMessage() + " see Topaz logs for more info";
		}
		
		return "Reloaded " + m_centers.length + " applications centers for flavor:" + flavor;
	}
	
	public static void setDefaultHelpURL(String defaultHelpURL)
	{
		m_defaultHelpURL = defaultHelpURL;
	}
	
	public static String getDefaultHelpURL()
	{
		return m_defaultHelpURL;
	}
	
	public static String getAppMessageDelay()
	{
		return m_appMessageDelay;
	}
	
	public static String getLogoutURL()
	{
		return m_logoutURL;
	}
	
	public static String getWelcomePageURL()
	{
		return m_welcomePageURL;
	}
	
	public static String getMenuDelay()
	{
		return m_menuDelay;
	}
	
	public static String getPingInterval()
	{
		return m_pingInterval;
	}
	
	public static FlavorInfo getFlavor()
	{
		return m_flavor;
	}
	
	public static ApplicationsCenter[] getApplicationsCenters()
	{
		return m_centers;
	}

	
	public static String getInfo()
	{
		StringBuffer buf = new StringBuffer(128);
		buf.append("<table border=\"1\" >");
		buf.append("<tr><td><b>Center Name</b></td>");
		buf.append("<td><b>Applications</b>");
		
		for (int i = 0; i < m_centers.length; i++) 
		{
			ApplicationsCenter center = m_centers[i];
			buf.append("<tr><td>")
				.append(center.getName())
				.append("</td><td>")
				.append(center.toHTML())
				.append("</td></tr>");			
		}
		
		buf.append("</table>");
		return buf.toString();
	}
	
	public static Application getSelectedApplication(HttpSession session)
	{
		// Only the id is stored in the session, and it is resolved against the current centers. An
		// id whose application is gone after a reload yields null.
		final String	id	= (String)session.getAttribute(SELECTED_APPLICATION);

		if (id == null)
		{
			return	null;
		}

		return	getApplicationById(id);
	}

	/**
	 * @param app
	 * @param session
	 * 
	 * for selection purposes
	 */
	public static void setSelectedApplication(Application app, HttpSession session)
	{
		session.setAttribute(SELECTED_APPLICATION, app.getId());
	}

	/**
	 * 
	 * finds the first (default) center to display.
	 * 
	 * @param user
	 * @return
	 */
	public static ApplicationsCenter getDefaultApplicationCenter(SessionUserData user)
	{
		if ((m_centers == null) || (m_centers.length == 0))
		{
			return	null;
		}
		
		// Whenever any center has a sitemap application, the "help" center is chosen if present,
		// without checking the user.
		if (isSiteMapExist())
		{
			ApplicationsCenter hc = getCenterById( "help" );
			if (hc != null)
			{
				return	hc;
			}
		}
		
		for (int i = 0; i < m_centers.length; i++) 
		{
			ApplicationsCenter c = m_centers[i];
			
			if (c.isDisplayable(user))
			{
				return c;
			}
		}
		
		// user must not be null on this path.
		LOG.warn("No center found to display for user " + user.getUserName() + ". This may be installation or license problem");
		return	null;
	}
	
	public static boolean isSiteMapExist()
	{
		Application sitemap = getApplicationById( "sitemap" );
		
		return sitemap != null;
	}

	public static Application getApplicationById(String applID)
	{
		for (int i = 0; i < m_centers.length; i++) 
		{
			ApplicationsCenter center = m_centers[i];
			final Application	app	= center.getApplicationById(applID);
			
			if (app != null)
			{
				return	app;
			}
		}
		
		return	null;
	}

	public static Application[] getApplications()
	{
		List list = new LinkedList();
		
		for (int i = 0; i < m_centers.length; i++) 
		{
			ApplicationsCenter center = m_centers[i];
			final Application[]	centerApps	= center.getApplications();
			
			for (int j = 0; j < centerApps.length; j++) 
			{
				Application application = centerApps[j];
				list.add( application );
			}
		}
		
		Application[]	apps	= new Application[list.size()];
		
		list.toArray(apps);
		return	apps;
	}
	
	public static void setRemoteBase(String base, HttpSession session)
	{
		session.setAttribute(REMOTE_BASE_PARAM, base);
	}
	
	public static String getRemoteBase(HttpSession session)
	{
		return (String)session.getAttribute(REMOTE_BASE_PARAM);
	}

	public static ApplicationsCenter getCenterById(String id)
	{
		for (int i = 0; i < m_centers.length; i++) 
		{
			final ApplicationsCenter	center	= m_centers[i];

			if (center.getCenterId().equals(id))
			{
				return	center;
			}
		}

		return	null;
	}

	/**
	 * appends the request parameters to the given URL
	 * @param initialURL
	 * @param request
	 * @return
	 */
	public static String getDisplayFrameURL(String initialURL, HttpServletRequest request)
	{
		// "?" is added only when absent, and every parameter ends with "&". For example, "a.jsp"
		// with x=1 gives "a.jsp?x=1&".
		if (initialURL.indexOf('?') == -1)
		{
			initialURL += "?";
		}
		
		for (Enumeration	e = request.getParameterNames(); e.hasMoreElements(); )
		{
			String	name	= (String)e.nextElement();
			// Only the first value of a multi-valued parameter is kept.
			String	value	= request.getParameter(name);
			
			//filter the base64 session parameter, in order to get same base64 for the sub URL
			if ( name.equals("base64_session") )
			{
				continue;
			}
			
			initialURL += EnhString.encodeURL(name, "UTF-8") + "=" + EnhString.encodeURL(value, "UTF-8") + "&";
		}

		return	initialURL;
	}
	
	static Class classForName(String className) 
	{
		try 
		{
			return	Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw	new	NoClassDefFoundError(e.getMessage());
		}
	}
}
