package com.melsaro.topaz.cmdb.shared.model.graph.util;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;

/**
 * Decides equality of two link collections under rules chosen by the implementation.
 */
public interface CmdbLinksEqualizer extends CmdbEqualizer {

    /**
     * Determine whether two CMDB links objects are considered equal.
     *
     * @param links1 the first CMDB links objects.
     * @param links2 the second CMDB links objects.
     * @return <code>true</code> if the objects are equal; <code>false</code> otherwise.
     */

    public boolean isEqual(CmdbLinks links1, CmdbLinks links2);
}
