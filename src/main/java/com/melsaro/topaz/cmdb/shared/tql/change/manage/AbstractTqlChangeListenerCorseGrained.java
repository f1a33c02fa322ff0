package com.melsaro.topaz.cmdb.shared.tql.change.manage;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Abstract TQL business logic coarse-grain change listener abstract implementation.
 */
public abstract class AbstractTqlChangeListenerCorseGrained
    extends AbstractTqlChangeListener
    implements CmdbTqlChangeListenerCorseGrained
{
  /**
   *Constructor.
   *@param customerID
   */
  public AbstractTqlChangeListenerCorseGrained(CmdbCustomerID customerID)
  {
    // Only the customer varies; the parent fixes the subsystem to PQL_RESULT for coarse-grained
    // result listeners.
    super(customerID);
  }

}
