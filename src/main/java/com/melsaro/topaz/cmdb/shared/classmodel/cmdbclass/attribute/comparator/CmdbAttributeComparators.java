/*
 * Holds one shared by-name attribute comparator; it has no fields, so it can be reused.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.comparator;

public class CmdbAttributeComparators {
    public static final CmdbAttributeComparator BY_NAME_COMPARATOR = new ByAttributeName();
}
