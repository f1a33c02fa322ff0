package com.melsaro.sitescope.ems.core.facades.xml.handlers;

import COM.freshtech.Properties.StringProperty;

import com.melsaro.sitescope.ems.core.facades.EmsConfigFileProperty;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Handler for the configuration file path property of an EMS monitor: builds the property,
 * applies the display text and options given in the XML attributes and adds it to the list.
 * Subclasses change the property type by overriding getProperty.
 */
public class ConfigFilePathPropertyHandler implements PropertyHandler
{
    protected final PropertyHandlerDispatcher dispatcher;

    public ConfigFilePathPropertyHandler( PropertyHandlerDispatcher dispatcher )
    {
        this.dispatcher = dispatcher;
    }

    /**
     * @return a new configuration file path property (empty by default: the monitor's default file)
     */
    protected StringProperty getProperty()
    {
        return new StringProperty( EmsConfigFileProperty.PROPERTY_NAME, "" );
    }

    public void handleProperty( Attributes ats , Vector v )
    {
        // getProperty runs once for each definition, so it must return a new property every time.
        StringProperty p = getProperty();
        p.setDisplayText( ats.getValue( LABEL ), ats.getValue( DESCRIPTION ) );
        // An absent attribute counts as false, since equals on null is false. v.size() before the
        // add is the index this property takes in v.
        p.setParameterOptions( TRUE.equals( ats.getValue( IS_EDITABLE ) ), true, v.size(),
            TRUE.equals( ats.getValue( IS_ADVANCED ) ) );
        v.add( p );
    }
}
