package com.melsaro.topaz.cmdb.shared.change;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

import java.io.Serializable;

/**
 * A listener to the changes of one subsystem of one customer.
 */
public interface CmdbChangeListener extends Serializable
{
	ChangeListenerID getID();

	CmdbConstants.Subsystem getSubsystem();

	CmdbCustomerID getCustomerID();
}
