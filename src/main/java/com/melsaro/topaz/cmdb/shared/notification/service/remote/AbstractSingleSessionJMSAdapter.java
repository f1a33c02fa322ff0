/*
 * Multi-session adapter fixed at exactly one session. getSession() returns slot 0, which can be
 * read only once createSession has built the array and holds null after teardown.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;

import javax.jms.TopicSession;

public abstract class AbstractSingleSessionJMSAdapter extends AbstractMultiSessionJMSAdapter {

	protected AbstractSingleSessionJMSAdapter(JMSEnvironment jmsEnvironment, String subscriberID) {
		super(jmsEnvironment, subscriberID, 1);
	}

	protected TopicSession getSession() {
		return getSession(0);
	}
}
