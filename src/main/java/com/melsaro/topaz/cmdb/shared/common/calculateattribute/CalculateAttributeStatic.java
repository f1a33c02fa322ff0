package com.melsaro.topaz.cmdb.shared.common.calculateattribute;

import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

/**
 * Calculates the calculated attributes of new CMDB objects and links from the class model.
 */
public interface CalculateAttributeStatic {

    /**
     * The given properties of a new instance of the class, with the values of the class's
     * calculated attributes added (or replaced).
     */
    CmdbProperties calculateAttributesOnCreate(String className, CmdbProperties properties);
}
