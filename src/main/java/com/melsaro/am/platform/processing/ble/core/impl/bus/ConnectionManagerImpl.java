/*
 * Keeps one JMS topic connection alive on a dedicated worker thread, reconnects after failures,
 * and offers subscription and sample publishing over it. start launches run(), which holds this
 * object's monitor except while inside wait(). run() connects, reports the result to the state
 * listener, then sleeps until it is notified or the retry interval ends. onException, a failed
 * subscribe and a failed publish wake the worker. When it sees a lost connection, it closes all
 * consumers, the producer, the session and the connection before retrying. subscribe and publish
 * act only while connected, and subscriptions are not restored after a reconnect.
 */
package com.melsaro.am.platform.processing.ble.core.impl.bus;

import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.xdr.XDRException;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

class ConnectionManagerImpl implements Runnable, ConnectionManager, ExceptionListener {
    private static final Log _log = BLELogFactory.getLog(ConnectionManagerImpl.class);

    /**
     * JNDI names looked up through the default InitialContext: the connection factory, the topic
     * that consumers subscribe to, and the topic that samples are published to.
     */
    private static final String BUS_JNDI_NAME_IN = "DEFAULT_PROJECT_TOPAZ_JBOSS";
    private static final String DC_TOPIC = "topic/GENERIC_DATA";
    private static final String PUBLISHER_TOPIC_NAME = "topic/REPORT_SAMPLE";

    /**
     * Shared across instances to give each worker thread a distinct name suffix; for example, the
     * first instance gets BLE-BUS-CONN-MGR-1 and the second gets -2.
     */
    private static int THREAD_NAME_IDX = 1;


    private InitialContext _jndiContext;
    private Engine _engine;

    private Connection _connection;
    private Session _session;
    private Topic _topic;

    private MessageProducer _producer;
    /**
     * Maps each subscriber ID to its MessageConsumer; it is used under this object's monitor and
     * emptied whenever the connection is torn down.
     */
    private Map _consumersByID;

    private JMSStateListener _stateListener;

    private Thread _workerThread;

    /**
     * _wasStarted and _wasStopped enforce a single start/shutdown lifecycle. _isConnected is the
     * current state, which failure callbacks set to false. _wasConnected lets the worker act
     * exactly once on an up-to-down transition.
     */
    private boolean _wasStarted;
    private boolean _wasStopped;
    private boolean _wasConnected;
    private boolean _isConnected;

    private long _startedAt = System.currentTimeMillis();
    private long _connectAttempts;
    private long _publishAttempts;
    private long _publishCount;

    public ConnectionManagerImpl() {
        super();

        _consumersByID = new HashMap();
        // The thread is created here but started only by start(); a Thread can be started only
        // once.
        _workerThread = new Thread(this, "BLE-BUS-CONN-MGR-" + THREAD_NAME_IDX++);
        _isConnected = false;
        _wasConnected = false;

        _wasStarted = false;
        _wasStopped = false;

    }

    public void setEngine(Engine engine) {
        _engine = engine;
    }

    /**
     * Throws IllegalStateException on a second call or after shutdown.
     */
    public synchronized void start() {
        if (!_wasStarted && !_wasStopped) {
            _log.info("Starting ConnectionManagerImpl.");
            _wasStarted = true;
            _workerThread.start();
        } else {
            throw new IllegalStateException("ConnectionManagerImpl can not be "
                    + "restarted after it was started or stopped.");
        }
    }

    /**
     * Valid only after start and only once. It sets the stop flag and wakes the worker out of its
     * wait; teardown happens on the worker thread, and this method does not wait for it.
     */
    public synchronized void shutdown() {
        if (_wasStarted && !_wasStopped) {
            _log.info("Stopping ConnectionManagerImpl.");
            _wasStopped = true;
            notify();
        } else {
            throw new IllegalStateException("ConnectionManagerImpl was either not "
                    + "started or already stopped before.");
        }
    }

    public void setJMSStateListener(JMSStateListener listener) {
        _stateListener = listener;
    }

    public synchronized boolean isConnected() {
        return _isConnected;
    }

