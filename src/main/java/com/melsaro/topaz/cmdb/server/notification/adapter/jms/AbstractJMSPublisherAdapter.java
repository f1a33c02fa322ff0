/*
 * Base for change listeners that forward one customer's subsystem changes to a JMSPublisher.
 * onChanges sets the common string properties and starts a log text, lets the subclass add its own
 * through addSpecificJMSInfo, then passes the changes, properties and log text to the publisher
 * with the subclass's logger.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

import java.util.Properties;

/**
 * Listener of one subsystem's changes of one customer that passes them on to the JMS topic. The
 * message carries the customer and the subsystem, which the remote subscribers select on, plus
 * what the subclass adds.
 */
abstract class AbstractJMSPublisherAdapter extends AbstractCmdbChangeListener implements CmdbChangeListenerCorseGrained {

    private JMSPublisher _jmsPublisher;

    protected AbstractJMSPublisherAdapter(JMSPublisher jmsPublisher, CmdbConstants.Subsystem subsystem, CmdbCustomerID customerID) {
        super(subsystem, customerID);
        // The publisher is checked here, so a missing one fails at construction rather than on the
        // first change.
        if (jmsPublisher == null) {
            throw new IllegalArgumentException("jms publisher is null !!!");
        }
        _jmsPublisher = jmsPublisher;
    }

    public void onChanges(CmdbChanges changes) {
        Properties jmsProps = new Properties();
        // For example, customer id 7 gives the property CUSTOMER_ID with the value "7".
        jmsProps.setProperty("CUSTOMER_ID", String.valueOf(getCustomerID().getID()));
        jmsProps.setProperty("SUBSYSTEM_NAME", String.valueOf(getSubsystem()));
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("customer: ").append(getCustomerID().getID()).append(" subsystem: ").append(getSubsystem()).append(' ');
        // Runs after the common properties are set, so a subclass can read or overwrite them and
        // extend a log text that already ends with a space.
        addSpecificJMSInfo(changes, jmsProps, logMessage);
        // The log text goes in as the publisher's endPointName argument, which the publish command
        // puts in its log message.
        _jmsPublisher.publishChanges(changes, jmsProps, logMessage.toString(), getLogger());
    }

    protected abstract void addSpecificJMSInfo(CmdbChanges cmdbChanges, Properties jmsProps, StringBuffer logMessage);

    protected abstract Log getLogger();
}
