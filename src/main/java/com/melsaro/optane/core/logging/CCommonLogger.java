/*
 * Concrete logger that keeps the base logger's behaviour, with an HTML default log file name and
 * the inherited header text passed through unchanged.
 */
package com.melsaro.optane.core.logging;

import com.melsaro.optane.core.IConfigFile;

public class CCommonLogger extends CAbsLogger
{
	public CCommonLogger(IConfigFile configFile, String logXMLPath)
	{
		super(configFile, logXMLPath);
	}

	public String getDefaultLogFileName()
	{
		return "log.html";
	}

	protected String getLogHeaderText(String iniFileName)
	{
		StringBuffer sb = new StringBuffer();

		sb.append(super.getLogHeaderText(iniFileName));

		return sb.toString();
	}
}
