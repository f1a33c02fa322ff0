/*
 * Accepts only metric records: the hostname must match the regexp, the class name must be present
 * and not one of three probe control classes, and the status must be null or empty.
 */
package com.melsaro.sitescope.ems.tivoli.service.subscribers.filters;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.services.EventFilter;

/**
 * This filter is supposed to filter out events and gather only the metrics. 
 *
 */
public class TivoliMetricsRegexpFilter implements EventFilter
{
	private static Log logger = LogFactory.getEasyLog(TivoliMetricsRegexpFilter.class);
	
	private String regexp = "";
	
	public TivoliMetricsRegexpFilter(String regexp)
	{
		this.regexp = regexp;
	}
	
	public boolean eval(AbstractEvent event)
	{
    	if(logger.isDebugEnabled())
    		logger.debug("evaluating event: " + event);
		
    	String tecEventClassName = event.getValue( "TecEventClassName" );
    	String tecEventStatus = event.getValue( "status" );
        String tecEventHostAddress = event.getValue( "hostname");

        // String.matches needs the whole hostname to match, e.g. "web.*" accepts "web01" but not
        // "myweb01". An empty hostname is rejected either way.
        if (tecEventHostAddress == null || !tecEventHostAddress.matches(regexp) || tecEventHostAddress.length() == 0)
              return false;
        
        if( tecEventClassName == null || tecEventClassName.length() == 0 || tecEventClassName.equals("Topaz_ProbeHeartBeat") || tecEventClassName.equals("Topaz_ProbeConnect") || tecEventClassName.equals("Topaz_ProbeDisconnect"))
              return false;
        
        //metrics carry no status
        if( tecEventStatus == null || tecEventStatus.equals(""))
              return true;
        // A non-empty status marks an event rather than a metric, so it is filtered out.
        return false;
    }
	
	public String getFilterExpression()
	{
		return regexp;
	}
}
