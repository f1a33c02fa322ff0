package com.melsaro.sitescope.ems.core.services;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractSourceError;
import com.melsaro.sitescope.ems.core.services.tcp.ServiceException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Represents a service that can have notification subscribers.
 * The underlying mapped service is started with the first subscriber
 * and stopped when the last one leaves.
 */
public final class SubscribableService<T> implements AbstractEventListener 
{
	protected Collection<FilteredServiceSubscriber> subscribers = new HashSet<FilteredServiceSubscriber>();
	protected Log logger;

	private MappedService<T> service = null;

	public SubscribableService(MappedService<T> service, Log logger)
	{
		this.logger = logger;
		this.service = service;
		this.service.attach(this);
	}

	/**
	 * Locks the same set that subscribe, unsubscribe and notification lock.
	 */
	public final int countSubscribers()
	{
		synchronized (this.subscribers)
		{
			return this.subscribers.size();
		}
	}

	public final void pushEvent(AbstractEvent event) 
	{
		if (this.logger.isDebugEnabled())
			logger.debug("Pushing event");

		notifySubscribers(event);
	}

	/**
	 * This method sets the service going if it is not already started.
	 * 
	 * @param s the subscriber to add
	 * @throws ServiceException if the subscriber is null or the service fails to start
	 */
	public final void subscribe(FilteredServiceSubscriber s) throws ServiceException
	{
		// A null subscriber is rejected before the lock is taken.
		if (s == null)
			throw new ServiceException("Null service subscriber!");

		synchronized (this.subscribers)
		{
			if (this.subscribers.contains(s))
			{
				if (this.logger.isDebugEnabled())
					this.logger.debug("Already subscribed to this service. No action taken.");

				return;
			}

			if (this.logger.isDebugEnabled())
				this.logger.debug("Subscribing " + s.toString());

			// The service is started before the first subscriber is added; if start throws, the
			// set stays empty and the next subscribe tries again.
			if (this.subscribers.size() == 0)
			{
				this.service.start();

				if (this.logger.isDebugEnabled())
					this.logger.debug("Service started");
			}

			this.subscribers.add(s);
		}
	}


	/**
	 * The view is backed by the live set and is not locked, so iterating it while others subscribe
	 * can fail.
	 */
	public final Collection<FilteredServiceSubscriber> subscribers()
	{
		return Collections.unmodifiableCollection(this.subscribers);
	}

	public final void unsubscribe(FilteredServiceSubscriber s)
	{
		// A null subscriber throws NullPointerException here rather than being ignored.
		if (this.logger.isDebugEnabled())
			this.logger.debug("Unsubscribing " + s.toString());

		synchronized (this.subscribers)
		{
			this.subscribers.remove(s);

			if (this.subscribers.size() == 0)
			{
				if (logger.isDebugEnabled())
					logger.debug("going down");

				// The check avoids calling stop on a service that is already stopped, for example
				// when an unknown subscriber leaves an empty set.
				if (this.service.isStarted())
				{
					this.service.stop();
				}
			}
		}
	}

	protected final void notifySubscribers(AbstractEvent event)
	{
		int updatedCount = 0;
		synchronized (this.subscribers)
		{
			Iterator<FilteredServiceSubscriber> itr = this.subscribers.iterator();
			while (itr.hasNext())
			{
				FilteredServiceSubscriber subscriber = itr.next();
				// Filters and update run under the subscribers lock, so a slow subscriber blocks
				// subscribe, unsubscribe and other pushes.
				if (subscriber.getFilter().eval(event))
				{
					// every subscriber after the first gets its own copy
					AbstractEvent notifiedEvent = (updatedCount > 0) ? event.clone() : event;
					subscriber.update(notifiedEvent);
					++updatedCount;
				}
			}
		}
	}

	public final void error(AbstractSourceError error) 
	{
		// errors are ignored
	}

}
