/*
 * Builds one applications center from a configuration directory: the directory name becomes the
 * center id, and a sibling "<id>.properties" file supplies an optional resource bundle name and a
 * sort order. Each subdirectory is built into a group, and the groups are sorted. Each group's
 * applications are also gathered into an id map and a flat list for lookups. Image paths and the
 * center name are read from the bundle under keys prefixed with the center id. Centers compare by
 * their order value.
 */
package com.melsaro.topaz.webcore.framework;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

public class ApplicationsCenterImpl implements ApplicationsCenter 
{
	/**
	 * Stays null if the constructor returns early because the directory is missing.
	 */
	private ApplicationsGroup[] m_groups	= null;
	private String 				m_centerId;	
	private int					m_order		= 0;
	public static final String CENTER_NAME_KEY_SUFFIX = "center.name";
	/**
	 * Starts as the framework-wide bundle and is replaced only when the properties name a bundle
	 * of their own.
	 */
	private ResourceBundle 		m_rs = ApplicationsFramework.STR_RESOURCE;
	//maps id to Application
	private Map 				idToApplication = new Hashtable();
	//contains all the applications
	private ArrayList 			applicationList = new ArrayList();
	
	private static Log LOG = LogFactory.getEasyLog(classForName("com.melsaro.topaz.webcore.framework.ApplicationsCenterImpl"));
	
	/**
	 * constructs center from center directory 
	 * @param dir
	 * @param flavor
	 */
	public ApplicationsCenterImpl(File dir, FlavorInfo flavor) throws Exception
	{
		if (!dir.exists() || !dir.isDirectory())
		{
			// Logs and returns without throwing, leaving the id and the groups unset.
			LOG.error("failed to deploy applications for directory:" + dir.getAbsolutePath() + " no directory found");
			return;
		}
		
		m_centerId = dir.getName();
		
		//first load center properties
		File propFile =	new File(dir.getAbsolutePath() + "/../" + m_centerId + ".properties") ;
		if (!propFile.exists())
		{
			throw new Exception("failed to load applications center:" + propFile.getName());
		}
		
		LOG.debug("starting " + m_centerId + " center");
		
		Properties pr	= new Properties();
		pr.load(new FileInputStream(propFile));
		
		initBundleFromProperties(pr);
		initOrderFromProperties(pr);	
		
		LOG.debug("all properties loaded");
		
		//each sub directory is a group directory		
		File[] groupDirs	= dir.listFiles();
		ArrayList	list	= new ArrayList();
		
		for (int i = 0; i < groupDirs.length; i++) 
		{
			File groupDir	= groupDirs[i];
			
			// Plain files next to the group directories are ignored.
			if (!groupDir.isDirectory())
			{
				continue;
			}
			
			try 
			{
				LOG.debug("new group found " + groupDir.getName());
				ApplicationsGroup g = new ApplicationsGroupImpl(groupDir, flavor, this);
				
				//add the group
				list.add(g);
				
				//add also its apps to applicationsMap
				addToapplicationsMap( g.getApplications() );
				
			} catch (Exception e) {
				// A group that fails to build is logged and skipped, so the rest of the center
				// still loads.
				LOG.error("failed to create applications group for directory:" + groupDir.getName(), e);
			}			
		}
		
		//group are comparable
		ApplicationsGroup[] gs	= new ApplicationsGroup[list.size()];
		
		list.toArray(gs);
		// Uses the groups' own compareTo.
		Arrays.sort(gs);
		
		m_groups = gs;
	}
	
	private void addToapplicationsMap(Application[] apps)
	{
		for (int i=0; i<apps.length; i++)
		{
			Application app = apps[i];
			// With a duplicate id, the later application replaces the earlier one in the map, but
			// both stay in the list, so getApplications returns both.
			idToApplication.put(app.getId(), app);
			applicationList.add(app);
		}
	}

	private void initBundleFromProperties(Properties prs)
	{
		String resourceName = prs.getProperty(ApplicationsFramework.RES_KEY_NAME);
		LOG.debug("resourceName is " + resourceName);
		
		// A missing or empty name keeps the framework bundle.
		if (resourceName != null && resourceName.length() > 0)
		{
			m_rs = ResourceBundle.getBundle(resourceName);	
		}		
	}

