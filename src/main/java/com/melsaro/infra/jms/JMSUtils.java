package com.melsaro.infra.jms;

import com.melsaro.infra.jndi.ContextUtils;
import com.melsaro.infra.mjms.MjmsRequester;
import com.melsaro.infra.mjms.MjmsTopic;
import com.melsaro.infra.utils.exceptions.MIllegalArgumentException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.NamingException;

/**
 * This class implements a set of utility methods that abstracts
 * JMS Interface for messaging and simplifies it with the DestinationType Object
 * rather then having individual methods for Queue and Topic Objects.
 */

public class JMSUtils
{
	/**
	* The name of Project-Topaz Enterprise Bus.
	*/
	public static final String PROJECT_TOPAZ_BUS = "PROJECT_TOPAZ_BUS";

	/**
	* The default name of the Project-Topaz JBoss Message Service.
	*/
	public static final String DEFAULT_PROJECT_TOPAZ_JBOSS_BUS = "DEFAULT_PROJECT_TOPAZ_JBOSS_BUS";

	/**
	 * Close and unsubscribe failures are logged here at debug level and otherwise swallowed.
	 */
	private static Log logger = LogFactory.getEasyLog(JMSUtils.class);

	/**
	* Constructor for non-persistent connection with no clientId
	* @param connectionFactoryJndiName - The JNDI name of the connection factory.
	* @param exceptionListener - The exception Listener object.
	* @return connection - Newly created connection to provider.
	* @exception NamingException - Indicates that the connectionFactoryJndiName was not found.
	* @exception JMSException - Indicates an underlying failure.
	*/
	public static Connection createNonPersistentConnection(
		String connectionFactoryJndiName,
		ExceptionListener exceptionListener)
		throws NamingException, JMSException
	{
		Connection connection = null;

		ConnectionFactory connectionFactory = null;
		// Each call builds a new JNDI context through ContextUtils, so the server used follows the
		// jboss.jndi system properties at the time of the call.
		connectionFactory =
			(ConnectionFactory) ContextUtils.getJNDIContext().lookup(
				connectionFactoryJndiName);
		connection = connectionFactory.createConnection();

		// instanceof is false for null, so a null listener is rejected with
		// MIllegalArgumentException instead of being set.
		if (exceptionListener instanceof ExceptionListener)
		{
			connection.setExceptionListener(exceptionListener);
			return connection;
		} else
		{
			throw new MIllegalArgumentException("Invalid Exception Listener Object");
		}
	}

	/**
	* Constructor for persistent connection.
	* @param connectionFactoryJndiName - The JNDI name of the connection factory.
	* @param clientId - The client Id.
	* @param exceptionListener - The exception Listener object.
	* @return connection - Newly created connection to provider.
	* @exception NamingException - Indicates that the connectionFactoryJndiName was not found.
	* @exception JMSException - Indicates an underlying failure.
	*/
	public static Connection createPersistentConnection(
		String connectionFactoryJndiName,
		String clientId,
		ExceptionListener exceptionListener)
		throws NamingException, JMSException
	{
		Connection connection = null;
		connection = createNonPersistentConnection(connectionFactoryJndiName, exceptionListener);
		// JMS allows a client ID only before the connection is used for anything else, so it is
		// set right after creation and before the caller gets the connection.
		connection.setClientID(clientId);
		return connection;
	}

	/**
	* Close a connection.
	* @param connection - The connection to close.
	*/
	public static void close(Connection connection)
	{
		// Null is ignored, so callers can close in a finally block whether or not creation
		// succeeded.
		if (connection != null)
		{
			try
			{
				connection.close();
			} catch (JMSException e)
			{
				// A failed close is not rethrown; it shows up only when debug logging is enabled.
				if (logger.isDebugEnabled())
					logger.debug("Failed to close connection", e);
			}
			connection = null;
		}
	}

	/**
	* Constructor for Session object.
	* @param connection - the Connection to create a session for. 
	* @param transacted - The transaction status of the session.
	* @param acknowledgeMode - The acknowledge mode for messages if the
	* session is non-transactional.
	* @exception JMSException - Indicates an underlying failure.
	* @return Session - Newly created session object.
	*/
	public static Session createSession(
		Connection connection,
		boolean transacted,
		int acknowledgeMode)
		throws JMSException
	{
		// When transacted is true, JMS ignores acknowledgeMode.
		return connection.createSession(transacted, acknowledgeMode);
	}

	/**
	* Close a Session.
	* @param session - The Session to close.
	*/
	public static void close(Session session)
	{
		if (session != null)
		{
			try
			{
				session.close();
			} catch (JMSException e)
			{
				if (logger.isDebugEnabled())
					logger.debug("Failed to close session", e);
			}
			session = null;
		}
	}

