/*
 * Marker type for raw Comparators that order CmdbAttribute objects.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.comparator;

import java.util.Comparator;

public interface CmdbAttributeComparator extends Comparator {
}
