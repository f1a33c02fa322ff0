/*
 * Ties TQL result change listeners to the PQL_RESULT subsystem for one customer, through the
 * common CMDB change listener base.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.manage;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

abstract class AbstractTqlChangeListener
    extends AbstractCmdbChangeListener
{
    /**
     *Constructor.
     *@param customerID
     */
    AbstractTqlChangeListener(CmdbCustomerID customerID)
  {
    // The subsystem is fixed to PQL_RESULT here, so subclasses pass only the customer ID.
    super(CmdbConstants.Subsystem.PQL_RESULT, customerID);
  }

}
