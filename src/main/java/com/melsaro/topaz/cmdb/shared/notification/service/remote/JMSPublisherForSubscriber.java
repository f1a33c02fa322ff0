/*
 * Publishes CMDB changes over JMS to one subscriber, identified by a listener ID. onChanges with a
 * listener ID wraps the changes and that ID in a private command object and passes it to the
 * inherited executePublishCommand. The command builds an object message on the outer publisher's
 * session, supplies a log line and lends out the outer class's logger. The subsystem overload
 * throws UnsupportedOperationException, so callers must always use the listener-ID form.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesHandler;

import javax.jms.JMSException;
import javax.jms.Message;

class JMSPublisherForSubscriber extends AbstractJMSPublisher implements ChangesHandler
{
  private static Log _logger = LogFactory.getEasyLog(JMSPublisherForSubscriber.class);

  JMSPublisherForSubscriber(JMSEnvironment jmsEnvironment, String subscriberID)
  {
    super(jmsEnvironment, subscriberID);
  }

  protected String getConcreteDescription()
  {
    return "JMS changes publisher ";
  }

  public void onChanges(CmdbChanges changes, CmdbConstants.Subsystem subsystem)
  {
	  throw new UnsupportedOperationException();
  }

  public void onChanges(CmdbChanges changes, ChangeListenerID listenerID)
  {
	  PublishChangesForSubscriberCommand publishChangesForSubscriberCommand = new PublishChangesForSubscriberCommand(changes, listenerID);
    executePublishCommand(publishChangesForSubscriberCommand);
  }

  protected Log getConcreteLogger()
  {
    return _logger;
  }

  /**
   * Inner (non-static) class, so it can reach the enclosing publisher's session and logger through
   * JMSPublisherForSubscriber.this.
   */
  private class PublishChangesForSubscriberCommand extends AbstractPublishChanges
  {
	  private CmdbChanges _changes;
	  private ChangeListenerID _listenerID;

	  public PublishChangesForSubscriberCommand(CmdbChanges changes, ChangeListenerID listenerID)
	  {
		  setChanges(changes);
		  setListenerID(listenerID);
	  }

	  protected Message getMessageToSend() throws JMSException
	  {
		  // The message is created on the enclosing publisher's session and carries the changes
		  // wrapped in JMSChangesMessageImpl; the listener ID is not put into the message here and
		  // only shows up in the log text.
		  return JMSPublisherForSubscriber.this.getSession().createObjectMessage(new JMSChangesMessageImpl(getChanges()));
	  }

	  public String getLogMessage()
	  {
		  // Example: 12 changes for listener L produce "12 changes to subscriber [L]";
		  // getChanges() must be non-null or this throws NullPointerException.
		  return new StringBuffer().append(getChanges().size()).append(" changes to subscriber [").append(getListenerID()).append("]").toString();
	  }

	  public Log getLogger()
	  {
		  return JMSPublisherForSubscriber.this.getConcreteLogger();
	  }

  private CmdbChanges getChanges() {
	  return _changes;
  }

  private void setChanges(CmdbChanges changes) {
	  _changes = changes;
  }

  public ChangeListenerID getListenerID()
  {
	  return _listenerID;
  }

  public void setListenerID(ChangeListenerID listenerID)
  {
	  _listenerID = listenerID;
  }
}
}
