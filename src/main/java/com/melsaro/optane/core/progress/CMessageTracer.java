package com.melsaro.optane.core.progress;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.keepalive.CKeepAliveJob;

import java.util.List;

/**
 * Implements message tracer feature.
 * It forwards messages to Keep-Alive for broadcasting.
 * In case of failure to forward message to Keep-Alive it stores the message to db.
 */ 
public class CMessageTracer implements IMessageTracer
{
	//static members
	private static CMessageTracer m_instanse;
	
	/**
	 * Lazily created singleton, synchronized against concurrent first calls.
	 */
	public synchronized static IMessageTracer getInstance()
	{
		if(m_instanse == null)
		{
			m_instanse = new CMessageTracer();
		}
		return m_instanse;
	}
	
	/**
	 * @see IMessageTracer#addMessage(IRequestMetaData, IMessageTracer.IMessage)
	 */
	public void addMessage(IRequestMetaData reqMetaData, IMessage message) throws CTdException
	{
		// A false result from keep-alive is the only trigger for the database fallback. Exceptions
		// from it propagate unchanged.
		boolean result = CKeepAliveJob.getKeepAlive().addProgressMessage(reqMetaData, message);
		if(!result)
		{
			//if failed to broadcast message, then register message within db
			//it will be available for polling
			CDbMessageTracer.getInstance().addMessage(reqMetaData, message);
		}
	}
	
	/**
	 * @see IMessageTracer#getMessages(int, int)
	 */
	public List getMessages(int sessionId, int callId) throws CTdException
	{
		// Reads only the database queue, so messages that keep-alive accepted are not returned
		// here.
		return CDbMessageTracer.getInstance().getMessages(sessionId, callId);
	}
}
