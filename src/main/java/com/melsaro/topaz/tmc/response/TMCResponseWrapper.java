package com.melsaro.topaz.tmc.response;

import com.melsaro.topaz.tmc.TMCException;

import java.util.List;

/**
 * Unwraps the value of a {@link TMCResponse}: a success response gives its return value as the
 * asked type, a failure response is turned into a {@link TMCException} carrying the failure id and
 * description.
 */
public class TMCResponseWrapper
{
	public static Long getLong(TMCResponse response) throws TMCException
	{
		Object value = getValue(response);
		if (value == null || value instanceof Long)
		{
			// A null return value stays null rather than becoming 0.
			return (Long) value;
		}
		// Other Number types are narrowed or widened to long, so an Integer 5 gives 5 and a Double
		// 2.7 gives 2. A value that is not a Number throws ClassCastException.
		return new Long(((Number) value).longValue());
	}

	public static String getString(TMCResponse response) throws TMCException
	{
		Object value = getValue(response);
		return (value == null) ? null : value.toString();
	}

	public static List getList(TMCResponse response) throws TMCException
	{
		// A return value that is not a List throws ClassCastException; null passes through.
		return (List) getValue(response);
	}

	private static Object getValue(TMCResponse response) throws TMCException
	{
		if (response.isFailure())
		{
			Object failure = response.getRetVal();
			// A failure value of any other kind is still thrown, with its toString in the message.
			if (failure instanceof FailureInfo)
			{
				FailureInfo info = (FailureInfo) failure;
				throw new TMCException("TMC call failed (" + info.getID() + "): " + info.getDescription());
			}
			throw new TMCException("TMC call failed: " + failure);
		}
		return response.getRetVal();
	}
}
