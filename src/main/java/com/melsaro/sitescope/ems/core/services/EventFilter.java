package com.melsaro.sitescope.ems.core.services;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;

/**
 * Defines a service that determines if a provided event satisfies the conditions
 * of the filter.
 */
public interface EventFilter
{

	/**
	 * Determine if provided event object satisfies the conditions of the filter.
	 * 
	 * @param event the event object to match
	 * 
	 * @return false if the event doesn't satisfy the filter conditions
	 */
	boolean eval(AbstractEvent event);


	/**
	 * Returns the expression used to create the filter. 
	 * 
	 * @return the filter expression in "SQL-like" syntax
	 */
	String getFilterExpression();
}
