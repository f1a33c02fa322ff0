/*
 * Serializable result entry for one pattern element whose contents are a CmdbObjects set.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

import java.io.Serializable;

public interface CmdbObjectResultEntry extends ObjectResultEntry, Serializable {
    public CmdbObjects getObjects();
}
