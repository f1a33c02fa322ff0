/*
 * Contract for a lifecycle-managed object holding many change subscribers, each added with
 * handler, selector and caller context and removed by listener ID.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesHandler;

public interface JMSMultipleSubcriber extends Lifecycle {
	void addSubscriber(ChangesHandler changesHandler, ChangeListenerID listenerID, String selctor, CmdbContext context);

	void removeSubscriber(ChangeListenerID listenerID);
}
