package com.melsaro.topaz.cmdb.shared.model.graph.util;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

/**
 * Decides equality of two objects under rules chosen by the implementation.
 */
public interface CmdbObjectEqualizer extends CmdbEqualizer {

    /**
     * Determine whether two CMDB objects are considered equal.
     *
     * @param cmdbObject1 the first CMDB object.
     * @param cmdbObject2 the second CMDB object.
     * @return <code>true</code> if the objects are equal; <code>false</code> otherwise.
     */

    public boolean isEqual(CmdbObject cmdbObject1, CmdbObject cmdbObject2);
}
