/*
 * Select pattern whose required, order and lookup properties become a parameterised select query,
 * with result columns mapped back to properties.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities;

import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;

import java.util.Enumeration;

public interface LookupEntityPattern extends ConditionalEntityPattern
{
  void addRequiredProperty(Object key);
  void addAllProperties();
  void addOrderProperty(Object key);
  Enumeration orderProperties();
  Enumeration requiredProperties();
  Enumeration requiredFields();
  boolean removeOrderProperty(Object prop);
  SelectQuery toParamSelectQuery();
  boolean hasRequiredProps();
  boolean isRequired(Object key);
  boolean isEmpty();
  Enumeration tables();
  /**
   * PropIdx.rebuild calls this per column name; null leaves that column unindexed.
   */
  Object getColumnProperty(String columnName);
}
