/*
 * Produces the TQL pattern and layout for a customer, using the given CMDB access.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;

public interface CmdbTQLBuilder
{
    CmdbTQLInfo getTQLInfo(BLECustomerContext customerContext, CmdbAccess cmdbAccess) throws BLEConfigurationException;
}
