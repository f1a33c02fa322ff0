package com.melsaro.optane.core.progress;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.webgate.EnResponseType;

import java.io.Serializable;
import java.util.List;

/**
 * Used to broadcast message to clients and to read messages from queue.
 * It is defined to make implementation interchangeable.
 */
public interface IMessageTracer
{
	/**
	 * Messages must be Serializable, whatever implementation carries them.
	 */
	public interface IMessage extends Serializable
	{
		public EnResponseType getResponseType();
		public String getMessageBody();
	}

	/**
	 * Adds message and it's response type to observers
	 * @param reqMetaData - is used to identify queue to which message will be sent
	 * @param message - message to be broadcasted
	 * @throws CTdException if an error occurs
	 */
	public void addMessage(IRequestMetaData reqMetaData, IMessage message) throws CTdException;
	
	/**
	 * Gets messages from queue
	 * @param sessionId the session ID
	 * @param callId the call ID
	 * @return list of messages
	 * @throws CTdException if an error occurs
	 */
	public List getMessages(int sessionId, int callId) throws CTdException;
}
