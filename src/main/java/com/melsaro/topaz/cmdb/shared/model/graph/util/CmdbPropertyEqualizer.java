package com.melsaro.topaz.cmdb.shared.model.graph.util;

import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

/**
 * Decides equality of two properties under rules chosen by the implementation, which may differ
 * from equals.
 */
public interface CmdbPropertyEqualizer extends CmdbEqualizer {

    /**
     * Determine whether two CMDB property objects are considered equal.
     *
     * @param property1 the first CMDB property object.
     * @param property2 the second CMDB property object.
     * @return <code>true</code> if the objects are equal; <code>false</code> otherwise.
     */

    public boolean isEqual(CmdbProperty property1, CmdbProperty property2);
}
