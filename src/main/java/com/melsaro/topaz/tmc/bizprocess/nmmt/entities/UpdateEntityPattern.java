/*
 * Update pattern of changed property values; the persistor rebuilds its update query only when the
 * cached clone differs, then binds valuesForBind().
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities;

import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;

import java.util.Enumeration;

public interface UpdateEntityPattern extends EntityPattern
{
  boolean putNewPropertyValue(Object key, Object value);
  boolean hasNewValue(Object key);
  Enumeration values();
  Enumeration properties();
  Object propertyValue(Object key);
  UpdateQuery toParamUpdateQuery();
}