    /**
     * A subscriber ID already in use is logged and ignored, leaving the first consumer in place.
     */
    public synchronized void subscribe(Object subscID, String selector,
                                       MessageListener listener) {
        if (_isConnected) {
            // we don't add consumers if we not connected to JMS bus.
            // We will not receive any messages and can not publish
            // anytrhing anyway.

            if (!_consumersByID.containsKey(subscID)) {
                try {
                    MessageConsumer consumer;
                    // A blank or whitespace-only selector receives every message on the topic;
                    // selector must be non-null because trim() is called on it.
                    if (selector.trim().length() == 0) {
                        consumer = _session.createConsumer(_topic);
                    } else {
                        consumer = _session.createConsumer(_topic, selector);
                    }
                    consumer.setMessageListener(listener);
                    _consumersByID.put(subscID, consumer);

                    if (_log.isDebugEnabled()) {
                        _log.debug("JMS Consumer for selector '"
                                + selector + "' succesfully subscribed.");
                    }
                } catch (JMSException e) {
                    _log.error(MessageRepository.getMessage("120913", new Object[]{
                            "selector", selector
                    }), e);
                    // A failure to create a consumer is treated as a lost connection: the flag is
                    // cleared and the worker is woken so it tears down and reconnects.
                    _isConnected = false;
                    notify();
                }
            } else {
                _log.error(MessageRepository.getMessage("120954", new Object[]{
                        "subscriber ID",
                        subscID,
                        "selector",
                        selector}));
            }
        }
    }

    /**
     * Closes and forgets the consumer for this ID; an unknown ID does nothing.
     */
    public synchronized void unsubscribe(Object subscrID) {
        destroyConsumer(subscrID);
    }

    public synchronized void publish(sample_t sample)
            throws MessagePublishException {
        // Counted before the state check, so rejected and failed calls lower the success
        // percentage.
        ++_publishAttempts;
        if (_isConnected) {
            try {
                MessageProducer producer = getProducer();
                if (producer != null) {
                    BytesMessage msg = _session.createBytesMessage();
                    // The message body is the whole byte encoding from sample.encode(), the
                    // counterpart of the sample_t.decode used by the dispatchers.
                    msg.writeBytes(sample.encode());
                    producer.send(msg);
                    ++_publishCount;
                }
            } catch (XDRException e) {
                // Encoding failures do not wake the worker, since they concern the sample and not
                // the connection.
                throw new MessagePublishException("Failed to convert sample to bytes:", e);
            } catch (Exception e) {
                // Any other failure wakes the worker but leaves _isConnected as it is, so the
                // worker reconnects only if a failure callback has also marked the connection
                // down.
                notify();
                throw new MessagePublishException("Failed to publish sample", e);
            }
        } else {
            throw new MessagePublishException("Cannot publish sample: "
                    + "JMS connection is either failed or not yet establieshd.");
        }
    }

    /**
     * Looks up the publish topic and creates the producer on first use, then reuses it until
     * destroyConnection clears it; callers hold the monitor and a live session.
     */
    private MessageProducer getProducer() throws JMSException, NamingException {
        if (_producer == null) {
            Topic topic = (Topic) getInitialContext().lookup(PUBLISHER_TOPIC_NAME);
            _producer = _session.createProducer(topic);
        }
        return _producer;
    }

