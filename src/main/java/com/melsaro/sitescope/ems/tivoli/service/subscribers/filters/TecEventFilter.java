/*
 * Accepts an event only when its hostname resolves to the same address as the host given at
 * construction and it carries a non-empty class name and status. The configured host is resolved
 * once in the constructor, while each event's host is resolved again on every eval call.
 */
package com.melsaro.sitescope.ems.tivoli.service.subscribers.filters;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.services.EventFilter;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class TecEventFilter implements EventFilter
{
	private InetAddress hostAddress;
       private String hostname;
	private static Log logger = LogFactory.getEasyLog(TecEventFilter.class);

    public TecEventFilter(String hostname)
    {
        try
        {
            this.hostname = hostname;
            // If this lookup fails, hostAddress stays null, so eval rejects every event, because
            // no resolved address equals null.
            hostAddress = InetAddress.getByName(hostname);
        }
        catch (UnknownHostException e)
        {
            logger.error("Hostname \"" + hostname + "\" is unknown. My message: ", e);
        }
    }

    public boolean eval(AbstractEvent event)
    {
    	if(logger.isDebugEnabled())
    		logger.debug("evaluating event: " + event);
		
    	String tecEventClassName = event.getValue( "TecEventClassName" );
    	String tecEventStatus = event.getValue( "status" );
        String tecEventHostAddress = event.getValue( "hostname");

        if (tecEventHostAddress == null || tecEventHostAddress.length() == 0)
              return false;

        try
        {
            // Addresses are compared rather than strings, so a host name and its IP literal for
            // the same machine match. A lookup failure here also rejects the event.
            if ( !InetAddress.getByName(tecEventHostAddress).equals(hostAddress) )
                  return false;
        }
        catch ( UnknownHostException e)
        {
            logger.error("Hostname \"" + tecEventHostAddress + "\" is unknown. My message: ", e);
            return false;
        }

        // Class name and status are checked only after the host matches. Either one being missing
        // or empty rejects the event.
        if( tecEventClassName == null || tecEventClassName.length() == 0 || tecEventStatus == null || tecEventStatus.length() == 0)
              return false;
        return true;
    }

    public String getFilterExpression()
    {
        return hostname;
    }
}
