/*
 * Routes one batch of received messages, on its own thread, to the managers held by the
 * repository. The first element's system id and class decide the target: every enabled manager
 * with that system id gets the whole array, as events or as metrics.
 */
package com.melsaro.sitescope.ems.webservice.probe;

import com.melsaro.sitescope.ems.webservice.messages.AbstractMessage;
import com.melsaro.sitescope.ems.webservice.messages.EventMessage;
import com.melsaro.sitescope.ems.webservice.messages.MetricMessage;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * class that work in background 
 * forward all received messages 
 * to the correct managers in internal managers map
 */

public class UpdateAction implements Runnable
{
	private Object argument;

	public UpdateAction(Object arg)
	{
		this.argument=arg;
	}

	public void run()
	{
		// An argument that is not an Object[] is ignored. The array must hold at least one
		// element, and every element must be of the first one's type, because the managers cast
		// each element.
		if(argument instanceof Object[])
		{
			Object[] messagesArr = (Object[])argument;
			AbstractMessage message = (AbstractMessage)messagesArr[0];
			String messageSystemId = message.getUniqueSystemId(); 

			WebServiceManager currManager;

			Hashtable managersMap = WebServiceManagersRepository.getInstance().getManagersMap();

			if(managersMap==null)
			{
				return;
			}
			else
			{
				Enumeration managers = managersMap.elements();
				while(managers.hasMoreElements())
				{
					currManager = (WebServiceManager)managers.nextElement();
					if (currManager.getSystemId().equals(messageSystemId) && !currManager.isDisabled())
					{
						if(message instanceof EventMessage)
						{					
							currManager.forwardEvents(messagesArr);
						}
						if(message instanceof MetricMessage)
						{
							currManager.forwardMetrics(messagesArr);
						}						
					}	
				}
			}
		}
	}
}