    /**
     * Because this loop is synchronized, the other synchronized methods run only while it waits.
     */
    public synchronized void run() {
        BLELogFactory.setThreadLogContext(_engine.getLogContextType());

        _log.info("ConnectionManagerImpl thread started.");

        // Each pass first handles a lost connection, then tries to connect if the connection is
        // down, then waits.
        while (!_wasStopped) {

            // see how long we have to wait:

            long ttw = 0;

            // Check if we were connected before and suddenly fell off ..
            if (!_isConnected && _wasConnected) {
                // Clearing the flag first means the teardown and the failed event happen once per
                // loss, not on every retry pass.
                _wasConnected = false;
                // Consumers are closed before the session and connection that own them, and the
                // map is emptied, so callers must subscribe again after a reconnect.
                destroyConsumers();
                destroyConnection();
                fireConnectionFailed();
            }

            if (!_isConnected) {
                try {
                    connect();
                    _isConnected = true;
                    _wasConnected = true;
                    // Fires only after both flags are set and on the worker thread, which already
                    // holds the monitor, so a listener that calls subscribe from here sees the
                    // connection as up.
                    fireConntectionEstablished();
                } catch (Exception e) {
                    _log.error(MessageRepository.getMessage("120914"), e);
                    // Closes whatever connect() built before it failed, for example a started
                    // connection whose topic lookup failed.
                    destroyConnection();
                    ttw = getConnectRetryInterval();
                    if (_log.isDebugEnabled()) {
                        _log.debug("Will try to re-connect to BUS JMS in "
                                + ttw + " ms. ");
                    }
                }
            }

            // Wait a little bit.
            try {
                // A ttw of 0 waits until notified, so a healthy connection sleeps until shutdown
                // or a failure; after a failed connect, ttw is the retry interval (for example
                // 5000 ms), and the loop retries when it elapses.
                wait(ttw);
            } catch (InterruptedException e) {
                // Nothing to do
            }
        }

        _log.info("ConnectionManagerImpl thread stopping.");
        // Final teardown on shutdown; no connectionFailed event is fired here.
        destroyConsumers();
        destroyConnection();
        _log.info("ConnectionManagerImpl thread stopped.");
    }

    // Connection Exception listener callback implementation:
    public synchronized void onException(JMSException exc) {
        // This callback is inside one of the JMS threads.
        // We must not block it, but have to notify out primary worker thread
        // about the problem.
        BLELogFactory.setThreadLogContext(_engine.getLogContextType());
        _log.error(MessageRepository.getMessage("120915"), exc);
        // Only marks the connection down and wakes the worker; teardown and reconnection happen in
        // run().
        _isConnected = false;
        notify();
    }

    /**
     * Created once and reused for every JNDI lookup.
     */
    private InitialContext getInitialContext() throws NamingException {
        if (_jndiContext == null) {
            _jndiContext = new InitialContext();
        }
        return _jndiContext;
    }

    /**
     * Looked up again on every connect attempt; it is protected, so a subclass may override it.
     */
    protected TopicConnectionFactory getConnectionFactory()
            throws NamingException {
        return (TopicConnectionFactory) getInitialContext().lookup(
                BUS_JNDI_NAME_IN);
    }

    /**
     * Read from the engine settings on each failed attempt, so a changed setting applies to the
     * next retry.
     */
    protected long getConnectRetryInterval() {
        return _engine.getSettingsAdapter().getJMSConnectRetryInterval();
    }

    /**
     * Counts the attempt even when it fails, and any failure leaves the fields built so far for
     * destroyConnection to close.
     */
    private void connect() throws JMSException, NamingException {
        ++_connectAttempts;
        _log.info("Trying to establish BUS JMS connection.");

        TopicConnectionFactory factory = getConnectionFactory();

        _log.debug("Creating JMS connection from the factory ...");

        // Create Connection
        _connection = factory.createTopicConnection();

        _log.debug("Creating JMS Session...");
        // Create session:
        _session = _connection.createSession(false, //TRANSACTED
                Session.AUTO_ACKNOWLEDGE); //ACKNOWLEDGE_MODE

        _log.debug("Creating JMS Topic...");
        // Create Topic:
        _topic = (Topic) getInitialContext().lookup(DC_TOPIC);

        // Finally set the exception listener:
        _log.debug("Setting JMS Exception Listener...");
        // Registered before start() so that failures after delivery begins reach onException.
        _connection.setExceptionListener(this);

        _log.debug("Starting the BUS JMS Connection...");
        _connection.start();

        // The connected flag is not set here; the worker thread's run()
        // method sets it after connect() returns successfully.
        _log.info("BUS JMS Connection succesfully established.");
    }

    private void destroyConsumers() {
        // iterate over a copy, as destroyConsumer() removes entries from the map
        Iterator iter = new ArrayList(_consumersByID.keySet()).iterator();
        while (iter.hasNext()) {
            destroyConsumer(iter.next());
        }
        // and clear the cache
        _consumersByID.clear();
    }

