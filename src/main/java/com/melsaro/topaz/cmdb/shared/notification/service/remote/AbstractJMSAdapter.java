/*
 * Manages one JMS topic connection for a subscriber ID, with startup retried through a
 * RetriableExecutor built from the environment's retry count and interval. startUp runs the
 * JMSStartCommand, which looks up the connection factory and topic in JNDI, opens the connection,
 * lets the subclass create sessions, starts the connection and then calls concreteStart. Teardown
 * runs in the order subclass resources, connection stop, sessions, connection close. shutdown, a
 * restart over an existing connection and the exception listener all use this same teardown. The
 * listener reacts to asynchronous connection errors by tearing everything down and running the
 * same retried start again.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.notification.exception.NotificationRuntimeException;
import com.melsaro.topaz.cmdb.shared.util.retry.Retriable;
import com.melsaro.topaz.cmdb.shared.util.retry.RetriableExecutor;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailException;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailUnexpectedCheckedException;
import com.melsaro.topaz.cmdb.shared.util.retry.impl.AbstractRetriable;
import com.melsaro.topaz.cmdb.shared.util.retry.impl.RetriableExecutorFactory;

import java.io.Serializable;
import java.util.Hashtable;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public abstract class AbstractJMSAdapter implements Lifecycle, Serializable {

	protected static final String CMDB_SUBSCRIBER_ID = "CMDB_SUBSCRIBER_ID";

	private TopicConnectionFactory _connectionFactory = null;
	private TopicConnection _conn = null;
	private Topic _topic = null;
	private Hashtable _env = null;

	private String _subscriberID;
	private RetriableExecutor _defaultRetriableExecutor;
	private Retriable _jmsStartCommand;

    /**
     * Class objects for the two exception types, loaded on first use by JMSStartCommand and reused
     * afterwards.
     */
    static Class namingExceptionClass;
    static Class jmsExceptionClass;

	protected abstract Log getConcreteLogger();

	protected abstract void concreteStopAndCleanJMSResources();
	protected abstract void concreteStart() throws JMSException;
	protected abstract String getConcreteDescription();

	protected abstract void createSession() throws JMSException;
	protected abstract void closeAndCleanSession();

	/**
	 * Validation runs in this order: a null or empty subscriber ID fails with
	 * NotificationRuntimeException before the environment is read, and missing retry settings then
	 * fail with IllegalArgumentException. The environment object is kept as both the JNDI and the
	 * settings table.
	 */
	public AbstractJMSAdapter(JMSEnvironment jmsEnvironment, String subscriberID) {
		setSubscriberID(subscriberID);
		setEnv(jmsEnvironment);
		createRetriableExecutor(jmsEnvironment);
		setJmsStartCommand(new JMSStartCommand());
	}

	/**
	 * The retry count is read as an Integer and the interval in milliseconds as a Long, so a value
	 * of another type fails the cast. If either key is missing the constructor throws, so an
	 * adapter never exists without an executor.
	 */
	private void createRetriableExecutor(JMSEnvironment jmsEnvironment) {
		Integer retriesNum = (Integer)jmsEnvironment.get("notification.retry.number");
		Long intervalBetweenRetries = (Long)jmsEnvironment.get("notification.retry.interval.msec");
		if (retriesNum != null && intervalBetweenRetries != null) {
			setDefaultRetriableExecutor(RetriableExecutorFactory.create(retriesNum, intervalBetweenRetries));
		}
		else {
			throw new IllegalArgumentException("number of retries or intreval between retries is null !!!");
		}
	}

	/**
	 * A start failure is logged as fatal and not rethrown, so a caller cannot tell from the return
	 * whether the adapter is connected.
	 */
	public void startUp() {
		try {
			start();
			String logMessage =
				new StringBuffer().append(getConcreteDescription()).append(" is started up properly for subsciber [").append(getSubscriberID()).append("] !!!").toString();
            getConcreteLogger().info(logMessage);
		}
		catch (NotificationRuntimeException e) {
			String errorMsg =
					new StringBuffer().append(" failed to start up ").append(getConcreteDescription())
					.append(" for subsciber [").append(getSubscriberID()).append("] due to error")
					.toString();
			getConcreteLogger().fatal(errorMsg, e);
		}
	}

	public void shutdown() {
		stopAndCleanJMSResources();
		String logMessage =
			new StringBuffer().append(getConcreteDescription()).append(" for subscriber [").append(getSubscriberID()).append("] is shut down !!!").toString();
		getConcreteLogger().info(logMessage);
	}

    /**
     * Maps the executor's two failure types to NotificationRuntimeException with distinct
     * messages: one for failure after the retries, one for an unexpected error.
     */
    private void start() {
    	try {
			getDefaultRetriableExecutor().execute(getJmsStartCommand());
		}
    	catch (RetryFailException e) {
			throw new NotificationRuntimeException(
					new StringBuffer().append("failed to start after reties ").append(getConcreteDescription()).append(" due to error").toString(),
					e);
		}
    	catch (RetryFailUnexpectedCheckedException e) {
			throw new NotificationRuntimeException(
					new StringBuffer().append("failed to start ").append(getConcreteDescription()).append(" due to unexpected error").toString(),
					e);
		}
    }

    /**
     * Runs on every attempt of the start command. An existing connection is torn down first, so a
     * repeated attempt does not leave the previous connection open.
     */
    protected void initConnectionAndSession() throws NamingException, JMSException {
        if (getConn() != null) {
            stopAndCleanJMSResources();
        }
        // The JNDI lookup sits outside the try, so a NamingException creates no new connection and
        // goes straight to the caller.
        lookUpForConnFactoryAndTopic();
        try {
			createTopicConnection();
        	createSession();
        	startConnection();
		}
        catch (JMSException e) {
			stopConnectionAndSession();
			throw e;
		}
    }

    /**
     * Subclass resources such as publishers are closed before the sessions and connection they
     * were created from.
     */
    protected void stopAndCleanJMSResources() {
    	concreteStopAndCleanJMSResources();
		stopConnectionAndSession();
    }

	/**
	 * The connection is stopped before the sessions close and is closed last. The connection steps
	 * only log their JMSException, so the later steps still run.
	 */
	private void stopConnectionAndSession() {
		stopConnection();
		closeAndCleanSession();
		closeAndCleanConnection();
	}

    private void startConnection() throws JMSException {
        getConn().start();
    }

	private void createTopicConnection() throws JMSException {
		setConn(getConnectionFactory().createTopicConnection());
        getConn().setExceptionListener(new JMSExceptionListener());
	}

    private void lookUpForConnFactoryAndTopic() throws NamingException {
    	// The InitialContext is built from the whole environment table, so JNDI provider settings
    	// travel in the same table as the notification keys.
    	InitialContext iniCtx = new InitialContext(getEnv());
        TopicConnectionFactory tcf = (TopicConnectionFactory) iniCtx.lookup((String)getEnv().get("notification.jms.connection.factory"));
        setConnectionFactory(tcf);
        setTopic((Topic) iniCtx.lookup((String)getEnv().get(getTopicNameParameter())));
    }

    private String getTopicNameParameter() {
    	return "notification.topic.jndi.name";
    }

    /**
     * _conn is cleared in the finally even when close fails, so the null check in
     * initConnectionAndSession then treats the adapter as disconnected.
     */
    private void closeAndCleanConnection() {
        try {
            TopicConnection conn = getConn();
            if (conn != null) {
                conn.close();
            }
        }
        catch (JMSException e) {
            getConcreteLogger().error(new StringBuffer().append("problem occured during JMS connection close for subscriber [").append(getSubscriberID()).append("], details: ").append(e).toString());
        }
        finally {
            setConn(null);
        }
    }

    /**
     * A stop error is only logged, and the reference is kept for the close step that follows.
     */
    private void stopConnection() {
        TopicConnection conn = getConn();
        try {
			if (conn != null) {
			    conn.stop();
			}
		}
        catch (JMSException e) {
            getConcreteLogger().error(new StringBuffer().append("problem occured during JMS connection stop for subscriber [").append(getSubscriberID()).append("], details: ").append(e).toString());
		}
    }

    protected String getSubscriberID() {
    	return _subscriberID;
    }

	private void setSubscriberID(String subscriberID) {
		if (subscriberID == null || subscriberID.length() == 0) {
			throw new NotificationRuntimeException("subsciber ID is null or empty !!!");
		}
		_subscriberID = subscriberID;
	}

	protected TopicConnection getConn() {
		return _conn;
	}

	private void setConn(TopicConnection conn) {
		_conn = conn;
    }

    protected Topic getTopic() {
        return _topic;
    }

    private void setTopic(Topic topic) {
        _topic = topic;
    }

    protected Hashtable getEnv() {
        return _env;
    }

    private void setEnv(Hashtable env) {
        _env = env;
    }

    protected RetriableExecutor getDefaultRetriableExecutor() {
		return _defaultRetriableExecutor;
	}

	private void setDefaultRetriableExecutor(
            RetriableExecutor defaultRetriableExecutor) {
		_defaultRetriableExecutor = defaultRetriableExecutor;
	}

	private TopicConnectionFactory getConnectionFactory() {
		return _connectionFactory;
	}

	private void setConnectionFactory(TopicConnectionFactory connectionFactory) {
		_connectionFactory = connectionFactory;
	}

	private Retriable getJmsStartCommand() {
		return _jmsStartCommand;
	}

	private void setJmsStartCommand(Retriable jmsStartCommand) {
		_jmsStartCommand = jmsStartCommand;
	}

	/**
	 * Start action handed to the retry executor: it builds the connection and sessions first, then
	 * calls the subclass's concreteStart, which relies on both.
	 */
	private class JMSStartCommand extends AbstractRetriable {
		public void performAction() throws Throwable {
			initConnectionAndSession();
			concreteStart();
		}

		public Class[] getListOfExceptions() {
			return
				new Class[] {
					namingExceptionClass == null ? (namingExceptionClass = classForName("javax.naming.NamingException")) : namingExceptionClass, jmsExceptionClass == null ? (jmsExceptionClass = classForName("javax.jms.JMSException")) : jmsExceptionClass
				};
		}

		public String getActionDescription() {
			return new StringBuffer().append(" starting ").append(getConcreteDescription()).append(" for subscriber [").append(getSubscriberID()).append("]").toString();
		}

		public Log getLogger() {
			return getConcreteLogger();
		}
	}

    /**
     * Runs when the provider reports a connection error. It tears down all resources and reruns
     * the retried start, and a start failure is logged as fatal instead of being thrown back to
     * the provider.
     */
    private class JMSExceptionListener implements ExceptionListener {
        public void onException(JMSException e) {
            getConcreteLogger().error(new StringBuffer().append("received exception from JMS exception listener for subscriber [").append(getSubscriberID()).append("] , trying to reconnect, details: ").toString(), e);
            stopAndCleanJMSResources();
            try {
				start();
			}
            catch (NotificationRuntimeException ne) {
				getConcreteLogger().fatal(new StringBuffer().append("failed to start ").append(getConcreteDescription()).append(" for subscriber [").append(getSubscriberID()).append("] due to error ").toString(), ne);
			}
        }
   }

   /**
    * Turns a missing class into NoClassDefFoundError, an unchecked error, so the class lookups
    * need no checked exception handling.
    */
   static Class classForName(String className) {
      try {
          return Class.forName(className);     
      }
      catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }      
   } 	
}
