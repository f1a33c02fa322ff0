/*
 * Publishes messages to the adapter's topic through one TopicPublisher created on the single
 * session. Subclasses supply AbstractPublishChanges commands that build a message, and
 * executePublishCommand runs them through the default retry executor. Each run stamps a fresh
 * CMDB_MESSAGE_ID property before publishing. Publish failures end in a fatal log entry, not an
 * exception to the caller.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailException;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailUnexpectedCheckedException;
import com.melsaro.topaz.cmdb.shared.util.retry.impl.AbstractRetriable;

import java.util.Enumeration;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TopicPublisher;

public abstract class AbstractJMSPublisher extends AbstractSingleSessionJMSAdapter {

    private TopicPublisher _sender;

    /**
     * Class object for JMSException, resolved on first use by getListOfExceptions and reused.
     */
    static Class jmsExceptionClass;

    public AbstractJMSPublisher(JMSEnvironment jmsEnvironment, String subscriberID) {
		super(jmsEnvironment, subscriberID);
	}

    protected String getConcreteDescription() {
		return "JMS changes publisher ";
	}

    /**
     * Uses the same retry count and interval as startup. Both failure types are logged as fatal
     * with the command's log message and then swallowed.
     */
    protected void executePublishCommand(AbstractPublishChanges command) {
    	try {
    		getDefaultRetriableExecutor().execute(command);
    	}
        catch (RetryFailException e) {
        	getConcreteLogger().fatal(new StringBuffer().append("cannot publish [").append(command.getLogMessage()).append("] after several retries, details: ").toString(), e);
        }
    	catch (RetryFailUnexpectedCheckedException e) {
			getConcreteLogger().fatal(new StringBuffer().append("cannot publish [").append(command.getLogMessage()).append("] due to unexpected error, details: ").toString(), e);
		}
    }

    /**
     * Called by the start command after the connection and session exist. NON_PERSISTENT delivery,
     * a standard JMS mode, lets the provider drop messages on its own failure instead of storing
     * them.
     */
    protected void concreteStart() throws JMSException {
        setSender(getSession().createPublisher(getTopic()));
        getSender().setDeliveryMode(DeliveryMode.NON_PERSISTENT);
    }

    /**
     * A close error is only logged, so the session and connection teardown in the base class still
     * runs.
     */
    protected void concreteStopAndCleanJMSResources() {
        TopicPublisher sender = getSender();
        if (sender != null) {
            try {
                sender.close();
            }
            catch (JMSException e) {
                getConcreteLogger().error(new StringBuffer().append("problem occured in close of TopicPublisher for subscriber id [").append(getSubscriberID()).append("] , details: ").append(e).toString());
            }
        }
    }

    private TopicPublisher getSender() {
        return _sender;
    }

    private void setSender(TopicPublisher sender) {
        _sender = sender;
    }

	/**
	 * Subclasses supply the message and its log text; the description and exception list are built
	 * from them here.
	 */
	protected abstract class AbstractPublishChanges extends AbstractRetriable {

		public void performAction() throws Throwable {
			Message message = getMessageToSend();
			// A new ID is generated on every call, so each publish attempt carries its own
			// CMDB_MESSAGE_ID.
			String messageID = CmdbObjectID.Factory.createObjectID().toString();
			message.setStringProperty("CMDB_MESSAGE_ID", messageID);
			getSender().publish(message);
			// The property listing is built only when debug logging is on, since it walks every
			// property of the message.
			if (getLogger().isDebugEnabled()) {
				StringBuffer sb = new StringBuffer();
				Enumeration propNames = message.getPropertyNames();
				while (propNames.hasMoreElements()) {
					String propName = (String)propNames.nextElement();
					sb.append(propName).append("=").append(message.getObjectProperty(propName)).append(", ");
				}
				getLogger().debug(new StringBuffer().append("message with id: ").append(messageID).append(" was published, details: ").append(getLogMessage()).append(" , jms properties: ").append(sb.toString()).toString());
			}
		}

		public String getActionDescription() {
			return new StringBuffer().append("publishing ").append(getLogMessage()).toString();
		}

		/**
		 * Only JMSException is declared to the executor for publishing.
		 */
		public Class[] getListOfExceptions() {
			return new Class[] { jmsExceptionClass == null ? (jmsExceptionClass = classForName("javax.jms.JMSException")) : jmsExceptionClass };
		}

		protected abstract Message getMessageToSend() throws JMSException;

		public abstract String getLogMessage();
	}

   static Class classForName(String className) {
      try {
          return Class.forName(className);     
      }
      catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }      
   } 
    
}
