/*
 * Opens one shared JMS topic connection, looked up through JNDI, and hands out sessions on it.
 * getInstance builds and initializes the single instance lazily, callers then use createSession,
 * and uninit or stop close the connection. The connection reports asynchronous failures back to
 * this object, which only logs them.
 */
package com.melsaro.topaz.bac.repositories.backend.impl.bus.connection;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.InitialContext;

public class BusConnection implements ExceptionListener {
    public static final String BUS_JNDI_NAME = "DEFAULT_PROJECT_TOPAZ_JBOSS";
    public static final String REPOSITORIES_CLIENT_ID = "REPOSITORIES_PUBLISHER_CLIENT_ID";
    private TopicConnection connection = null;
    /**
     * Set only after init succeeds, so a failed start leaves it null and the next getInstance call
     * tries again.
     */
    public static volatile BusConnection instance = null;
    protected static final Log LOG = LogFactory.getEasyLog(BusConnection.class);
    private boolean initialized = false;

    public BusConnection() {
    }

    /**
     * Double-checked locking on the class, with the volatile field making the fully initialized
     * object visible to other threads; returns null when init throws.
     */
    public static BusConnection getInstance() {
        if (instance == null) {
            synchronized (BusConnection.class) {
                if (instance == null) {
                    BusConnection created = new BusConnection();
                    try {
                        created.init();
                        instance = created;
                    } catch (Exception e) {
                        LOG.error("Failed to create instance of RepositoriesPublisher");

                        instance = null;
                    }
                }
            }
        }

        return instance;
    }

    public void init() throws Exception {
        if (!initialized) {
            initialized = true;

            InitialContext jndiContext = new InitialContext();

            TopicConnectionFactory factory = (TopicConnectionFactory)jndiContext.lookup(BUS_JNDI_NAME);

            connection = factory.createTopicConnection();
            // JMS requires the client ID to be set right after the connection is created, before
            // any other use of it.
            connection.setClientID(REPOSITORIES_CLIENT_ID);
            connection.setExceptionListener(this);
            connection.start();
        }
    }

    public void stop() throws Exception {
        connection.close();
    }

    /**
     * Unlike stop, this also clears the flag, so a later init builds a new connection.
     */
    public synchronized void uninit() throws Exception {

        try {
            connection.close();
            initialized = false;
        } catch (Exception e) {
            throw new Exception("Failed to uninitialized connection. Reason: " + e.getMessage(), e);
        }
    }

    /**
     * The session is non-transacted with automatic acknowledgement; a successful init must come
     * first, since connection is null until then.
     */
    public synchronized TopicSession createSession() throws JMSException {
        TopicSession session = connection.createTopicSession(false,
                                                             Session.AUTO_ACKNOWLEDGE);

        return session;
    }

    public void onException(JMSException ex) {
        LOG.error("Exception was thrown while processing a message. Reason: " +
                  ex.getMessage());
    }
}
