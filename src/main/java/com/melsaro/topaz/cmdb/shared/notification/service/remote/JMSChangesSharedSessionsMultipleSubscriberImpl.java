/*
 * Spreads change subscribers over a fixed pool of JMS topic sessions, with each application given
 * its own block of sessions. The constructor sums the per-application session counts so the base
 * class creates that many sessions. It then gives each application, keyed by the first 8
 * characters of its name, a contiguous range of indexes into that pool. addSubscriber picks the
 * next session in the caller's range in turn, creates a topic subscriber there whose listener
 * forwards change payloads to the handler, and records it by listener ID. removeSubscriber and
 * stop close and drop those recorded subscribers.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.notification.exception.NotificationRuntimeException;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesHandler;
import com.melsaro.topaz.cmdb.shared.util.Stopper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class JMSChangesSharedSessionsMultipleSubscriberImpl extends AbstractMultiSessionJMSAdapter implements
		JMSMultipleSubcriber {

	private static Log _logger = LogFactory.getEasyLog(JMSChangesSharedSessionsMultipleSubscriberImpl.class);
	/**
	 * Truncated application name to SessionRange; built once in the constructor and only read
	 * afterwards, though each lookup advances the range's cursor.
	 */
	private Map _sessionAppRange;
	/**
	 * Listener ID to the TopicSubscriber created for it; put replaces any entry already stored
	 * under the same ID.
	 */
	private Map _subscribers;

	public JMSChangesSharedSessionsMultipleSubscriberImpl(JMSEnvironment jmsEnvironment, Map sessionsPerApplication) {
		// The session total must be computed in a static call because no instance exists yet; with
		// {A=2, B=3} the base class gets 5 sessions, indexed 0..4, which the ranges built next
		// partition exactly.
		super(jmsEnvironment, "N/A", countNumberOfSessions(sessionsPerApplication));
		createSessionApplicationRange(sessionsPerApplication);
		setSubscribers(new HashMap());
	}

	public void addSubscriber(ChangesHandler changesHandler, ChangeListenerID listenerID, String selctor,
			CmdbContext context) {
		// The caller name is truncated the same way as the range keys so the lookup matches; an
		// application with no range makes getSessionIndex throw before any session is touched.
		int sessionIndex = getSessionIndex(getApplicationName(context.getCallerApplicationName()), listenerID);
		TopicSession topicSession = getSession(sessionIndex);
		try {
			TopicSubscriber topicSubscriber = registerSubscriberInSession(topicSession, changesHandler, listenerID,
					selctor, context);
			// Recorded only after registration succeeds, so a JMSException leaves nothing in the
			// map to close later.
			saveTopicSubscriber(listenerID, topicSubscriber);

			getConcreteLogger().info(
					"listener with id [" + listenerID + "] with selector [" + selctor + "] was subscribed to session number "
							+ sessionIndex + " ,context [" + context + "]");
		} catch (JMSException e) {
			String errorMsg = "cannot subscribe listener [" + listenerID + "] , selector [" + selctor + "] context: " + context;
			getConcreteLogger().fatal(errorMsg, e);
			// The checked JMSException is wrapped in an unchecked exception, which the interface
			// method signature requires.
			throw new NotificationRuntimeException(errorMsg, e);
		}

	}

	/**
	 * Unknown IDs are tolerated: nothing is closed, but the unsubscribe message is still logged.
	 */
	public void removeSubscriber(ChangeListenerID listenerID) {
		removeTopicSubscriber(listenerID);
		getConcreteLogger().info("listener with id [" + listenerID + "] was unsubscribed from session");
	}

	/**
	 * Sessions already exist by this point; starting only reports how many there are.
	 */
	protected void concreteStart() throws JMSException {
		getConcreteLogger().info(
				"JMSChangesSharedSessionsMultipleSubscriber is started up properly with " + getSessions().length
						+ " sessions ");
	}

	protected void concreteStopAndCleanJMSResources() {
		// iterate over a copy, removeSubscriber modifies the subscribers map
		Set keys = new HashSet(getSubscribers().keySet());
		for (Iterator keysItr = keys.iterator(); keysItr.hasNext();) {
			ChangeListenerID listenerID = (ChangeListenerID) keysItr.next();
			// Each call also closes the subscriber, and close errors are only logged, so one
			// failure does not stop the loop.
			removeSubscriber(listenerID);
		}
	}

	protected String getConcreteDescription() {
		return "JMS changes receiver with shared sessions ";
	}

	private TopicSubscriber registerSubscriberInSession(TopicSession topicSession, ChangesHandler changesHandler,
			ChangeListenerID listenerID, String selctor, CmdbContext context) throws JMSException {

		// A false noLocal flag means messages published on this same connection are still
		// delivered to this subscriber.
		TopicSubscriber topicSubscriber = topicSession.createSubscriber(getTopic(), selctor, false);
		JMSChangesListener jmsChangesListener = new JMSChangesListener(changesHandler, listenerID, selctor, context
				.getCallerApplicationName());
		// Under JMS, delivery to the listener is asynchronous once the connection is started.
		topicSubscriber.setMessageListener(jmsChangesListener);

		return topicSubscriber;
	}

	private void saveTopicSubscriber(ChangeListenerID listenerID, TopicSubscriber topicSubscriber) {
		getSubscribers().put(listenerID, topicSubscriber);
	}

	private void removeTopicSubscriber(ChangeListenerID listenerID) {
		TopicSubscriber topicSubscriber = (TopicSubscriber) getSubscribers().remove(listenerID);

		// Null when the ID was never saved or was already removed.
		if (topicSubscriber != null) {
			closeTopicSubscriber(topicSubscriber);
		}
	}

	private void closeTopicSubscriber(TopicSubscriber topicSubscriber) {
		if (topicSubscriber != null) {
			try {
				topicSubscriber.close();
			} catch (JMSException e) {
				// Logged rather than rethrown so removal and stop continue; the subscriber is
				// already out of the map at this point.
				getConcreteLogger().error(
						"problem occured during JMS receiver closure for subscriber [" + getSubscriberID() + "], details: " + e);
			}
		}
	}

	/**
	 * Returns a session index from the caller's range, cycling through it so listeners of one
	 * application spread evenly over its sessions.
	 */
	private int getSessionIndex(String callerApplication, ChangeListenerID listenerID) {
		SessionRange sessionRange = (SessionRange) getSessionAppRange().get(callerApplication);

		if (sessionRange == null) {
			String errorMsg = "cannot register listener with id [" + listenerID + " ] , caller application with name "
					+ callerApplication + " doesn't exist";

			getConcreteLogger().error(errorMsg);
			throw new NotificationRuntimeException(errorMsg);
		}

		// Each call moves the range's cursor, so consecutive registrations from one application
		// land on different sessions.
		return sessionRange.getNextSession();
	}

	protected Log getConcreteLogger() {
		return _logger;
	}

	private Map getSubscribers() {
		return _subscribers;
	}

	private void setSubscribers(Map subscribers) {
		_subscribers = subscribers;
	}

	private Map getSessionAppRange() {
		return _sessionAppRange;
	}

	private void setSessionAppRange(Map sessionAppRange) {
		_sessionAppRange = sessionAppRange;
	}

	/**
	 * Ranges are assigned in the key set's iteration order; with A=2 then B=3, A gets 0..1 and B
	 * gets 2..4, and the end index of each range is inclusive.
	 */
	private void createSessionApplicationRange(Map sessionsForApplication) {
		StringBuffer sb = new StringBuffer("list of applications and session sharing: \n");

		if (sessionsForApplication == null || sessionsForApplication.size() == 0) {
			throw new IllegalArgumentException("map of sessions per application is null or empty");
		}

		int currentSessionIndex = 0;
		Map sessionAppRange = new HashMap();
		Set keys = sessionsForApplication.keySet();
		for (Iterator keysItr = keys.iterator(); keysItr.hasNext();) {
			String appName = (String) keysItr.next();
			Integer numOfSessions = (Integer) sessionsForApplication.get(appName);
			SessionRange sessionRange = new SessionRange(currentSessionIndex, currentSessionIndex + numOfSessions.intValue()
					- 1);
			// Names sharing their first 8 characters collapse to one key, and the later put
			// replaces the earlier range.
			sessionAppRange.put(getApplicationName(appName), sessionRange);
			sb.append("application name: ").append(appName).append(" start session: ").append(sessionRange.getStartIndex())
					.append(", end session: ").append(sessionRange.getEndIndex()).append("\n");
			// Moves the start of the next range past this application's sessions, so the ranges
			// never overlap.
			currentSessionIndex += numOfSessions.intValue();
		}

		setSessionAppRange(sessionAppRange);
		if (getConcreteLogger().isDebugEnabled()) {
			getConcreteLogger().debug(sb.toString());
		}
	}

	private String getApplicationName(String realApplicationName) {

		// "ABCDEFGHIJ" becomes "ABCDEFGH"; names of 8 characters or fewer are kept whole.
		int endIndex = (realApplicationName.length() > 8) ? 8 : realApplicationName.length();
		// take only 8 chars from application name
		return realApplicationName.substring(0, endIndex);
	}

	/**
	 * Rejects a null or sub-1 count per application before any session is created; the sum is the
	 * size of the session pool.
	 */
	private static int countNumberOfSessions(Map sessionsForApplication) {
		int sessionCount = 0;

		Set keys = sessionsForApplication.keySet();

		for (Iterator keysItr = keys.iterator(); keysItr.hasNext();) {
			String appName = (String) keysItr.next();
			Integer numOfSessions = (Integer) sessionsForApplication.get(appName);

			if (numOfSessions == null) {
				throw new IllegalArgumentException("application with name " + appName + " has null number if sessions");
			}

			if (numOfSessions.intValue() < 1) {
				throw new IllegalArgumentException("application with name " + appName + " has less than 1 number of sessions");
			}

			sessionCount += numOfSessions.intValue();
		}

		return sessionCount;
	}

	/**
	 * One listener is created per subscriber; it carries the subscriber's identity only for
	 * logging and for passing the listener ID on to the handler.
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
				// A message that is not an ObjectMessage holding a JMSChangesMessage fails its
				// cast with a RuntimeException, which the catch below logs.
				JMSChangesMessage changesMessage = (JMSChangesMessage) ((ObjectMessage) msg).getObject();
				if (_logger.isDebugEnabled()) {
					_logger.debug("message with id: " + msg.getStringProperty("CMDB_MESSAGE_ID")
							+ " was received, number of changes: " + changesMessage.getCmdbChanges().size()
							+ " , subscriber's selector [" + getSelector() + "] , caller application ["
							+ getCallerApplicationName() + "] , subscriber ID: " + getSubscriberID());
				}

				// The timer covers only the handler call, not the unpacking of the message.
				Stopper stopper = (new Stopper()).start();

				getChangesReceiver().onChanges(changesMessage.getCmdbChanges(), getChangeListenerID());

				long elapsedTime = stopper.elapsedTime();

				if (_logger.isDebugEnabled()) {
					_logger.debug(elapsedTime + " [ms] took to publish message with id: "
							+ msg.getStringProperty("CMDB_MESSAGE_ID"));
				}

			} catch (JMSException e) {
				// JMS and runtime errors are logged and swallowed, so onMessage never throws back
				// to the provider.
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
			// The listener ID's toString must be non-empty, since it serves as the subscriber ID
			// in log lines.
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

	/**
	 * Inclusive session index range with a cursor that cycles from start to end and back.
	 */
	private static class SessionRange {
		int _startIndex;
		int _endIndex;
		int _nextIndex;

		public SessionRange(int startIndex, int endIndex) {
			setStartIndex(startIndex);
			setEndIndex(endIndex);
			setNextIndex(getStartIndex());

		}

		/**
		 * For range 2..4, successive calls return 2, 3, 4, 2, 3, and so on; a range of one session
		 * always returns its start.
		 */
		public int getNextSession() {
			int currentIndex = _nextIndex;

			int nextIndex = getNextIndex() + 1;

			// Wraps to the start once the cursor passes the inclusive end.
			if (nextIndex > getEndIndex()) {
				nextIndex = getStartIndex();
			}

			setNextIndex(nextIndex);

			return currentIndex;
		}

		private int getStartIndex() {
			return _startIndex;
		}

		private void setStartIndex(int startIndex) {
			_startIndex = startIndex;
		}

		private int getEndIndex() {
			return _endIndex;
		}

		private void setEndIndex(int endIndex) {
			_endIndex = endIndex;
		}

		private int getNextIndex() {
			return _nextIndex;
		}

		private void setNextIndex(int nextIndex) {
			_nextIndex = nextIndex;
		}
	}

}
