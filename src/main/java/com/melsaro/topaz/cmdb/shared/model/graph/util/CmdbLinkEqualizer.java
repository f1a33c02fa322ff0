package com.melsaro.topaz.cmdb.shared.model.graph.util;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;

/**
 * Decides equality of two links under rules chosen by the implementation.
 */
public interface CmdbLinkEqualizer extends CmdbEqualizer {

    /**
     * Determine whether two CMDB link objects are considered equal.
     *
     * @param cmdbLink1 the first CMDB link object.
     * @param cmdbLink2 the second CMDB link object.
     * @return <code>true</code> if the objects are equal; <code>false</code> otherwise.
     */

    public boolean isEqual(CmdbLink cmdbLink1, CmdbLink cmdbLink2);
}
