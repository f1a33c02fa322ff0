/*
 * Subscribes a single change listener on the base class's single JMS topic session. The
 * constructor validates and stores the handler, selector, listener ID and context, and passes the
 * ID's string form to the base class as subscriber ID. concreteStart creates a topic subscriber
 * filtered by the selector and attaches a listener that unpacks change messages and hands them to
 * the handler. concreteStopAndCleanJMSResources closes that subscriber and clears it.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesHandler;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TopicSubscriber;

class JMSChangesSubscriber extends AbstractSingleSessionJMSAdapter implements ChangesReceiver {

	/**
	 * Created lazily on first use in getConcreteLogger rather than at class load.
	 */
	private static Log _logger;
	private ChangesHandler _changesHandler;
	private TopicSubscriber _jmsReceiver;
	private String _selector;
	private ChangeListenerID _changeListenerID;
	private CmdbContext _context;

	JMSChangesSubscriber(ChangesHandler changesHandler, JMSEnvironment jmsEnvironment, ChangeListenerID listenerID,
			String selector, CmdbContext context) {
		super(jmsEnvironment, listenerID.toString());

		// A null handler or a null or empty selector throws IllegalArgumentException here, before
		// start is reached.
		setChangesReceiver(changesHandler);
		setSelector(selector);
		setChangeListenerID(listenerID);
		setContext(context);
	}

	protected String getConcreteDescription() {
		return "JMS changes receiver with selector [" + getSelector() + "]";
	}

	protected void concreteStopAndCleanJMSResources() {
		TopicSubscriber topicSubscriber = getJmsReceiver();

		if (topicSubscriber != null) {
			try {
				topicSubscriber.close();
			} catch (JMSException e) {
				getConcreteLogger().error(
						"problem occured during JMS receiver closure for subscriber [" + getSubscriberID() + "], details: " + e);
			} finally {
				// Cleared even when close fails, so a repeated stop finds null and does nothing.
				setJmsReceiver(null);
			}

		}

	}

	protected void concreteStart() throws JMSException {
		// Stored before the listener is attached so that stop can still close it if attaching
		// fails.
		TopicSubscriber topicSubscriber = getSession().createSubscriber(getTopic(), getSelector(), false);
		setJmsReceiver(topicSubscriber);

		JMSChangesListener jmsChangesListener = new JMSChangesListener(getChangesReceiver(), getChangeListenerID(),
				getSelector(), getContext().getCallerApplicationName());
		getJmsReceiver().setMessageListener(jmsChangesListener);
	}

	private CmdbContext getContext() {
		return _context;
	}

	private void setContext(CmdbContext context) {
		_context = context;
	}

	private ChangeListenerID getChangeListenerID() {
		return _changeListenerID;
	}

	private void setChangeListenerID(ChangeListenerID changeListenerID) {
		_changeListenerID = changeListenerID;
	}

	private ChangesHandler getChangesReceiver() {
		return _changesHandler;
	}

	public void setChangesReceiver(ChangesHandler changesHandler) {
		if (changesHandler == null) {
			throw new IllegalArgumentException("changes receiver is null !!!");
		}

		this._changesHandler = changesHandler;
	}

	protected TopicSubscriber getJmsReceiver() {
		return _jmsReceiver;
	}

	protected void setJmsReceiver(TopicSubscriber jmsReceiver) {
		this._jmsReceiver = jmsReceiver;
	}

	protected Log getConcreteLogger() {
		// Lazy initialisation; concurrent first calls may each create a logger, and either result
		// is used.
		if (_logger == null) {
			_logger = LogFactory.getEasyLog(JMSChangesSubscriber.class);
		}
		return _logger;
	}

	private String getSelector() {
		return _selector;
	}

	private void setSelector(String selector) {
		// A selector is mandatory here, so this subscriber always filters the topic.
		if (selector == null || selector.length() == 0) {
			throw new IllegalArgumentException("jms selector is null or empty !!!");
		}

		this._selector = selector;
	}

	/**
	 * Forwards each change message to the handler without timing the call.
	 */
	private static class JMSChangesListener implements MessageListener {
		private static Log _logger = LogFactory.getEasyLog(JMSChangesListener.class);
		ChangesHandler _changesHandler;
		String _subscriberID;
		String _selector;
		ChangeListenerID _changeListenerID;
		String _callerApplicationName;

		JMSChangesListener(ChangesHandler changesHandler, ChangeListenerID changeListenerID, String selector,
				String callerApplicationName) {
			setChangesReceiver(changesHandler);
			setChangeListenerID(changeListenerID);
			setSubscriberID(changeListenerID.toString());
			setSelector(selector);
			setCallerApplicationName(callerApplicationName);
		}

		public void onMessage(Message msg) {
			try {
				// A payload of any other type fails the cast with a RuntimeException that is
				// caught and logged below.
				JMSChangesMessage changesMessage = (JMSChangesMessage) ((ObjectMessage) msg).getObject();
				if (_logger.isDebugEnabled()) {
					_logger.debug("message with id: " + msg.getStringProperty("CMDB_MESSAGE_ID")
							+ " was received, number of changes: " + changesMessage.getCmdbChanges().size()
							+ " , subscriber's selector [" + getSelector() + "] , caller application ["
							+ getCallerApplicationName() + "] , subscriber ID: " + getSubscriberID());
				}

				// Handler exceptions are logged and swallowed, so the JMS provider never sees
				// them.
				getChangesReceiver().onChanges(changesMessage.getCmdbChanges(), getChangeListenerID());

			} catch (JMSException e) {
				_logger.error("error occured during receive of JMS message, details: " + e, e);
			} catch (RuntimeException e) {
				_logger.error("unknown runtime exception occured during receive of JMS message, details: " + e, e);
			}

		}

		private String getCallerApplicationName() {
			return _callerApplicationName;
		}

		private void setCallerApplicationName(String callerApplicationName) {
			_callerApplicationName = callerApplicationName;
		}

		private ChangeListenerID getChangeListenerID() {
			return _changeListenerID;
		}

		private void setChangeListenerID(ChangeListenerID changeListenerID) {
			_changeListenerID = changeListenerID;
		}

		private String getSubscriberID() {
			return _subscriberID;
		}

		private void setSubscriberID(String subscriberID) {
			// The listener ID's toString must be non-empty, since it is logged as the subscriber
			// ID.
			if (subscriberID == null || subscriberID.length() == 0) {
				throw new IllegalArgumentException("subscriber ID is null !!!");
			}
			_subscriberID = subscriberID;
		}

		private String getSelector() {
			return _selector;
		}

		private void setSelector(String selector) {
			_selector = selector;
		}

		private ChangesHandler getChangesReceiver() {
			return _changesHandler;
		}

		private void setChangesReceiver(ChangesHandler changesHandler) {
			_changesHandler = changesHandler;
		}
	}

}
