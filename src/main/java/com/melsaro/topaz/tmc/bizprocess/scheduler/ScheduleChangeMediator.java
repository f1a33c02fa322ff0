package com.melsaro.topaz.tmc.bizprocess.scheduler;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class mediates between time period listeners all over the system 
 * and notifies them when a time period was deleted / inserted / updated.
 */
public class ScheduleChangeMediator implements ScheduleChangeListener
{
	/**
	 * Created lazily in getInstance, which is synchronized so only one instance is made.
	 */
	private static ScheduleChangeMediator _singleton = null;
	
	/**
	 * List of the listeners to notify about time period events.
	 */
	private ArrayList _listeners = new ArrayList();
	
	private ScheduleChangeMediator()
	{
		// singleton
	}

	public static synchronized ScheduleChangeMediator getInstance() 
	{
		if(null == _singleton)
		{
			_singleton = new ScheduleChangeMediator();
		}
		return _singleton;
	}
	
	/**
	 * Registers a listener.
	 * @param listener the listener to add
	 */
	public void registerListener(ScheduleChangeListener listener)
	{
		// Duplicate registration is ignored, so each listener is notified once per event.
		synchronized(_listeners)
		{
			if(_listeners.contains(listener))
			{
				// same listener being registered for the 2nd time!
				return;
			}
			_listeners.add(listener);
		}
	}
	
	/**
	 * Unregister a listener.
	 * @param listener the listener to remove
	 */
	public void unregisterListener(ScheduleChangeListener listener)
	{
		synchronized(_listeners)
		{
			_listeners.remove(listener);
		}
	}
	
	// impl
	public void afterTimePeriodDelete(TimePeriodRs timePeriodRs)
	{
		// Listeners are called on a snapshot taken under the lock, so callbacks can register or
		// unregister without concurrent modification and without holding the lock.
		ScheduleChangeListener[] listenersCopy = getListenersCopy();
		for(int i = 0 ; i < listenersCopy.length; ++i)
		{
			// An exception from one listener stops delivery to the rest.
			listenersCopy[i].afterTimePeriodDelete(timePeriodRs);
		}
	}
	
	// impl
	public void afterTimePeriodUpdated(TimePeriodRs timePeriodRs, Collection affectedTimePeriodClients)
	{
		ScheduleChangeListener[] listenersCopy = getListenersCopy();
		for(int i = 0 ; i < listenersCopy.length; ++i)
		{
			listenersCopy[i].afterTimePeriodUpdated(timePeriodRs, affectedTimePeriodClients);
		}
	}
	
	// impl
	public void afterTimePeriodInserted(TimePeriodRs timePeriodRs)
	{
		ScheduleChangeListener[] listenersCopy = getListenersCopy();
		for(int i = 0 ; i < listenersCopy.length; ++i)
		{
			listenersCopy[i].afterTimePeriodInserted(timePeriodRs);
		}
	}
	
	/**
	 * copies the listeners list to array
	 * @return listeners as array
	 */
	private ScheduleChangeListener[] getListenersCopy()
	{
		ScheduleChangeListener[] listenersCopy = null;
		synchronized (_listeners)
		{
			// Copy is made under the same lock as register and unregister.
			listenersCopy = (ScheduleChangeListener[])_listeners.toArray(new ScheduleChangeListener[_listeners.size()]);
		}
		return listenersCopy;
	}
}