	/**
	* Constructor for MessageProducer object.
	* @param session - the Session to create a MessageProducer for. 
	* @param destination - The Destination of the producer.
	* @param deliveryMode - The delivery mode of the Producer.
	* either DeliverMode.PERSISTENT or DeliverMode.NON_PERSISTENT.
	* @exception JMSException - Indicates an underlying failure.
	* @return MessageProducer - Newly created MessageProducer object.
	*/
	public static MessageProducer createProducer(
		Session session,
		Destination destination,
		int deliveryMode)
		throws JMSException
	{
		MessageProducer messageProducer = null;
		messageProducer = session.createProducer(destination);
		// deliveryMode is expected to be DeliveryMode.PERSISTENT or DeliveryMode.NON_PERSISTENT.
		messageProducer.setDeliveryMode(deliveryMode);
		return messageProducer;
	}

	/**
	* Constructor for MessageProducer object.
	* @param session - the Session to create a MessageProducer for. 
	* @param destinationJNDIName - The JNDI name of the Destination of the producer.
	* @param deliveryMode - The delivery mode of the Producer.
	* either DeliverMode.PERSISTENT or DeliverMode.NON_PERSISTENT.
	* @exception NamingException - Indicates that the destinationJNDIName was not found.
	* @exception JMSException - Indicates an underlying failure.
	* @return MessageProducer - Newly created MessageProducer object.
	*/

	public static MessageProducer createProducerByJNDIName(
		Session session,
		String destinationJNDIName,
		int deliveryMode)
		throws NamingException, JMSException
	{
		// An unbound name throws NamingException; a bound object that is not a Destination throws
		// ClassCastException.
		Destination destination = lookupDestination(destinationJNDIName);
		MessageProducer messageProducer = createProducer(session, destination, deliveryMode);
		return messageProducer;
	}

	/**
	* Creates a MessageProducer on the basis of the subject name.
	* Note the DestinationType parameter specifies the type of Destination.
	* @param session - The session object to create Destination.
	* @param subject - The name of the Destination.
	* @param type - The DestinationType of the Destination.
	* @param deliveryMode - The delivery mode of the MessageProducer.
	* @return MessageProducer - The newly created MessageProducer.
	* @exception JMSException - Indicates an underlying failure.
	*/
	public static MessageProducer createProducerBySubject(
		Session session,
		String subject,
		DestinationType type,
		int deliveryMode)
		throws JMSException
	{
		// type must not be null, because createDestination calls equals on it.
		Destination destination = createDestination(session, subject, type);
		MessageProducer messageProducer = createProducer(session, destination, deliveryMode);
		return messageProducer;
	}

	/**
	* Close a MessageProducer.
	* @param  messageProducer - The MessageProducer to close.
	*/
	public static void close(MessageProducer messageProducer)
	{
		if (messageProducer != null)
		{
			try
			{
				messageProducer.close();
			} catch (JMSException e)
			{
				if (logger.isDebugEnabled())
					logger.debug("Failed to close producer", e);
			}
			messageProducer = null;
		}
	}

	/**
	* Constructor for consumer with only a listener.
	* @param session - the Session to create a MessageConsumer for. 
	* @param destination - The Destination of the consumer.
	* @param messageListener - The corresponding MessageListener.
	* @exception JMSException - Indicates an underlying failure.
	* @return MessageConsumer - Newly created consumer object.
	*/
	public static MessageConsumer createConsumer(
		Session session,
		Destination destination,
		MessageListener messageListener)
		throws JMSException
	{
		MessageConsumer consumer = null;
		consumer = session.createConsumer(destination);
		// With a listener set, delivery is asynchronous, and messages arrive only after the
		// connection has been started.
		consumer.setMessageListener(messageListener);
		return consumer;
	}

	/**
	* Consumer constructor.
	* @param session - the Session to create a MessageConsumer for. 
	* @param destinationJNDIName - The JNDI name of the Destination of the consumer.
	* @param messageListener - The corresponding MessageListener.
	* @exception NamingException - Indicates that the destinationJNDIName was not found.
	* @exception JMSException - Indicates an underlying failure.
	* @return MessageConsumer - Newly created consumer object.
	*/

	public static MessageConsumer createConsumerByJNDIName(
		Session session,
		String destinationJNDIName,
		MessageListener messageListener)
		throws NamingException, JMSException
	{
		Destination destination = lookupDestination(destinationJNDIName);
		MessageConsumer messageConsumer = createConsumer(session, destination, messageListener);
		return messageConsumer;
	}

