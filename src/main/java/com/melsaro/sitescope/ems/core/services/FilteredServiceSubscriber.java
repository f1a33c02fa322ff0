package com.melsaro.sitescope.ems.core.services;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;

/**
 * Defines a subscription to a SubscribableService.
 */

public interface FilteredServiceSubscriber
{
	/**
	 * Returns the filter that should be applied when events pushed by the
	 * service. The EventFilter::eval() function is called and if it returns
	 * true, the subscriber's update() method is called with the event. 
	 * 
	 * @return a filter to be applied when receiving events from the provider.
	 */
	EventFilter getFilter();

	/**
	 * Called when an event from a provider has satisfied the filter of 
	 * the provider.
	 * 
	 * @param event the event object
	 * 
	 */
	void update(AbstractEvent event);
}
