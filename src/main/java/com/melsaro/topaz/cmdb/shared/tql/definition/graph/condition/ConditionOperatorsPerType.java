/*
 * Contract for listing which condition operators apply to a given type, returned as a read-only
 * iterator.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface ConditionOperatorsPerType {
  public ReadOnlyIterator getOperatorsPerType(CmdbType type);
}
