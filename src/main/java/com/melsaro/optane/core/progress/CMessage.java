/*
 * Immutable progress message pairing a response type with body text; both must be non-null.
 */
package com.melsaro.optane.core.progress;

import com.melsaro.optane.core.webgate.EnResponseType;

public class CMessage implements IMessageTracer.IMessage
{
	private EnResponseType m_responseType = null;
	private String m_messageBody = null;
	public CMessage(EnResponseType responseType, String messageBody)
	{
		// Rejects null at construction so both getters never return null.
		if(responseType == null || messageBody == null)
		{
			throw new IllegalArgumentException("CMessage constructor cannot accept null arguments");
		}
		m_responseType = responseType;
		m_messageBody = messageBody;
	}
	public String getMessageBody()
	{
		return m_messageBody;
	}
	public EnResponseType getResponseType()
	{
		return m_responseType;
	}
}
