/*
 * Base for class-model change listeners: its package-private constructor always passes the
 * class-model subsystem constant upward, so only the customer ID differs between listeners.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.manage;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Inheritors of this class must be thread-safe!
 *
 */
abstract class AbstractClassModelChangeListener extends AbstractCmdbChangeListener {

    AbstractClassModelChangeListener(CmdbCustomerID customerID) {
        super(CmdbConstants.Subsystem.CLASS_MODEL, customerID);
    }
}
