/*
 * Publishes sample_t records as JMS bytes messages. The constructor hands the JMS environment to
 * AbstractJMSPublisher, then sets the connection factory and topic JNDI names in it. Each
 * sendSample call wraps the sample in a PublishChangesToUDX command and passes it to
 * executePublishCommand. That command builds a message from the publisher's session, writes the
 * XDR-encoded sample into it, and supplies the log text and the logger.
 */
package com.melsaro.topaz.cmdb.server.plugins.publisher.impl;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr.XDRException;
import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.server.plugins.publisher.UDXPublisher;
import com.melsaro.topaz.cmdb.shared.notification.service.remote.AbstractJMSPublisher;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;

class UDXPublisherImpl extends AbstractJMSPublisher implements UDXPublisher {

	private static Log _logger = LogFactory.getEasyLog("cmdb.plugins.appender");

	private static final String FACTORY_JNDI_NAME = "DEFAULT_PROJECT_TOPAZ_JBOSS";

	private static final String LOADER_TOPIC = "topic/REPORT_SAMPLE";

	public UDXPublisherImpl(final JMSEnvironment jmsEnvironment) {
		super(jmsEnvironment, "N/A");

		// Puts the connection factory and topic JNDI names into the same environment object that
		// was handed to the superclass.
		jmsEnvironment.put("notification.jms.connection.factory", FACTORY_JNDI_NAME);
		jmsEnvironment.put("notification.topic.jndi.name", LOADER_TOPIC);
	}

	protected Log getConcreteLogger() {
		return _logger;
	}


	/**
	 * Synchronized on the publisher instance, so concurrent sendSample calls run one after
	 * another.
	 */
	public synchronized void sendSample(final sample_t rawSample) {
		PublishChangesToUDX publishChangesToUDX = new PublishChangesToUDX(this, rawSample);
		executePublishCommand(publishChangesToUDX);
	}

	private static class PublishChangesToUDX extends AbstractPublishChanges {
		private sample_t _rawSample;
		private final UDXPublisherImpl udxPublisher;

		public PublishChangesToUDX(final UDXPublisherImpl udxPublisher, final sample_t rawSample) {
			// AbstractPublishChanges is an inner class of the superclass, so this static nested
			// subclass must name its enclosing instance explicitly.
			udxPublisher.super();
			this.udxPublisher = udxPublisher;
			setRawSample(rawSample);
		}

		protected Message getMessageToSend() throws JMSException {
			final BytesMessage msg = udxPublisher.getSession().createBytesMessage();
			try {
				// encode yields the sample's bytes for writeBytes; an XDR failure is rethrown as a
				// JMSException with the original exception linked, to fit the declared throws
				// clause.
				msg.writeBytes(getRawSample().encode());
			} catch (XDRException ex) {
				JMSException jmsException = new JMSException("Can't create xdr message due to error: " + ex);
				jmsException.setLinkedException(ex);
				throw jmsException;
			}
			return msg;
		}

		public String getLogMessage() {
			// Includes the sample's property bag, so the log shows what was sent.
			return "Change notification was sent [" + getRawSample().get_property_bag() + "]";
		}

		public Log getLogger() {
			return udxPublisher.getConcreteLogger();
		}

		public sample_t getRawSample() {
			return _rawSample;
		}

		public void setRawSample(sample_t rawSample) {
			_rawSample = rawSample;
		}
	}
}
