package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

/**
 * Convertor which returns null for some property.
 */
public class RemovePropertyConvertor implements CmdbPropertyConvertor {
  
    /**
     * Does nothing.
     */
    public void init(BLECustomerContext customerContext) {}

    /**
     * Always returns null.
     * 
     * @param propertyToConvert not used.
     * @param cmdbData not used.
     * @return <code>null</code>
     */
    public Object convert(CmdbProperty propertyToConvert, CmdbData cmdbData) {
        // Returning null lets the caller drop the property value.
        return null;      
    }
}
