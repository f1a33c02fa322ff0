/*
 * Builds status-change RemedyARsEvent objects from Remedy notification properties through one
 * shared factory instance. The public createEvent makes an empty event and the private overload
 * copies each property into it as an entry. A rejected event type or an empty property set is
 * logged, and null is returned instead of an exception being thrown.
 */
package com.melsaro.sitescope.ems.remedy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Enumeration;
import java.util.Properties;

/**
 * The class <code>RemedyARsEventFactory</code> is responsible for event creation.
 * 
 */
public class RemedyARsEventFactory
{
	private static RemedyARsEventFactory s_Instance = null;

	private static Log s_Logger = LogFactory.getEasyLog(RemedyARsEventFactory.class);

	public synchronized RemedyARsEvent createEvent(int iEventType, Properties remedyProperties)
	{
		try
		{
			// The RemedyARsEvent constructor throws for any type other than status change, and the
			// overload throws for empty properties; both cases end in the catch below.
			return createEvent(new RemedyARsEvent(iEventType), remedyProperties);
		}
		catch(RemedyARsException e)
		{
			s_Logger.error("Exception " + e, e);
			return null;
		}
	}

	/**
	 * Method getInstance.<p/>
	 *
	 * @return an instance of the <code>RemedyARsEventFactory</code> class
	 */
	public static RemedyARsEventFactory getInstance()
	{
		// The instance is created on the first call and then reused.
		if(s_Instance == null)
			s_Instance = new RemedyARsEventFactory();

		return s_Instance;
	}

	/**
	 * Method createEvent.<p/>
	 * Copies all the notification properties into the given event.
	 */
	private RemedyARsEvent createEvent(RemedyARsEvent event, Properties remedyNotification) throws RemedyARsException
	{
		// Empty properties are rejected so that an event is never created without any fields.
		if(remedyNotification.isEmpty())
			throw new RemedyARsException("Notification", "Propeties of notification are empty");

		Enumeration eParams = remedyNotification.keys();
		String sKey = null;

		while(eParams.hasMoreElements())
		{
			sKey = (String)eParams.nextElement();
			// getProperty returns null for a non-String value, and addEntry skips null values, so
			// such keys are dropped.
			event.addEntry(sKey, remedyNotification.getProperty(sKey));
		}

		return event;
	}
}
