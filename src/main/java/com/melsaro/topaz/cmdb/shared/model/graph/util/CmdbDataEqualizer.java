package com.melsaro.topaz.cmdb.shared.model.graph.util;

import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;

/**
 * Compares CmdbData values, which may be either objects or links, under rules chosen by the
 * implementation.
 */
public interface CmdbDataEqualizer extends CmdbEqualizer {

    /**
     * Determine whether two CMDB data objects (either an object or link) are considered equal.
     *
     * @param data1 the first CMDB data object.
     * @param data2 the second CMDB data object.
     * @return <code>true</code> if the data objects are equal; <code>false</code> otherwise.
     */
    public boolean isEqual(CmdbData data1, CmdbData data2);

}
