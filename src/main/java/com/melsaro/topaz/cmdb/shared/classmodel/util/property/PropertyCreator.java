/*
 * Declares one operation that builds a CmdbProperty of a given type from a key and value.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.property;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

public interface PropertyCreator {
	CmdbProperty createProperty(CmdbType type, String key, Object value);
}
