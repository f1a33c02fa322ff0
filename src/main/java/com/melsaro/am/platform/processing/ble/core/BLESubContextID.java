/*
 * Identifies a sub-context by three values read through getters: a TrinityContextID, a CMDB object
 * ID and an integer task ID.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public interface BLESubContextID
{
    public TrinityContextID getContextID();

    public CmdbObjectID getCMDBObjectID();

    public int getTaskID();

}
