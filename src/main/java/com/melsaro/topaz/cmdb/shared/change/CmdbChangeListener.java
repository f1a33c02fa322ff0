package com.melsaro.topaz.cmdb.shared.change;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

import java.io.Serializable;

/**
 * A listener to the changes of one subsystem of one customer; it is started up when registered
 * and shut down when unregistered.
 */
public interface CmdbChangeListener extends Serializable, Lifecycle
{
	/**
	 * AbstractCmdbChangeListener bases equals and hashCode on this id, so it must not change.
	 */
	ChangeListenerID getID();

	CmdbConstants.Subsystem getSubsystem();

	CmdbCustomerID getCustomerID();
}
