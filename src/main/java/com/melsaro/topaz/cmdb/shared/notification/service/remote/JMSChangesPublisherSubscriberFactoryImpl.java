/*
 * Builds JMSChangesSubscriber receivers. Every subscriber it creates gets the same JMSEnvironment
 * held by this factory, along with the caller's handler, listener ID, selector and context.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesHandler;

class JMSChangesPublisherSubscriberFactoryImpl implements JMSChangesPublisherSubscriberFactory {

	private JMSEnvironment _jmsEnvironment;

	public JMSChangesPublisherSubscriberFactoryImpl(JMSEnvironment jmsEnvironment) {
		setJmsEnvironment(jmsEnvironment);
	}

	public ChangesReceiver createSubscriber(ChangesHandler handler, ChangeListenerID listenerID, String selector, CmdbContext context) {
		return new JMSChangesSubscriber(handler, getJmsEnvironment(), listenerID, selector, context);
	}

	private JMSEnvironment getJmsEnvironment() {
        return _jmsEnvironment;
    }

    private void setJmsEnvironment(JMSEnvironment jmsEnvironment) {
        // A null environment is replaced by a default-constructed JMSEnvironment, so
        // createSubscriber never passes null to the subscriber.
        if (jmsEnvironment == null) {
            jmsEnvironment = new JMSEnvironment();
        }
        _jmsEnvironment = jmsEnvironment;
    }

}
