package com.melsaro.topaz.cmdb.client.notification;

import javax.naming.Context;
import java.util.Hashtable;

/**
 * The JNDI environment used to reach the CMDB notification topic, together with the JMS names and
 * the retry policy of the notification adapters. Callers may overwrite any entry with put.
 */
public class JMSEnvironment extends Hashtable {

    private static final String DEFAULT_JMS_SERVER_NAME = "localhost";
    private static final String JNDI_PORT = "1099";

    /**
     * Environment for the JMS server on this host.
     */
    public JMSEnvironment() {
        this(DEFAULT_JMS_SERVER_NAME);
    }

    /**
     * Environment for the JMS server on the given host (host name, or host:port).
     */
    public JMSEnvironment(String jmsServerName) {
        String providerUrl = jmsServerName.indexOf(':') < 0 ? jmsServerName + ":" + JNDI_PORT : jmsServerName;
        put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
        put(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
        put(Context.PROVIDER_URL, "jnp://" + providerUrl);
        put("notification.jms.connection.factory", "ConnectionFactory");
        put("notification.topic.jndi.name", "topic/CMDB_NOTIFICATION");
        // The retry settings are stored as Integer and Long objects, not as strings.
        put("notification.retry.number", Integer.valueOf(3));
        put("notification.retry.interval.msec", Long.valueOf(1000L));
    }
}
