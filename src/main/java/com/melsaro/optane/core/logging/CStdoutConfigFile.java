/*
 * Empty configuration for the console logger, kept as one eagerly built instance. Every value
 * lookup returns the caller's default, and paths, directory, URL and child lists are null. The
 * modification time is 0, and both refresh methods do nothing.
 */
package com.melsaro.optane.core.logging;

import com.melsaro.optane.core.IConfigFile;

import java.net.URL;
import java.util.List;

final class CStdoutConfigFile implements IConfigFile
{

	private static IConfigFile theConfigFile = new CStdoutConfigFile();

	public static IConfigFile getInstance()
	{
		return theConfigFile;
	}

	public long getConfigFileLastModifiedTime()
	{
		return 0;
	}

	public void refreshConfigFromFile()
	{
	}

	public void refreshConfigFromInternalData()
	{
	}

	public List getChildrenOfSection(String strSectionPath)
	{
		return null;
	}

	public String getProfileValue(String section,
	                              String profile,
	                              String defValue)
	{
		return defValue;
	}

	public String getConfigFilePath()
	{
		return null;
	}

	public String getConfigFileDir()
	{
		return null;
	}

	public URL getConfigFileUrl()
	{
		return null;
	}
}