	/**
	* Creates a MessageConsumer on the basis of the subject name.
	* Note the DestinationType parameter specifies the type of Destination.
	* @param session - The session object to create Destination.
	* @param subject - The name of the Destination.
	* @param type - The DestinationType of the Destination.
	* @param messageListener - The corresponding MessageListener.
	* @return MessageConsumer - The newly created MessageConsumer.
	* @exception JMSException - Indicates an underlying failure.
	*/
	public static MessageConsumer createConsumerBySubject(
		Session session,
		String subject,
		DestinationType type,
		MessageListener messageListener)
		throws JMSException
	{
		Destination destination = createDestination(session, subject, type);
		MessageConsumer messageConsumer = createConsumer(session, destination, messageListener);
		return messageConsumer;
	}

	/**
	* Close a MessageConsumer.
	* @param  messageConsumer - The MessageConsumer to close.
	*/
	public static void close(MessageConsumer messageConsumer)
	{
		if (messageConsumer != null)
		{
			try
			{
				messageConsumer.close();
			} catch (JMSException e)
			{
				if (logger.isDebugEnabled())
					logger.debug("Failed to close consumer", e);
			}
			messageConsumer = null;
		}
	}

	/**
	* Durable subscriber constructor.
	* @param session - the Session to create a durable subscriber for. 
	* @param topic - The topic to create a durable subscriber on. 
	* @param name - The name of the durable subscription.
	* @param messageListener - The associated message listener.
	* @exception JMSException - Indicates an underlying failure.
	* @return MessageConsumer - Newly created durable subscriber object.
	*/

	public static MessageConsumer createDurableSubscriber(
		Session session,
		Topic topic,
		String name,
		MessageListener messageListener)
		throws JMSException
	{
		MessageConsumer topicSubscriber = null;
		// JMS durable subscriptions need a connection with a client ID, as made by
		// createPersistentConnection, and the name identifies the subscription under that ID.
		topicSubscriber = session.createDurableSubscriber(topic, name);
		topicSubscriber.setMessageListener(messageListener);
		return topicSubscriber;
	}

	/**
	* Consumer constructor for Durable Subscriber by JNDI Name.
	* @param session - the Session to create a durable subscriber for. 
	* @param topicJNDIName - The JNDI name of the Topic to create a subscriber for.
	* @param name - The name of the durable subscription.
	* @param messageListener - The associated message listener.
	* @exception NamingException - Indicates that the topicJNDIName was not found.
	* @exception JMSException - Indicates an underlying failure.
	* @return MessageConsumer - Newly created durable subscriber object.
	*/

	public static MessageConsumer createDurableSubscriberByJNDIName(
		Session session,
		String topicJNDIName,
		String name,
		MessageListener messageListener)
		throws NamingException, JMSException
	{
		MessageConsumer topicSubscriber = null;
		Destination destination = lookupDestination(topicJNDIName);
		// Checking before the cast means a Queue bound under this name gets a descriptive
		// MIllegalArgumentException instead of a ClassCastException.
		if (destination instanceof Topic)
		{
			topicSubscriber =
				createDurableSubscriber(session, (Topic) destination, name, messageListener);
		} else
		{
			throw new MIllegalArgumentException("Durable Subscriber requires JNDI Object of type TOPIC. The JNDI object "+topicJNDIName+" is of type "+destination.getClass());
		}
		return topicSubscriber;
	}

	/**
	* Creates a subscriber on the basis of the topic name.
	* @param session - The session object to create Destination.
	* @param subject - The name of the Destination.
	* @param name - The name of the durable subscription.
	* @param messageListener - The corresponding MessageListener.
	* @return MessageConsumer - The newly created durable subscriber.
	* @exception JMSException - Indicates an underlying failure.
	*/
	public static MessageConsumer createDurableSubscriberBySubject(
		Session session,
		String subject,
		String name,
		MessageListener messageListener)
		throws JMSException
	{
		MessageConsumer topicSubscriber = null;
		// The cast holds because TOPIC always makes createDestination call session.createTopic.
		Topic topic = (Topic) createDestination(session, subject, DestinationType.TOPIC);
		topicSubscriber = createDurableSubscriber(session, topic, name, messageListener);
		return topicSubscriber;
	}

	/**
	* Unsubscribe a subscriber from the topic.
	* @param  session - The session object to unsubscribe Destination from.
	* @param name - The name of the subscription to unsubscribe.
	*/
	public static void unsubscribe(Session session, String name)
	{
		try
		{
			// Failures, such as an unknown name or a subscription that still has an active
			// subscriber, are logged at debug level and not reported to the caller.
			session.unsubscribe(name);
		} catch (JMSException e)
		{
			if (logger.isDebugEnabled())
				logger.debug("Failed to unsubscribe subscription " + name, e);
		}

	}

