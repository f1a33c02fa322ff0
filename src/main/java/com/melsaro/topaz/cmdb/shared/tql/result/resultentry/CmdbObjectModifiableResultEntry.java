/*
 * Object result entry that can change after creation: single objects or a whole CmdbObjects set
 * can be added, and objects removed by id.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public interface CmdbObjectModifiableResultEntry extends CmdbObjectResultEntry {
    public void add(CmdbObject obj);
    public void add(CmdbObjects obj);
    public void remove(CmdbObjectID cmdbObjectID);
}
