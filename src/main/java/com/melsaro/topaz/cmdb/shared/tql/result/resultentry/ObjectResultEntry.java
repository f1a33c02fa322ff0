/*
 * Result entry that can be asked whether it holds a given object id.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public interface ObjectResultEntry extends ResultEntry {
    public boolean contains(CmdbObjectID id);
}
