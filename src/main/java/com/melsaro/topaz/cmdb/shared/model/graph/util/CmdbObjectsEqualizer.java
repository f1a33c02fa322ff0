package com.melsaro.topaz.cmdb.shared.model.graph.util;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

/**
 * Decides equality of two object collections under rules chosen by the implementation.
 */
public interface CmdbObjectsEqualizer extends CmdbEqualizer {


    /**
     * Determine whether two CMDB objects objects are considered equal.
     *
     * @param objects1 the first CMDB objects.
     * @param objects2 the second CMDB objects.
     * @return <code>true</code> if the objects are equal; <code>false</code> otherwise.
     */

    public boolean isEqual(CmdbObjects objects1, CmdbObjects objects2);
}
