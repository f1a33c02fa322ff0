/*
 * Contract for building a ChangesReceiver from a changes handler, a listener ID, a message
 * selector string and a CMDB context.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesHandler;

public interface JMSChangesPublisherSubscriberFactory {
	public ChangesReceiver createSubscriber(ChangesHandler handler, ChangeListenerID listenerID, String selector, CmdbContext context);
}
