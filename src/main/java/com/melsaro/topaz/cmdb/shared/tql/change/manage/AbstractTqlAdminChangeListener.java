/*
 * Ties TQL admin change listeners to the PQL_ADMIN subsystem for one customer, through the common
 * CMDB change listener base.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.manage;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

abstract class AbstractTqlAdminChangeListener
    extends AbstractCmdbChangeListener
{
  /**
   *Constructor.
   *@param customerID
   */
  AbstractTqlAdminChangeListener(CmdbCustomerID customerID)
  {
    // The subsystem is fixed here, so subclasses supply only the customer ID.
    super(CmdbConstants.Subsystem.PQL_ADMIN, customerID);
  }
}
