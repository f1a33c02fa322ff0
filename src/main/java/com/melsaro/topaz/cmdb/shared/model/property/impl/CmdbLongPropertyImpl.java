/*
 * Holds a key and a Long value through the shared base constructor and reports the simple long
 * type for every instance.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

class CmdbLongPropertyImpl extends AbstractCmdbProperty
{
  public CmdbLongPropertyImpl( String key, Long value )
  {
    super( key, value );
  }

  public CmdbType getType()
  {
    return CmdbSimpleTypes.CmdbLong;
  }

}
