/*
 * Sends CMDB changes as JMS object messages through the session of its AbstractJMSPublisher base.
 * publishChanges wraps each call in a PublishChangesCommand and passes it to
 * executePublishCommand. The command builds the message on request, copying every given property
 * onto it as a string property, and supplies the log text and the caller's logger.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.notification.service.remote.AbstractJMSPublisher;
import com.melsaro.topaz.cmdb.shared.notification.service.remote.JMSChangesMessageImpl;

import javax.jms.JMSException;
import javax.jms.Message;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Publishes CMDB changes on the notification topic; the given properties become the string
 * properties of the message, which the subscribers select on.
 */
class JMSPublisherImpl extends AbstractJMSPublisher implements JMSPublisher {

    private static Log _logger = LogFactory.getEasyLog(JMSPublisherImpl.class);

    JMSPublisherImpl(JMSEnvironment jmsEnvironment) {
        super(jmsEnvironment, "CMDB JMS Publisher");
    }

    protected Log getConcreteLogger() {
        return _logger;
    }

    /**
     * Synchronized on the publisher, so commands from different callers are submitted one at a
     * time.
     */
    public synchronized void publishChanges(CmdbChanges changes, Properties environment, String endPointName, Log log) {
        executePublishCommand(new PublishChangesCommand(changes, environment, endPointName, log));
    }

    private class PublishChangesCommand extends AbstractPublishChanges {

        private CmdbChanges _changes;
        private Properties _properties;
        private String _endPointName;
        private Log _log;

        PublishChangesCommand(CmdbChanges changes, Properties properties, String endPointName, Log log) {
            _changes = changes;
            _properties = properties;
            _endPointName = endPointName;
            _log = log;
        }

        protected Message getMessageToSend() throws JMSException {
            // The changes are wrapped in a JMSChangesMessageImpl and sent as the object payload;
            // the inner class reaches the outer publisher's session.
            Message message = JMSPublisherImpl.this.getSession().createObjectMessage(new JMSChangesMessageImpl(_changes));
            // Properties.propertyNames also returns names that come only from the Properties'
            // defaults, so those are copied onto the message as well.
            Enumeration names = _properties.propertyNames();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                message.setStringProperty(name, _properties.getProperty(name));
            }
            return message;
        }

        /**
         * For example, 3 changes give "3 changes to [" followed by the end point name, then "]
         * with properties " and the Properties' toString.
         */
        public String getLogMessage() {
            return new StringBuffer().append(_changes.size()).append(" changes to [").append(_endPointName)
                    .append("] with properties ").append(_properties).toString();
        }

        /**
         * Returns the logger the caller passed, not the publisher's static one.
         */
        public Log getLogger() {
            return _log;
        }
    }
}
