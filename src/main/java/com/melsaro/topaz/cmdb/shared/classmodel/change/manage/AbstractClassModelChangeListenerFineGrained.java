/*
 * Abstract base for fine-grained class-model listeners; it joins the shared class-model base with
 * the fine-grained callbacks and only forwards the customer ID upward.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.manage;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Inheritors of this class must be thread-safe!
 *
 */
public abstract class AbstractClassModelChangeListenerFineGrained extends AbstractClassModelChangeListener implements CmdbClassModelChangeListenerFineGrained {

    public AbstractClassModelChangeListenerFineGrained(CmdbCustomerID customerID) {
        super(customerID);
    }
}
