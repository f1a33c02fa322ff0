/*
 * Defines a list property of pattern IDs whose value is a Values collection, a typed view over the
 * shared property-values base class. The property reports the string list type, and the nested
 * Values narrows add, remove and addAll to pattern IDs by delegating each call to the base
 * collection.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPatternIDPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

import java.util.Collection;

class CmdbPatternIDsPropertyImpl extends AbstractCmdbListProperty
{
  public CmdbPatternIDsPropertyImpl()
  {
  }

  public CmdbPatternIDsPropertyImpl( String key, CmdbPatternIDPropertyValues value )
  {
    super( key, value );
  }

  public CmdbType getType()
  {
    return CmdbSimpleTypes.CmdbStringList;
  }

  /**
   * Stores the given object as the value unchanged, with no parsing from a string form.
   */
  protected void setValueString( Object object )
  {
    setValue( object );
  }

  static class Values extends AbstractCmdbPropertyValues implements CmdbPatternIDPropertyValues
  {
    public Values()
    {
    }
    
    public boolean add( CmdbPatternID o )
    {
      return super.add( o );
    }
    
    public boolean remove( CmdbPatternID s )
    {
      return super.remove( s );
    }
    
    public boolean addAll( CmdbPatternIDPropertyValues cmdbPatternIDPropertyValues )
    {
      return super.addAll( ( Collection ) cmdbPatternIDPropertyValues );
    }
  }
}