	private void initOrderFromProperties(Properties prs)
	{
		String order = prs.getProperty(ApplicationsFramework.ORDER_KEY_NAME);
		LOG.debug("order is " + order);
		
		if (order!= null && order.length() > 0)
		{
			// For example, "order=3" gives 3, and a missing key leaves 0. A non-numeric value
			// throws NumberFormatException out of the constructor, so the whole center fails.
			m_order = Integer.parseInt( order ) ;
		}
		
		//no fail if no order is needed
	}

	/**
	 * use this method in the JSP to get the basic image path for center
	 * @return
	 */
	public String getBasicImagePath()
	{
		// For center id "admin" the key is "admin.image.general"; ResourceBundle.getString throws
		// if the key is absent.
		return m_rs.getString( m_centerId + ".image.general");
	}
	
	/**
	 * use this method to get the image for mouse over event
	 * @return
	 */
	public String getMouseOverImagePath()
	{
		return m_rs.getString( m_centerId + ".image.mouseover");
	}
	
	/**
	 * use this method to get the image for mouse click event
	 * @return
	 */
	public String getMouseDownImagePath()
	{
		return m_rs.getString( m_centerId + ".image.mouseclick");
	}

	public ApplicationsGroup[] getGroups()
	{
		return m_groups;
	}
	
	public boolean isDisplayable(SessionUserData user) 
	{
		// True for every user whenever the center holds a "sitemap" application, since that is
		// returned without a license check.
		if (getFirstAllowedApplication(user) != null)
		{
			return true;
		}
		
		return false;
	}

	/**
	 * dumps the hierarchy as an HTML.
	 * @return	an HTML code snippet that shows the hierarchy 
	 */
	public String toHTML()
	{
        StringBuffer buf = new StringBuffer(128);
		buf.append("<table border=\"1\">");
		
		for (int i = 0; i < m_groups.length; i++) 
		{
			ApplicationsGroup group = m_groups[i];
			String grName = group.getName();
			
			buf.append("<tr><td >Applications for group:&nbsp;<b>")
				.append(grName)
				.append("</b></td></tr><tr><td>")
				.append(group.toHTML())
				.append("</td></tr>");
		}
		
		buf.append("</table>");
		return buf.toString();
	}

	public String getCenterId()
	{
		return m_centerId;
	}

	public Application[] getApplications()
	{
		// A new array each call, so callers cannot reorder the internal list; the Application
		// objects themselves are shared.
		Application[] list = new Application[applicationList.size()];
		applicationList.toArray(list);
		return list;
	}

	public String getName()
	{
		// For center id "admin" the key is "admin.center.name".
		return m_rs.getString( getCenterId() + "." + CENTER_NAME_KEY_SUFFIX);
	}

	public Application getFirstAllowedApplication(SessionUserData user)
	{
	    // the site map, when present in this center, always comes first
	    Application sitemap = getApplicationById("sitemap");
	    if (sitemap != null)
	    {
            return sitemap;
	    }

        for (int i=0; i<m_groups.length; i++)
        {
            Application[] apps = m_groups[i].getApplications();
            
            for (int j=0; j<apps.length; j++)
            {
                Application application = apps[j];

                LicenseInfo info = application.getLicenseInfo();
        
                // Both checks use the framework's current flavor; groups are scanned in sorted
                // order and the first match wins.
                if (info.isVisible(user, ApplicationsFramework.getFlavor()) && info.isAllowedToRun(user, ApplicationsFramework.getFlavor()))
                {
                    return	application;
                }
            }
        }
        
		return null;
	}

	public Application getApplicationById(String appId)
	{		
		return (Application)idToApplication.get(appId);
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o)
	{
		if (!(o instanceof ApplicationsCenterImpl))
		{
			// Any object that is not an ApplicationsCenterImpl sorts as smaller than this one.
			return 1;
		}
		
		ApplicationsCenterImpl otherGr = (ApplicationsCenterImpl)o;
		
		if (this.getOrder()>otherGr.getOrder())
		{
			return 1;
		}
		if (this.getOrder()<otherGr.getOrder())
		{
			return -1;
		}
		
		// Equal orders tie; Arrays.sort on objects is stable, so tied centers keep the order they
		// were listed in.
		return 0;
	}

	protected int getOrder()
	{
		return m_order;
	}
	
	static Class classForName(String className) 
	{
		try 
		{
			return	Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Rethrown as an Error so the static LOG initializer can call this without a checked
			// exception.
			throw	new	NoClassDefFoundError(e.getMessage());
		}
	}
}
