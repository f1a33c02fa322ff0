package com.melsaro.topaz.cmdb.shared.model.change.manage;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;

import java.util.Map;

/**
 * Base of the data model listeners of one customer. Inheritors of this class must be thread-safe!
 */
public abstract class AbstractModelChangeListenerFineGrained extends AbstractCmdbChangeListener implements ModelChangeListenerFineGrained
{
	public AbstractModelChangeListenerFineGrained(CmdbCustomerID customerID)
	{
		// Binds the listener to the data model subsystem and to this one customer.
		super(CmdbConstants.Subsystem.MODEL, customerID);
	}

	/**
	 * The same removal also arrives through onRemoveLinks(CmdbLinks); a listener that needs the
	 * class names of the removed objects overrides this one.
	 */
	public void onRemoveLinks(CmdbLinks removedLinks, Map objectIDToClassName)
	{
	}
}
