/*
 * Checked exception for building block failures that logs its message when built: the one-argument
 * constructor always logs at error level, the two-argument one only when writeToLog is true.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class TopazSiteReportBuildingBlockException extends Exception
{
    public TopazSiteReportBuildingBlockException(String message)
    {
         super(message);
         _logger.error(message);
    }


    public TopazSiteReportBuildingBlockException(String  message, boolean writeToLog)
    {
         super(message);
         if (writeToLog)
           _logger.error(message);
    }

	/**
	 * Resolved once during static initialization, so the logger is named after the building block
	 * class rather than this exception class.
	 */
	static Class topazSiteReportBuildingBlockClass;
    private static Log _logger = LogFactory.getEasyLog(topazSiteReportBuildingBlockClass == null ? (topazSiteReportBuildingBlockClass = loadClass("com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlock")) : topazSiteReportBuildingBlockClass);

        static  Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
