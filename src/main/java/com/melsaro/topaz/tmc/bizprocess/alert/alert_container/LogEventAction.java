/*
 * Defines an alert action that writes an event-log entry. The constructor sets the action type to
 * LOG_EVENT_ACTION. Each setter stores its value as a string in the inherited _action_props map
 * under its own LOGEVENT key, and each getter reads that value back, parsing it with
 * Integer.parseInt when the field is numeric.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;

public class LogEventAction extends AlertAction
{
	/**
	 * Event type codes; apart from SUCCESS, each is a distinct power of two.
	 */
	public static final class EventTypes{
		public static final int SUCCESS = 0;
		public static final int ERROR = 1;
		public static final int WARNING = 2;
		public static final int INFORMATION = 4;
		public static final int AUDIT_SUCCESS = 8;
		public static final int AUDIT_FAILURE = 16;
	}
	
	public LogEventAction()
	{
		_action_type = EngineAlertConstants.current.LOG_EVENT_ACTION;
	}
	
	/*
	 * see the EventTypes for valid EventTypes
	 */
	public void setEventType(int event_type)
	{
		// Of all the setters, only this one assigns the action name LogEvent.
		_action_props.put(EngineAlertConstants.current.ALERT_ACTION_LOGEVENT_TYPE, 
							String.valueOf(event_type));
		
		set_action_name("LogEvent");
	}
	
	public int getEventType()
	{
		// Integer.parseInt throws NumberFormatException if the stored value is null or not a
		// number; the other int getters behave the same way.
		return Integer.parseInt((String)_action_props.get(EngineAlertConstants.current.ALERT_ACTION_LOGEVENT_TYPE));
	}
	
	public void setEventCategory(int event_category)
	{
		_action_props.put(EngineAlertConstants.current.ALERT_ACTION_LOGEVENT_CATEGORY, 
							String.valueOf(event_category));
	}

	public int getEventCategory()
	{
		return Integer.parseInt((String)_action_props.get(EngineAlertConstants.current.ALERT_ACTION_LOGEVENT_CATEGORY));
	}
	
	public void setEventID(int event_id)
	{
		_action_props.put(EngineAlertConstants.current.ALERT_ACTION_LOGEVENT_ID, 
							String.valueOf(event_id));
	}
	
	public int getEventID()
	{
		return Integer.parseInt((String)_action_props.get(EngineAlertConstants.current.ALERT_ACTION_LOGEVENT_ID));
	}
	
	public void setEventDesc(String event_desc)
	{
		_action_props.put(EngineAlertConstants.current.ALERT_ACTION_LOGEVENT_MSG, 
							event_desc);
	}

	public String getEventDesc()
	{
		return (String)_action_props.get(EngineAlertConstants.current.ALERT_ACTION_LOGEVENT_MSG);
	}
}
