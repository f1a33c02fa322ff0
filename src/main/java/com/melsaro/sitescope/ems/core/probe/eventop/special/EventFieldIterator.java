package com.melsaro.sitescope.ems.core.probe.eventop.special;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.eventop.AbstractBinaryOperation;
import com.melsaro.sitescope.ems.core.probe.eventop.OperationException;

import java.util.Enumeration;
import java.util.Map;

/**
 * Helper base class for operators simply iterates through fields of the event and does something with them for every field.
 * 
 */
public abstract class EventFieldIterator implements AbstractBinaryOperation
{

	public void doWork (AbstractEvent event, PropertyBag out) throws OperationException
	{
		// A null event or null output bag is ignored silently instead of raising an error.
		if ((null == event) || (null == out)) 
		{
			return;
		}

		Enumeration ef = event.getEntries();
		
		// nothing to do - just interesting, but more often such situation must be traced as error in calling code
		if (null == ef)
		{
			return;
		}

		// Go through all event fields and set such ones in sample
		while (ef.hasMoreElements())
		{
			// Each element is cast to a Map.Entry with String key and value, so any other type
			// throws ClassCastException.
			Map.Entry me = (Map.Entry)ef.nextElement();
			String name = (String)me.getKey();
			String value = (String)me.getValue();
			
			// If no name do not care
			if (null != name)
			{
				// Delegate copying to inheritors
				handleEventField (name, value, out);
			}
		}
	}

	/**
	 * Do something on processing field
	 * @param fieldName name of the field to process
	 * @param fieldValue value of the field
	 * @param out property bag to put elements to, if required
	 */
	protected abstract void handleEventField (String fieldName, String fieldValue, PropertyBag out);
}
