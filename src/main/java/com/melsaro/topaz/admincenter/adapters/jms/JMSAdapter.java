/*
 * Publishes a string as a JMS bytes message to a topic found by its JNDI name. One connection is
 * created on first use and kept in a static field for every later call. Each send opens its own
 * session and producer, and the finally block closes both while the connection stays open.
 * Exceptions are logged rather than thrown, so a caller cannot tell whether a send worked.
 * Instances exist only to receive asynchronous connection errors through onException.
 */
package com.melsaro.topaz.admincenter.adapters.jms;

import com.melsaro.infra.jms.DestinationType;
import com.melsaro.infra.jms.JMSUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

public class JMSAdapter implements ExceptionListener{
	private static Log _logger = LogFactory.getEasyLog(JMSAdapter.class);
	private static final String ANALYTICS_DESTINATION_JNDI_NAME = "topic/metadata_events";
	/**
	 * Shared by all callers and never closed here; it stays null until the first send creates it.
	 */
	private static Connection conn;

	public void onException(JMSException exception) {
		_logger.error("Error while trying to send jms message", exception);
	}

	public static void sendMessageToAnalytics(String messageString) {
		Session session = null;
		MessageProducer messageProducer = null;

		try {
			if (conn == null) {
				// A fresh adapter is registered as the exception listener so that errors reported
				// on the connection are logged through onException.
				conn = JMSUtils.createNonPersistentConnection("DEFAULT_PROJECT_TOPAZ_JBOSS_BUS", new com.melsaro.topaz.admincenter.adapters.jms.JMSAdapter());
				conn.start();
			}
			session = JMSUtils.createSession(conn,
					false, Session.AUTO_ACKNOWLEDGE);
			messageProducer = JMSUtils.createProducerByJNDIName(session,
					ANALYTICS_DESTINATION_JNDI_NAME,
					DestinationType.TOPIC.hashCode());
			BytesMessage message = session.createBytesMessage();
			// getBytes() with no argument encodes the string in the platform default charset.
			message.writeBytes(messageString.getBytes());
			messageProducer.send(message);
		} catch (Exception e) {
			_logger.error("Exception in sendMessageToAnalitics", e);
		} finally {
			try {
				if (messageProducer != null) {
					messageProducer.close();
				}
			} catch (Exception e) {
				_logger.error("Error while closing messageProducer", e);
			}
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception e) {
				_logger.error("Error while closing session", e);
			}
		}
	}
}
