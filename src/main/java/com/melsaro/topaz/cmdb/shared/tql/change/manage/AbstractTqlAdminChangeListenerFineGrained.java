package com.melsaro.topaz.cmdb.shared.tql.change.manage;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Abstract TQL admin change listener fine grained implementation that implements the CmdbTqlAdminChangeListenerFineGrained.
 */
public abstract class AbstractTqlAdminChangeListenerFineGrained
    extends AbstractTqlAdminChangeListener
    implements CmdbTqlAdminChangeListenerFineGrained
{
  /**
   *Constructor.
   *@param customerID
   */
  public AbstractTqlAdminChangeListenerFineGrained(CmdbCustomerID customerID)
  {
    // Only the customer varies here; the subsystem is fixed to PQL_ADMIN by the parent, so
    // fine-grained admin listeners share that channel.
    super(customerID);
  }
}