    /**
     * Closes the producer, session and connection in that order, logs close errors only at debug
     * level, and nulls each field so the next connect and getProducer start fresh.
     */
    private void destroyConnection() {
        _log.debug("Destroing BUS JMS Connecion...");

        // Close producer
        if (_producer != null) {
            try {
                _producer.close();
            } catch (JMSException e) {
                _log.debug(
                        "Exception caught while closing BUS JMS message producer: ",
                        e);
            }
            _producer = null;
        }
        // Close session
        if (_session != null) {
            _log.debug("Closing BUS JMS Session...");
            try {
                _session.close();
            } catch (JMSException e) {
                _log.debug(
                        "Exception caught while closing BUS JMS session: ", e);
            }
            _session = null;
        }

        // Close connection.
        if (_connection != null) {

            // First remove exception listener
            _log.debug("Removing ExceptionListener from the BUS JMS connection...");
            try {
                // The listener is detached before closing so that closing does not call back into
                // onException.
                _connection.setExceptionListener(null);
            } catch (JMSException e) {
                _log.debug(
                        "Exception caught while removing ExceptionListener from the BUS JMS connection: ",
                        e);
            }

            // then Close connection
            try {
                _log.debug("Closing BUS JMS connection...");
                _connection.close();
            } catch (JMSException e) {
                _log.debug(
                        "Exception caught while closing BUS JMS connection: ",
                        e);
            }

            _connection = null;
        }

        _topic = null;
    }

    /**
     * Removes the entry before closing, so it is gone even if close fails; callers hold the
     * monitor.
     */
    private void destroyConsumer(Object subscrID) {
        MessageConsumer consumer = (MessageConsumer) _consumersByID.remove(subscrID);
        if (consumer != null) {
            if (_log.isDebugEnabled()) {
                _log.debug("Destroying consumer " + consumer);
            }
            _log.debug("Closing BUS JMS consumer...");
            try {
                consumer.close();
            } catch (JMSException e) {
                _log.debug("Exception caught while closing BUS JMS consumer: ", e);
            }
        }
    }

    /**
     * Listener exceptions are logged and swallowed so they cannot break the worker loop.
     */
    private void fireConnectionFailed() {
        if (_stateListener != null) {
            try {
                _stateListener.connectionFailed();
            } catch (Exception exc) {
                _log.error(
                        MessageRepository.getMessage("120955", new Object[]{
                                "lsistener",
                                _stateListener,
                                "eventType",
                                "'connectionFailed'"
                        }), exc);
            }
        }
    }

    private void fireConntectionEstablished() {
        if (_stateListener != null) {
            try {
                _stateListener.connectionEstablished();
            } catch (Exception exc) {
                _log.error(
                        MessageRepository.getMessage("120955", new Object[]{
                                "lsistener",
                                _stateListener,
                                "eventType",
                                "'connectionEstablished'"
                        }), exc);

            }
        }
    }

    public Statistics collectStatistics() {
        Statistics statistics = new Statistics(ConnectionManagerImpl.class,
                _startedAt);
        statistics.stateInfo("Connection State: ", _isConnected ? "UP"
                : "Down");
        statistics.statisticsInfo("Connect Attempts", new Long(
                _connectAttempts));
        statistics.statisticsInfo("Publish Attempts", new Long(
                _publishAttempts));
        statistics.statisticsInfo("Publish Success", new Long(_publishCount));
        // Guards the division, which truncates; for example, 7 successes out of 8 attempts give
        // 700/8 = 87.
        if (_publishAttempts > 0) {
            statistics.statisticsInfo("Publish Success (%)", new Long(
                    (_publishCount * 100) / _publishAttempts));
        }

        return statistics;
    }

    public void stopCollecting() {
    }


    /**
     * Resets only the counters and the window start; the connection state and subscriptions are
     * untouched.
     */
    public void resetStatistics() {
        _startedAt = System.currentTimeMillis();
        _connectAttempts = 0;
        _publishAttempts = 0;
        _publishCount = 0;
    }
}
