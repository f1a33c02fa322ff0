package com.melsaro.sitescope.ems.core.facades;

import COM.freshtech.Properties.StringProperty;
import COM.freshtech.SiteScope.AtomicMonitor;

import com.melsaro.sitescope.ems.framework.Configuration;

import java.io.File;

import jgl.HashMap;

/**
 * The path of a configuration file of an EMS monitor: the value the user set, or a file of
 * the monitor's folder under the EMS configuration directory.
 */
public abstract class EmsConfigFileProperty extends StringProperty
{
	public static final String PROPERTY_NAME = "_emsConfigFilePath";

	protected final String monitorName;

	public EmsConfigFileProperty(String sMonitorName, String sDefault)
	{
		super(PROPERTY_NAME, sDefault);
		monitorName = sMonitorName;
	}

	/** @return the name of the file used when the user sets none */
	protected abstract String getDefaultValue();

	/** @return the path of the file in the monitor's folder of the EMS configuration directory */
	public static String createConfigFileName(String sMonitorName, String sFileName)
	{
		return Configuration.EMS_CONF_FULL_PATH + sMonitorName + File.separator + sFileName;
	}

	/**
	 * @return the value to store; when the file it names (or the default file) does not exist,
	 *         the reason is put in errors under this property
	 */
	public String verifyConfigFile(AtomicMonitor monitor, String value, HashMap errors)
	{
		// A null or empty value means the default file of the monitor's folder: EMS_CONF_FULL_PATH
		// + monitor name + separator + getDefaultValue().
		String path = (value != null && value.length() > 0) ? value : createConfigFileName(monitorName, getDefaultValue());
		if (!new File(path).isFile())
		{
			errors.put(this, "Configuration file '" + path + "' does not exist");
		}
		// The value is returned as given, not the resolved path, so an empty value keeps meaning
		// the default file. A missing file only adds an error.
		return value;
	}
}
