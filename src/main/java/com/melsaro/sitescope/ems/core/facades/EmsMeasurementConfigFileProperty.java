package com.melsaro.sitescope.ems.core.facades;

/** 
 * Retrieves the name of the measurement configuration file:
 * the user-set value if there is one, otherwise the default name.
 */ 
public class EmsMeasurementConfigFileProperty extends EmsConfigFileProperty
{
	public EmsMeasurementConfigFileProperty(String sMonitorName)
	{
		super(sMonitorName, ""); //$NON-NLS-1$
	}
	
    protected String getDefaultValue()
    {
        return "metrics.config"; //$NON-NLS-1$
    }
	
    public static String getMeasurementConfigFilePath(String sMonitorName, String sValue)
	{
		// Null or empty values fall back to the default file name.
		if (sValue != null && sValue.length() > 0)
		{
			//--- USE THE USER SET PROPERTY
			return sValue;
		}
		else
		{
			//--- USE THE NAME DECIDED BY DEFAULT
			return createConfigFileName(sMonitorName, "metrics.config");
		}
	}
}
