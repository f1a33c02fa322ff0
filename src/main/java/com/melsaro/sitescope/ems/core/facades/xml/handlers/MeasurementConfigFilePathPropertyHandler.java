/*
 * A config-file-path handler whose only change to its parent is the property it supplies: an
 * EmsMeasurementConfigFileProperty built from the dispatcher's folder name.
 */
package com.melsaro.sitescope.ems.core.facades.xml.handlers;

import COM.freshtech.Properties.StringProperty;

import com.melsaro.sitescope.ems.core.facades.EmsMeasurementConfigFileProperty;

public class MeasurementConfigFilePathPropertyHandler extends
    ConfigFilePathPropertyHandler
{
    public MeasurementConfigFilePathPropertyHandler(
        PropertyHandlerDispatcher dispatcher )
    {
        super( dispatcher );
      
    }
    
    /**
     * Each call builds a new property object, so callers never share one instance.
     */
    protected StringProperty getProperty()
    {
        StringProperty p = new EmsMeasurementConfigFileProperty( dispatcher.getFolderName() );
        return p;
    }
}
