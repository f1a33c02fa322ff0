package com.melsaro.sitescope.ems.core.probe.actions;

/**
 * this is an empty interface. 
 * request for samples, which corresponded to a messages where come from an action, 
 * also contain a reference to the action itself 
 */
public interface ActionContext
{
	
}
