/*
 * Contract for delivering a batch of changes to listeners held in a container, either to all
 * listeners of a source subsystem or to the one listener with a given ID.
 */
package com.melsaro.topaz.cmdb.shared.notification.service;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenersContainer;

public interface ChangesDispatcher {

	void dispatch(CmdbChanges changes, CmdbConstants.Subsystem subsystem, ListenersContainer container);
	void dispatch(CmdbChanges changes, ChangeListenerID changeListenerID, ListenersContainer container);


}
