/*
 * Turns an array of time-series samples into one manufactured monitor record and reports it
 * through TopazConfigManager. send accepts only a ManufacturedMonitorContext and calls
 * createMonitor. createMonitor wraps every sample as an EmsTopazTimeSeriesEvent, takes the
 * monitor's name, target, state, type, quality and timestamp from the first sample, and resolves
 * groups. printMonitor is used only for debug logging of the built record.
 */
package com.melsaro.sitescope.ems.core.probe.actions.senders;

import COM.freshtech.TopazIntegration.TopazConfigManager;
import COM.freshtech.TopazIntegration.TopazEmsMonitorData;
import COM.freshtech.TopazIntegration.TopazGroup;
import COM.freshtech.TopazIntegration.TopazXdrUtil;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.core.probe.actions.ActionContext;
import com.melsaro.sitescope.ems.core.probe.actions.senders.measurements.EmsTopazTimeSeriesEvent;
import com.melsaro.sitescope.ems.core.probe.actions.senders.measurements.ManufacturedMonitorContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

public class TopazFeederSender extends SampleSender
{

	private static Log s_Logger = LogFactory.getEasyLog(TopazFeederSender.class);
	
	ManufacturedMonitorContext monitorContext = null;
	
	public TopazFeederSender()
	{
		
	}
	
	public void send(sample_t[] sample, ActionContext context) throws SenderException
	{
		TopazEmsMonitorData monitor = null;
		
		// Any other context, including null, is logged and rejected with a SenderException naming
		// its class or "null object".
		if(context instanceof ManufacturedMonitorContext)
		{
			monitor = createMonitor(sample, (ManufacturedMonitorContext)context);
			// A null monitor means the sample array was null or empty; that case is treated as
			// nothing to send, not as an error.
			if(monitor == null)
			{
				return;
			}
		}
		else
		{
			
			String type = "null object";
			if (context != null)
				type = context.getClass().toString();
			String message = "fail to send the sample, context is from type: " + type;
			s_Logger.error(message);		
			throw new SenderException(message);
		}
		
		// Passed to reportManufacturedEmsMonitor; its contents are included in the message if that
		// call throws IllegalArgumentException.
		StringBuffer errors = new StringBuffer(); 
		try{
			TopazConfigManager.getInstance().reportManufacturedEmsMonitor(monitor,false,errors);
			
		} catch(IllegalArgumentException e)
		{
			String message = "error occurred while sending monitor to topaz " + errors;
			s_Logger.error(message + " " +  e.getMessage());		
			throw new SenderException(message, e);
		}
	}

	private TopazEmsMonitorData createMonitor(sample_t[] samples, ManufacturedMonitorContext manufacturedMonitorContext)
	{
		TopazEmsMonitorData monitor = null;
		String monitorName = null;
		String groupName = null;
		String stateString = null;
		String target = null;
		String monitorType = null;		
		long timeStamp = -1;
		Vector events = new Vector(samples != null ? samples.length : 0);
		EmsTopazTimeSeriesEvent event = null;
		int quality = 1;		
		
		if((samples != null) && (samples.length > 0))
		{								
		    StringBuffer sb = new StringBuffer();
		    TopazXdrUtil.sampleToXml(samples[0],sb,"");
		    if(s_Logger.isDebugEnabled())
		    	s_Logger.debug(sb);
            
		    // Every sample becomes one event, so all the measurements travel in the single monitor
		    // record built below.
		    for(int i=0; i<samples.length;i++){
                event = new EmsTopazTimeSeriesEvent(samples[i]);
                
                if(s_Logger.isDebugEnabled())
                	s_Logger.debug("putting the event in the buffer: " + event.toString());
                
                events.add(event);
		    }

			// The header values come from the first sample only, which assumes that all samples
			// share them, as samples built by TimeSeriesSampleCreator from one prototype do. The
			// double timestamp is truncated, so 1234.9 becomes 1234.
			timeStamp = new Double(samples[0].get_property_bag().get("TimeStamp").get_as_double()).longValue();
			monitorName = samples[0].get_property_bag().get("MonitorName").get_as_string();
			target = samples[0].get_property_bag().get("TargetName").get_as_string();
			quality = samples[0].get_property_bag().get("Quality").get_as_int();
			stateString = samples[0].get_property_bag().get("MonitorState").get_as_string();
			monitorType = samples[0].get_property_bag().get("MonitorType").get_as_string();
	
			// create optional Groups
			TopazGroup parentGroup = null;
			// The parent group is resolved first so that the named group can be created or found
			// under it; without ParentGroupName, the group gets a null parent.
			Variant parentGroupVar = samples[0].get_property_bag().get("ParentGroupName");
			if (parentGroupVar!=null && parentGroupVar.is_as_string_set() )
			{
			    String parentGroupName = parentGroupVar.get_as_string();
			    parentGroup = TopazConfigManager.getInstance().createOrFindEmsGroup(parentGroupName, parentGroupName, null);
			}
			Variant groupVar = samples[0].get_property_bag().get("GroupName");
			if (groupVar!=null && groupVar.is_as_string_set() )
			{
			    groupName = groupVar.get_as_string();
			    TopazConfigManager.getInstance().createOrFindEmsGroup(groupName, groupName, parentGroup);
			}
			
			
			// no group in the sample: fall back to the context's group
			if(groupName == null)
			{
				groupName = manufacturedMonitorContext.getTopazGroupName();
			}
			
			monitor = new TopazEmsMonitorData(groupName, manufacturedMonitorContext.getMonitorId(),
			        monitorName, monitorType, target);
			
			monitor.setQuality(quality);
	
			monitor.setEvents(events);
			monitor.setIsReportCfgOnly(false);
			monitor.setStateString(stateString);
			monitor.setTimeStamp(timeStamp);
			// The multiple-samples-per-second flag comes from the context, not from the samples.
			monitor.setAllowMultipleSamplesPerSecond(manufacturedMonitorContext.isMultipleCountersPerSecond());
	
			if(s_Logger.isDebugEnabled())
			{
				s_Logger.debug("monitor created: " + printMonitor(monitor));
				if(manufacturedMonitorContext.isMultipleCountersPerSecond())
				{
					s_Logger.debug("!!! This monitor allows multiple samples to be sent over one second");				
				}
			}
		}
		else
		{
			s_Logger.info("got an empty sample array, nothing to send");			
		}
		return monitor;
	}
	
	/**
	 * Uses reflection to build "Name=value;" pairs from every public method whose name starts with
	 * "get", with the prefix stripped; for example, getQuality gives "Quality=1;". Inherited
	 * methods such as getClass are included. A getter whose invocation fails, for example one that
	 * needs arguments, contributes an empty value.
	 */
	private String printMonitor(TopazEmsMonitorData monitor)
	{
		String g = "get";
		String eq = "=";
		StringBuffer sb = new StringBuffer();
	    Method[] geters = monitor.getClass().getMethods();
	    for(int i = 0; i < geters.length; i++)
	    {
	    	if(geters[i].getName().startsWith(g))
	    	{
	    	    sb.append(geters[i].getName().substring(3));
	    	    sb.append(eq);
	    	    try {
                    sb.append(geters[i].invoke(monitor));
                } catch (IllegalArgumentException e) {
                    sb.append("");
                } catch (IllegalAccessException e) {
                    sb.append("");
                } catch (InvocationTargetException e) {
                    sb.append("");
                }
	    	    sb.append(";");
	    	}
	    }
	    return sb.toString();
	}

}
