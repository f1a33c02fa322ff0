/*
 * Converts one CMDB property of a data item into the value used in the properties map; init runs
 * once, before any conversion.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

public interface CmdbPropertyConvertor
{
    void init(BLECustomerContext customerContext);

    Object convert(CmdbProperty propertyToConvert, CmdbData cmdbData);
}
