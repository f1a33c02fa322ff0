/*
 * Insert pattern of new property values; the persistor rebuilds its insert query only when the
 * cached clone differs, then binds valuesForBind().
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities;

import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;

import java.util.Enumeration;

public interface SaveEntityPattern extends EntityPattern
{
  boolean putNewPropertyValue(Object key, Object value);
  boolean hasNewValue(Object key);
  Enumeration values();
  Enumeration properties();
  Object propertyValue(Object key);
  InsertQuery toParamInsertQuery();
}
