/*
 * Creates new empty values collections for each list-capable property kind by instantiating the
 * nested Values class of the matching property implementation, so callers can fill a collection
 * before passing it to a property factory.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbBooleanPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbIntegerPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPatternIDPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

public class CmdbPropertyValuesFactory
{
  /**
   * Each call returns a new collection, so no two callers share one.
   */
  public static CmdbStringPropertyValues createCmdbStringPropertyValues()
  {
    return new CmdbStringsPropertyImpl.Values();
  }

  public static CmdbBooleanPropertyValues createCmdbBooleanPropertyValues()
  {
    return new CmdbBooleansPropertyImpl.Values();
  }

  public static CmdbIntegerPropertyValues createCmdbIntegerPropertyValues()
  {
    return new CmdbIntegersPropertyImpl.Values();
  }
  
  public static CmdbPatternIDPropertyValues createCmdbPatternIDPropertyValues()
  {
    return new CmdbPatternIDsPropertyImpl.Values();
  }
}
