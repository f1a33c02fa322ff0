package com.melsaro.topaz.cmdb.shared.tql.change.manage;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Abstract TQL admin change listener corse grained implementation that implements the CmdbTqlAdminChangeListenerCorseGrained.
 */
public abstract class AbstractTqlAdminChangeListenerCorseGrained
    extends AbstractTqlAdminChangeListener
    implements CmdbTqlAdminChangeListenerCorseGrained
{
  /**
   *Constructor.
   *@param customerID
   */
  protected AbstractTqlAdminChangeListenerCorseGrained(CmdbCustomerID customerID)
  {
    // Only the customer varies here; the subsystem is fixed to PQL_ADMIN by the parent, so
    // coarse-grained admin listeners share that channel.
    super(customerID);
  }
}
