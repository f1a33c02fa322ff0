/*
 * Builds one group of applications from a directory. The group id is the directory name, group
 * settings come from a properties file beside that directory, and each XML file inside it defines
 * one application. The constructor reads the properties first (an optional resource bundle and a
 * numeric order). It then instantiates each application through its class attribute or a default
 * ApplicationBase, attaches the center, initializes it from XML for the given flavor, and sorts
 * the results. Groups compare by their order value, and the display name comes from the group's
 * resource bundle, falling back to the id.
 */
package com.melsaro.topaz.webcore.framework;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Group of applications. This group will be loaded from a properties file and a directory with XML files containing definitions of Application instances.
 */
public class ApplicationsGroupImpl implements ApplicationsGroup

{

	private String		m_id;
	private Application[]	m_apps;
	/**
	 * Sort key used by compareTo; it stays 0 unless the properties file supplies an "order" value.
	 */
	private int				m_order		= 0;

	public static final String	GROUP_NAME_KEY_SUFFIX	= "group.name";
	private static Log			LOG						= LogFactory.getEasyLog(ApplicationsCenterImpl.class);
	/**
	 * Starts as the framework-wide strings and is replaced when the properties name a
	 * "resource.name" bundle.
	 */
	private ResourceBundle m_rs = ApplicationsFramework.STR_RESOURCE;

	public ApplicationsGroupImpl(File dir, FlavorInfo flavor, ApplicationsCenter center) throws Exception

	{
		// A missing directory only logs and returns, leaving the id and applications null, whereas
		// a missing properties file below throws.
		if (!dir.exists() || !dir.isDirectory())
		{
			LOG.error("failed to deploy applications group for directory:" + dir.getAbsolutePath() + " no directory found");
			return;
		}
		m_id = dir.getName();
		// load properties
		File propFile = new File(dir.getAbsolutePath() + "/../" + m_id + ".properties");
		// The file sits next to the directory: dir /apps/admin gives
		// /apps/admin/../admin.properties, which is /apps/admin.properties.
		if (!propFile.exists())
		{
			throw new Exception("failed to deploy applications group:" + dir.getPath());
		}
		Properties pr = new Properties();
		pr.load(new FileInputStream(propFile));
		initFromProperties(pr);
		LOG.debug("going to find applications");
		List list = loadApplications(dir, flavor, center);
		m_apps = new Application[list.size()];
		list.toArray(m_apps);
		// Relies on Application's natural ordering; listFiles returns files in no fixed order, so
		// sorting makes the result independent of it.
		Arrays.sort(m_apps);
	}

	protected int getOrder()

	{
		return m_order;
	}

	private void initFromProperties(Properties prs)

	{
		String resourceName = prs.getProperty("resource.name");
		if (resourceName != null && resourceName.length() > 0) m_rs = ResourceBundle.getBundle(resourceName);
		String order = prs.getProperty("order");
		// A non-numeric value throws NumberFormatException out of the constructor.
		if (order != null && order.length() > 0) m_order = Integer.parseInt(order);
	}

	/**
	 * this method dinamically loads classes definitions and classes themselves
	 */

	private List loadApplications(File dir, FlavorInfo flavor, ApplicationsCenter c) throws Exception

	{
		File[] appFiles = dir.listFiles();
		ArrayList apps = new ArrayList();
		for (int j = 0; j < appFiles.length; j++)
		{
			File appFile = appFiles[j];
			// Only names ending in .xml are processed; every other file is ignored.
			if (appFile.getName().endsWith(".xml"))
			{
				LOG.debug("found a new application defined in file:" + appFile.getName());
				// Any Throwable from one file, such as a parse error, is logged and skipped so the
				// remaining applications still load; a null result from a class that could not be
				// instantiated is also dropped.
				try
				{
					Application app = buildAppFromFile(appFile, flavor, c);
					if (app != null) apps.add(app);
				}
				catch (Throwable e)
				{
					// we should ignore it.
					LOG.error("failed to create application:" + appFile.getName(), e);
				}
			}
		}
		return apps;
	}

	private Application buildAppFromFile(File appXML, FlavorInfo flavor, ApplicationsCenter c) throws Exception

	{
		Document applConfigDoc = XMLUtil.parseXMLFile(appXML.getAbsolutePath());
		// Only the first Application element is used; if there is none, the null element causes a
		// NullPointerException that loadApplications catches.
		Element application = (Element) applConfigDoc.getElementsByTagName("Application").item(0);
		String applClassName = application.getAttribute("implClassName");
		Application appToAdd = null;
		// An absent attribute yields an empty string from DOM, which selects ApplicationBase.
		if (applClassName.length() > 0)
		{
			try
			{
				// Needs an accessible no-argument constructor on a class that is loadable from
				// this class loader.
				appToAdd = (Application) Class.forName(applClassName).newInstance();
			}
			catch (Exception e)
			{
				LOG.error("failed to create application class. It may happen if implementation class not found in Topaz/lib directory", e);
				return null;
			}
		}
		else
		{
			appToAdd = new ApplicationBase();
		}
		appToAdd.setCenter(c);
		appToAdd.initFromXML(application, flavor.getFlavorName());
		return appToAdd;
	}

	public String getId()

	{
		return m_id;
	}

	public String getName()

	{
		String name = getId();
		try
		{
			// The key is the id plus ".group.name", e.g. "admin.group.name"; a missing key throws,
			// and the id is returned instead.
			name = m_rs.getString(getId() + "." + GROUP_NAME_KEY_SUFFIX);
		}
		catch (Exception e)
		{
		}
		return name;
	}

	public Application[] getApplications()

	{
		return m_apps;
	}

	public String toHTML()

	{
		StringBuffer buf = new StringBuffer();
		buf.append("<table>");
		// Emits one row per application, in the sorted order.
		for (int i = 0; i < m_apps.length; i++)
		{
			Application app = m_apps[i];
			buf.append("<tr><td>").append(app.toHTML()).append("</td></tr>");
		}
		buf.append("</table>");
		return buf.toString();
	}

	public int compareTo(Object o)

	{
		// Objects of any other type rank below this group, and groups with equal order compare
		// equal; e.g. order 3 against 5 gives -1.
		if (!(o instanceof ApplicationsGroupImpl)) { return 1; }
		ApplicationsGroupImpl otherGr = (ApplicationsGroupImpl) o;
		if (getOrder() > otherGr.getOrder())
		{
			return 1;
		}
		else if (getOrder() < otherGr.getOrder()) { return -1; }
		return 0;
	}

}
