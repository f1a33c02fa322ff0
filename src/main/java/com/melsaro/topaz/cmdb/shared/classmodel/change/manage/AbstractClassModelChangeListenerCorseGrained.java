/*
 * Abstract base for coarse-grained class-model listeners; it joins the shared class-model base
 * with the coarse-grained interface and only forwards the customer ID upward.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.manage;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Inheritors of this class must be thread-safe!
 *
 */
public abstract class AbstractClassModelChangeListenerCorseGrained extends AbstractClassModelChangeListener implements CmdbClassModelChangeListenerCorseGrained {

    public AbstractClassModelChangeListenerCorseGrained(CmdbCustomerID customerID) {
        super(customerID);
    }
}
