package com.melsaro.infra.mjms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;

/**
 * Sends requests to a topic and hands the responses to the response listener. The responses
 * come back on a temporary topic of the session, named in each request's JMSReplyTo.
 */
public class MjmsRequester
{
	private final MessageProducer producer;
	private final TemporaryTopic replyTopic;
	private final MessageConsumer replyConsumer;

	public MjmsRequester(Session session, Topic topic) throws JMSException
	{
		producer = session.createProducer(topic);
		// One temporary topic serves every request this requester sends. Only consumers on this
		// session's connection can read from it.
		replyTopic = session.createTemporaryTopic();
		replyConsumer = session.createConsumer(replyTopic);
	}

	public void setResponseListener(MessageListener responseListener) throws JMSException
	{
		replyConsumer.setMessageListener(responseListener);
	}

	public void send(Message request) throws JMSException
	{
		// Responders answer to JMSReplyTo, so it is set on the caller's message before each send.
		request.setJMSReplyTo(replyTopic);
		producer.send(request);
	}

	public void close() throws JMSException
	{
		// The consumer is closed before the delete, because deleting a temporary topic fails while
		// it still has consumers. The finally block runs the delete even when a close throws.
		try
		{
			producer.close();
			replyConsumer.close();
		}
		finally
		{
			replyTopic.delete();
		}
	}
}
