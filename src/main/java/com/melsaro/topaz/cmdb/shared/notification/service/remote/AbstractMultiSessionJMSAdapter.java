/*
 * Gives the adapter a fixed number of non-transacted, auto-acknowledge topic sessions, from 1 to
 * MAX_SESSIONS_NUM, all on the base class's connection. The array is created anew on each
 * createSession call, and on teardown its slots are closed and set to null while the array itself
 * is kept.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;

import javax.jms.JMSException;
import javax.jms.TopicSession;

public abstract class AbstractMultiSessionJMSAdapter extends AbstractJMSAdapter {

	/**
	 * Upper bound checked in setSessionsNum; for example 0 or 101 sessions throw
	 * IllegalArgumentException.
	 */
	private static int MAX_SESSIONS_NUM = 100;

	private TopicSession[] _sessions;
	private int _sessionsNum;

    protected AbstractMultiSessionJMSAdapter(JMSEnvironment jmsEnvironment, String subscriberID, int numberOfSessions) {
		super(jmsEnvironment, subscriberID);
		setSessionsNum(numberOfSessions);
	}

    /**
     * If creating session 3 of 5 fails, slots 3 and 4 stay null, and teardown skips them through
     * the null check in closeSession.
     */
    protected void createSession() throws JMSException {
    	setSessions(new TopicSession[getSessionsNum()]);
    	for (int i = 0; i < getSessionsNum(); i++) {
			setSession(i, createOneSession());
		}
    }

	private TopicSession createOneSession() throws JMSException {
		return getConn().createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
	}

    protected void closeAndCleanSession() {
        // sessions are not created yet when the connection could not be opened
        if (getSessions() == null) {
            return;
        }
        // Each slot is closed on its own. A close error is ignored and the slot is still set to
        // null, so one bad session does not stop the others from closing.
        for (int i = 0; i < getSessionsNum(); i++) {
            try {
                closeSession(getSession(i));
            }
            catch (JMSException e) {
            }
            finally {
                setSession(i, null);
            }
    	}
    }

    private void closeSession(TopicSession topicSession) throws JMSException {
    	if (topicSession != null) {
        	topicSession.close();
    	}
	}

	TopicSession getSession(int sessionIndex) {
    	return getSessions()[sessionIndex];
    }

	void setSession(int sessionIndex, TopicSession session) {
        getSessions()[sessionIndex] = session;
    }

    protected TopicSession[] getSessions() {
        return _sessions;
    }

	private void setSessions(TopicSession[] sessions) {
        _sessions = sessions;
    }

	private int getSessionsNum() {
		return _sessionsNum;
	}

	private void setSessionsNum(int sessionsNum) {
		if (sessionsNum < 1 || sessionsNum > MAX_SESSIONS_NUM) {
			throw new IllegalArgumentException(new StringBuffer().append("illegal number of sessions - less than 1 or greater than ").append(MAX_SESSIONS_NUM).toString());
		}
		_sessionsNum = sessionsNum;
	}
}
