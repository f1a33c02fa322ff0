/*
 * Static factory that builds a new JMSPublisherImpl for the given JMS environment on each call,
 * without caching.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher;

import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;

public class JMSPublisherFactory {

    public static JMSPublisher createJMSPublisher(JMSEnvironment jmsEnvironment) {
        return new JMSPublisherImpl(jmsEnvironment);
    }
}
