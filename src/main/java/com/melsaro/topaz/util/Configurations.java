package com.melsaro.topaz.util;

import com.melsaro.infra.config.legacy.utils.INIProperties;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Settings read from an INI configuration file, where each [section] is a namespace. The
 * settings of a namespace are given by getConfigurations, keyed without the namespace.
 */
public class Configurations extends Properties
{
	/**
	 * Used only by getConfigurations, which fills the new instance itself.
	 */
	private Configurations()
	{
	}

	/**
	 * Reads the INI file; a key "host" in section [db] is held as "db.host".
	 */
	public Configurations(String file) throws IOException
	{
		INIProperties ini = new INIProperties();
		InputStream in = new FileInputStream(file);
		try
		{
			ini.load(in);
		}
		finally
		{
			// The stream is closed even when load fails; the exception still propagates.
			in.close();
		}
		putAll(ini);
	}

	/**
	 * The settings of the namespace (INI section), with the namespace prefix removed.
	 */
	public Configurations getConfigurations(String nameSpace)
	{
		Configurations section = new Configurations();
		// The dot is included so namespace "db" does not also take the keys of "dbx".
		String prefix = nameSpace + ".";
		for (Enumeration keys = keys(); keys.hasMoreElements();)
		{
			String key = (String) keys.nextElement();
			if (key.startsWith(prefix))
			{
				// "db.host" in namespace "db" becomes "host", and a deeper "db.pool.size" becomes
				// "pool.size". The result is a separate object, so changing it leaves this one
				// untouched.
				section.put(key.substring(prefix.length()), get(key));
			}
		}
		return section;
	}
}
