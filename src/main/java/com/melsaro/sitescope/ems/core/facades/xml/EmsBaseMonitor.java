/*
 * Constants shared by EMS monitors: the event and metrics type names, a not-available marker, and
 * a static server-name StringProperty that the static block builds and labels once, when the class
 * is loaded.
 */
package com.melsaro.sitescope.ems.core.facades.xml;

import COM.freshtech.Properties.StringProperty;

public abstract class EmsBaseMonitor
{

    public static final String EVENT_TYPE = "Event";
    public static final String METRICS_TYPE = "Metrics";
    public static final String NOT_AVAILABLE_VALUE = "n/a";
    /**
     * The marker wrapped in single quotes, so this constant's value is 'n/a'.
     */
    public static final String NOT_AVAILABLE = "'" + NOT_AVAILABLE_VALUE + "'";
    public static final String PROPERTY_SERVER_NAME = "_targetMachineName";
    public static StringProperty pEmsServer;

    static
    {
        pEmsServer = new StringProperty( PROPERTY_SERVER_NAME );
        pEmsServer.setParameterOptions( true , true , 0 , true );
        pEmsServer.setDisplayText( "EMS Server Name" , "Identifier for target EMS machine, used for reporting to Mercury Application Management (optional)." );
    }
}
