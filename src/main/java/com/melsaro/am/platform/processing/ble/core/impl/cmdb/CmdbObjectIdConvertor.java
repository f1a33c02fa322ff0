/*
 * Turns a property's string value into a CMDB object id by restoring it through
 * CmdbObjectID.Factory. Empty values, and strings that fail to restore, give null.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

public class CmdbObjectIdConvertor implements CmdbPropertyConvertor
{
    public void init(BLECustomerContext customerContext)
    {
    }

    public Object convert(CmdbProperty propertyToConvert, CmdbData cmdbData)
    {
        if (propertyToConvert.isValueEmpty())
            return null;
        CmdbObjectID id = null;
        // A value that is not a String throws ClassCastException here, outside the try.
        String stringID = (String)propertyToConvert.getValue();
        try
        {
            // Any exception from restoring is swallowed and returned as null, so a malformed id
            // never propagates.
            id = CmdbObjectID.Factory.restoreObjectID(stringID);
        } catch (Exception ex)
        {
            id = null;
        }
        return id;
    }
}
