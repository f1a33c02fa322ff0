/*
 * Builds GlobalUpgrader wrappers for the feature upgrader classes listed as values in the
 * globalupgraders.properties resource. The setters only store the version range, ids and flag;
 * getUpgraders reads none of them.
 */
package com.melsaro.topaz.autoupgrade;

import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradersFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Category;

public class GlobalUpgradersFactory implements UpgradersFactory
{
	Category CAT = Category.getInstance(GlobalUpgradersFactory.class);
	
	private static final String GLOBAL_UPGRADERS_PROPERTIES_FILE = "globalupgraders.properties";
	private TopazVersion fromTopazVersion;
	private TopazVersion toTopazVersion;
	private int userId;
	private int customerId;
	private boolean isAW;
	
	public void setTopazVersion(TopazVersion fromTopazVersion, TopazVersion toTopazVersion)
	{
		this.fromTopazVersion = fromTopazVersion;
		this.toTopazVersion = toTopazVersion;
	}
	public void setUserId(int userId)
	{
		this.userId = userId;
	}
	public void setCustomerId(int customerId)
	{
		this.customerId = customerId;
	}
	public void setIsActiveWatch(boolean isAW)
	{
		this.isAW = isAW;
	}
	public ArrayList getUpgraders()
	{
		ArrayList globalUpgraders = null;
		try
		{
			// A name without a leading slash resolves relative to this class's package directory.
			InputStream is = this.getClass().getResourceAsStream(GLOBAL_UPGRADERS_PROPERTIES_FILE);
			Properties props = new Properties();
			props.load(is);
			globalUpgraders = new ArrayList();
			props.values();
			// Only property values are used, and keys are ignored. Properties iteration follows
			// its hash order, not the order in the file.
			for (Iterator iterator = props.values().iterator(); iterator.hasNext();)
			{
				try
				{
					String cn = (String)iterator.next();
					CAT.debug("trying to create GlobalUpgrader for: "+cn);
					// Each value must name a FeatureUpgrader class with a no-argument constructor.
					// An entry that fails is logged and skipped, and the loop goes on.
					Class c = Class.forName(cn);
					FeatureUpgrader fu = (FeatureUpgrader)c.newInstance();
					GlobalUpgrader gu = new GlobalUpgrader(fu);
					globalUpgraders.add(gu);
				} catch (Exception e)
				{
					CAT.error("failed to create an upgrader class", e);
				}
			}
		} catch (IOException e)
		{
			CAT.error("failed to init the properties file", e);
		}
		// Null when loading throws IOException; otherwise a list that may be empty.
		return globalUpgraders;
	}
}
