package com.melsaro.sitescope.ems.core.facades.xml.handlers;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Passes each property definition read from a monitor's XML to the handler registered for its
 * type. The folder name is the monitor's folder under the EMS configuration directory, which
 * handlers use to build their properties.
 */
public class PropertyHandlerDispatcher
{
    private final String folderName;

    private final Map handlers = new HashMap();

    public PropertyHandlerDispatcher( String folderName )
    {
        this.folderName = folderName;
    }

    public String getFolderName()
    {
        return folderName;
    }

    public void addHandler( String type, PropertyHandler handler )
    {
        // Registering a type again replaces its handler.
        handlers.put( type, handler );
    }

    /**
     * Hands the definition to the handler of the type.
     * @throws IllegalArgumentException if no handler is registered for the type
     */
    public void handleProperty( String type, Attributes ats, Vector v )
    {
        // The type must match a registered key exactly. An unregistered type throws rather than
        // silently dropping the property.
        PropertyHandler handler = (PropertyHandler)handlers.get( type );
        if ( handler == null )
        {
            throw new IllegalArgumentException( "No property handler for type " + type );
        }
        handler.handleProperty( ats, v );
    }
}
