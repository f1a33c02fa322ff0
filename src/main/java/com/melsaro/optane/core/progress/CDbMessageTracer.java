package com.melsaro.optane.core.progress;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.messages.CMercMessage;
import com.melsaro.optane.core.messages.CMessageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Message tracer that passes messages through named message-manager queues, one queue per session
 * and call.
 */
public class CDbMessageTracer implements IMessageTracer
{
	//CONSTANTS
	private static final String MESSAGES = "Messages";
	//static members
	private static CDbMessageTracer m_tracer = null;
	public synchronized static CDbMessageTracer getInstance()
	{
		if(m_tracer == null)
		{
			m_tracer = new CDbMessageTracer();
		}
		return m_tracer;
	}
	/**
	 * Protected rather than private, so subclasses can be created, while getInstance gives the
	 * shared instance.
	 */
	protected CDbMessageTracer()
	{
	}
	
	/**
	 * Adds message and it's response type to observers
	 * @param reqMetaData - is used to identify queue to which message will be sent
	 * @param message - message to be broadcasted
	 * @throws CTdException if a system error occurs
	 */
	public void addMessage(IRequestMetaData reqMetaData, IMessage message) throws CTdException
	{
		List messages = new ArrayList(1);
		messages.add(message);
		addMessages(reqMetaData, messages);
	}
	
	/**
	 * Adds messages to observers
	 * @param reqMetaData - is used to identify queue to which message will be sent
	 * @param messages - list of message to be broadcasted
	 * @throws CTdException if a system error occurs
	 */
	public void addMessages(IRequestMetaData reqMetaData, List messages) throws CTdException
	{
		// Metadata is required because the session and call IDs in it select the queue.
		if(reqMetaData == null)
		{
			throw new IllegalArgumentException("Failed to add messages - required request meta data is unavailable");
		}
		
		//construct message
		CMercMessage mercMessage = createMercMessage(messages);
		//build queue name
		String queueName = constructQueueName(reqMetaData.getSessionId(), reqMetaData.getCallId());
		//send message to queue
		CMessageManager.getInstance().sendQueueMessage(queueName, mercMessage);
	}
	
	/**
	 * Gets all messages from queue
	 * @param sessionId the session ID
	 * @param callId the call ID
	 * @return list of messages or empty new ArrayList
	 * @throws CTdException if system error occurs during getting queue messages
	 */
	public List getMessages(int sessionId, int callId) throws CTdException
	{
		// Queue entries that are not CMercMessage are skipped. Entries whose "Messages" value is
		// not a List add nothing.
		String queueName = constructQueueName(sessionId, callId);
		List listOfMessages = CMessageManager.getInstance().getQueueMessages(queueName);
		List response = new ArrayList();
		for(Iterator iter=listOfMessages.iterator(); iter.hasNext();)
		{
			Object o=iter.next();
			if(!(o instanceof CMercMessage))
			{
				continue;
			}
			CMercMessage mercMessage = (CMercMessage)o;
			List messages = mercMessageToMessages(mercMessage);
			response.addAll(messages);
		}
		return response;
	}
	
	/**
	 * The sender and the reader must build the same name. For example, session 12, call 3 gives
	 * "[SessionId=12][CallId=3]".
	 */
	private String constructQueueName(int sessionId, int callId)
	{
		return new StringBuffer("[SessionId=").append(sessionId).append("][CallId=").append(callId).append("]").toString();
	}
	
	private List mercMessageToMessages(CMercMessage mercMessage)
	{
		Object o = mercMessage.getObject(MESSAGES);
		if(o instanceof List)
		{
			return (List)o;
		}
		return new ArrayList();
	}
	
	private CMercMessage createMercMessage(List messages)
	{
		CMercMessage mercMessage = new CMercMessage();
		mercMessage.setObject(MESSAGES, messages);
		return mercMessage;
	}
}
