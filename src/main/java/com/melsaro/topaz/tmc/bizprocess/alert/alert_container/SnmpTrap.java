/*
 * An SNMP trap action that keeps its target IP in _action_props. When the sentinel
 * USE_GLOBAL_TARGAET_IP is stored in place of an IP, it marks use of a global target. useGlobalIP,
 * isUsingGlobalIP and addActionProperty keep the _use_global_ip flag consistent with that stored
 * value.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;

public class SnmpTrap extends AlertAction
{
	protected final String USE_GLOBAL_TARGAET_IP = "UsingGlobalSNMPTargetIP";
	protected boolean _use_global_ip = false;
	public SnmpTrap()
	{
		_action_type = EngineAlertConstants.current.SNMP_TRAP_ACTION;
	}

	public void setTargetIP(String target_ip)
	{
		_action_props.put(EngineAlertConstants.current.ALERT_ACTION_SNMP_TARGET_IP, target_ip);		
		set_action_name("SNMP");
	}
	
	public String getTargetIP()
	{
		return (String)_action_props.get(EngineAlertConstants.current.ALERT_ACTION_SNMP_TARGET_IP);
	}

	public void useGlobalIP( boolean use_global_ip){
		_use_global_ip = use_global_ip;
		if (_use_global_ip){
			// Clearing the map drops every other property, leaving only the sentinel IP.
			_action_props.clear();
			setTargetIP(USE_GLOBAL_TARGAET_IP);
		}
	}
	
	public boolean isUsingGlobalIP(){
		if (!_use_global_ip)
			return _use_global_ip;
		
		// The flag alone does not decide the result: if a real IP has since replaced the sentinel,
		// the flag is reset to false.
		if (getTargetIP().equals(USE_GLOBAL_TARGAET_IP))
			return true;
		else{
			_use_global_ip=false;
			return _use_global_ip;
		}
	}

	public void addActionProperty(String prop_name, String prop_value){
		// A property whose value is the sentinel switches to global mode and clears the map,
		// rather than being stored under prop_name.
		if (prop_value.equals(USE_GLOBAL_TARGAET_IP))
			useGlobalIP(true);
		else
			super.addActionProperty(prop_name, prop_value);
		
	}
	
	
}
