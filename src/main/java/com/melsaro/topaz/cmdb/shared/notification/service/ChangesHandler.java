/*
 * Receives change batches tagged with either the subsystem they came from or a listener ID; it is
 * serializable and carries the Lifecycle start and stop calls.
 */
package com.melsaro.topaz.cmdb.shared.notification.service;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;

import java.io.Serializable;

public interface ChangesHandler extends Serializable, Lifecycle {

	void onChanges(CmdbChanges changes, CmdbConstants.Subsystem srcSubsystem);
	void onChanges(CmdbChanges changes, ChangeListenerID srcListenerID);


}
