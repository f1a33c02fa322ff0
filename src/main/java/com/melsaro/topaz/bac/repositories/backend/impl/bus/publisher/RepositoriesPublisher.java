/*
 * Publishes change messages to a JMS topic found through JNDI, using a session taken from the
 * shared BusConnection. getInstance creates one instance and initializes it, and init builds a
 * persistent publisher. The sample_t and Serializable overloads wrap their argument in a bytes or
 * object message and send it through the Message overload. All session use is synchronized on the
 * instance.
 */
package com.melsaro.topaz.bac.repositories.backend.impl.bus.publisher;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.bus.connection.BusConnection;

import java.io.Serializable;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;

public class RepositoriesPublisher {
    private static final String REPOSITORIES_TOPIC = "topic/repositories_change";
    private TopicPublisher publisher;
    private TopicSession session;
    private static volatile RepositoriesPublisher instance = null;
    protected static final Log LOG = LogFactory.getEasyLog(RepositoriesPublisher.class);
    private boolean initialized = false;

    public RepositoriesPublisher() {
    }

    /**
     * init catches its own exceptions, so a failed init still stores the instance with initialized
     * false, and every later call here retries init.
     */
    public static RepositoriesPublisher getInstance() {
        if (instance == null) {
            synchronized (RepositoriesPublisher.class) {
                if (instance == null) {
                    RepositoriesPublisher created = new RepositoriesPublisher();

                    try {
                        created.init();
                    } catch (Exception e) {
                        LOG.error("Failed to create instance of RepositoriesPublisher");

                        created = null;
                    }
                    instance = created;
                }
            }
        } else if (!instance.initialized) {
            instance.init();
        }

        return instance;
    }

    public synchronized void init() {
        if (!initialized) {
            try {
                InitialContext jndiContext = new InitialContext();
                Topic publishTopic = (Topic)jndiContext.lookup(REPOSITORIES_TOPIC);

                // A null from BusConnection.getInstance ends in an exception that is logged below,
                // leaving the publisher uninitialized.
                session = BusConnection.getInstance().createSession();

                publisher = session.createPublisher(publishTopic);
                // Persistent delivery asks the provider to keep messages across a provider
                // restart.
                publisher.setDeliveryMode(DeliveryMode.PERSISTENT);

                // Set last, so any failure above leaves the flag false.
                initialized = true;
            } catch (Exception e) {
                LOG.error("Failed to initialized publisher. Reason: " +
                          e.getMessage(), e);
            }
        }
    }

    /**
     * The flag is reset only when both closes succeed.
     */
    public synchronized void uninit() {
        try {
            publisher.close();
            session.close();

            initialized = false;
        } catch (Exception e) {
            LOG.error("Failed to uninitialized publisher. Reason: " +
                      e.getMessage(), e);
        }
    }

    /**
     * Synchronized because a JMS session and its publisher must not be used by several threads at
     * once; when not initialized, the message is dropped with an error log.
     */
    public synchronized void publish(Message message) {
        try {
            if (!initialized) {
                LOG.error("Failed to publish. The publisher was not initialized");
                return;
            }

            publisher.publish(message);
        } catch (JMSException e) {
            LOG.error("Failed to publish message. Reason: " + e.getMessage(),
                      e);
        }
    }

    public synchronized void publish(sample_t sample) {
        try {
            // If init never succeeded the session may be null, and the exception is logged so
            // nothing is sent.
            BytesMessage message = session.createBytesMessage();

            message.writeBytes(sample.encode());

            publish(message);
        } catch (Exception e) {
            LOG.error("Failed to publish message. Reason: " + e.getMessage(), e);
        }
    }

    public synchronized void publish(Serializable serializable) {
        try {
            ObjectMessage message = session.createObjectMessage();

            message.setObject(serializable);

            publish(message);
        } catch (Exception e) {
            LOG.error("Failed to publish message. Reason: " + e.getMessage(), e);
        }
    }
}