	/**
	* Constructor for consumer acting as responder
	* @param session - the Session to create a responder for. 
	* @param subject - The name of the Topic of the responder.
	* @param requestListener - The corresponding MessageListener.
	* @exception JMSException - Indicates an underlying failure.
	* @return MessageConsumer - Newly created responder object.
	*/
	public static MessageConsumer createResponderBySubject(
		Session session,
		String subject,
		MessageListener requestListener)
		throws JMSException
	{
		// Unlike createConsumerBySubject, the destination here is an MjmsTopic built directly from
		// the subject instead of one made through session.createTopic.
		return createConsumer(session, new MjmsTopic(subject, true), requestListener);
	}

	/**
	* Create Requester Object.
	* @param session - the Session to create a Requester for. 
	* @param topic - The Topic of the Requester.
	* @param responseListener - The Message Listener for the responses to correspond to.
	* @return Requester - A new instance of the MIM Requester.
	*/
	public static MjmsRequester createRequester(
		Session session,
		Topic topic,
		MessageListener responseListener)
		throws JMSException
	{
		MjmsRequester requester = null;
		requester = new MjmsRequester(session, topic);
		requester.setResponseListener(responseListener);
		return requester;
	}

	/**
	* Create Requester Object by specifying the JNDI name of the Topic.
	* @param session - the Session to create a Requester for. 
	* @param destinationJNDIName - The JNDI name of the Destination of the Requester.
	* @param responseListener - The Message Listener for the responses to correspond to.
	* @return Requester - A new instance of the MIM Requester.
	*/
	public static MjmsRequester createRequesterByJNDIName(
		Session session,
		String destinationJNDIName,
		MessageListener responseListener)
		throws NamingException, JMSException
	{
		// The result is cast straight to Topic, so a Queue bound under this name throws
		// ClassCastException instead of the MIllegalArgumentException raised by
		// createDurableSubscriberByJNDIName.
		Topic topic =
			(Topic) ContextUtils.getJNDIContext().lookup(
				destinationJNDIName);
		MjmsRequester requester = createRequester(session, topic, responseListener);
		return requester;
	}

	/**
	* Create Requester Object.
	* @param session - The session Object to create the requester.
	* @param subject - The name of the Topic.
	* @param responseListener - The Message Listener for the responses to correspond to.
	* @return Requester - A new instance of the MIM Requester.
	*/
	public static MjmsRequester createRequesterBySubject(
		Session session,
		String subject,
		MessageListener responseListener)
		throws JMSException
	{
		// session.createTopic only returns a handle to a provider topic by name. It does not
		// administratively create one.
		Topic topic = session.createTopic(subject);
		MjmsRequester requester = createRequester(session, topic, responseListener);
		return requester;
	}

	/**
	* Close a Requester.
	* @param  requester - The Requester to close.
	*/
	public static void close(MjmsRequester requester)
	{
		if (requester != null)
		{
			try
			{
				requester.close();
			} catch (JMSException e)
			{
				if (logger.isDebugEnabled())
					logger.debug("Failed to close requester", e);
			}
			requester = null;
		}
	}

	/**
	* Create a Destination Object on the basis of the Type of Destination desired.
	* @param session - The Session object to create the Destination from.
	* @param subject - The name of the Destination.
	* @param type - The type of the Destination.
	* @return Destination - The new Destination Object.
	*/
	public static Destination createDestination(
		Session session,
		String subject,
		DestinationType type)
		throws JMSException
	{
		Object o = null;
		// Matching uses equals, so only the type number counts. A type that is neither QUEUE nor
		// TOPIC returns null, and a null type throws NullPointerException.
		if (type.equals(DestinationType.QUEUE))
		{
			o = session.createQueue(subject);
		} else if (type.equals(DestinationType.TOPIC))
		{
			o = session.createTopic(subject);
		}

		return (Destination) o;
	}

	/**
	* Lookup a Destination from the JNDI repository.
	* @param destinationJNDIName - The JNDI name of the Destination.
	* @return Destination - The new Destination Object.
	*/
	public static Destination lookupDestination(String destinationJNDIName)
		throws NamingException
	{
		Destination destination = null;

		// The cast is unchecked, so a binding that is not a Destination throws ClassCastException.
		destination = (Destination)ContextUtils.getJNDIContext().lookup(destinationJNDIName);

		return destination;
	}

}
