/*
 * Keeps an ordered list of properties in which add replaces any entry with the same key, and
 * offers lookup, removal and membership tests by key through linear scans over the list.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

class CmdbPropertiesImpl extends ArrayList implements CmdbProperties
{
  public CmdbPropertiesImpl()
  {
  }

  /**
   * When a property with an equal key exists it is replaced in place, keeping its position;
   * otherwise the property is appended. A null property is rejected before any key is read.
   */
  public void add( CmdbProperty property )
  {
    if ( property == null )
    {
      throw new IllegalArgumentException( "Attempt to append null property " );
    }
    CmdbProperty p = null;
    for ( int i = 0; i < size(); i++ )
    {
      p = ( CmdbProperty ) get( i );
      if ( property.getKey().equals( p.getKey() ) )
      {
        set( i, property );
        return;
      }
    }
    super.add( property );
  }

  /**
   * Because get throws for an unknown key, removing a missing key raises NoSuchElementException
   * instead of returning false.
   */
  public boolean remove( String key )
  {
    return remove( get( key ) );
  }

  public CmdbProperty get( String key )
  {
    for ( int i = 0; i < size(); i++ )
    {
      CmdbProperty property = ( CmdbProperty ) get( i );
      if ( property.getKey().equals( key ) )
      {
        return property;
      }
    }
    throw new NoSuchElementException( "Property [key=" + key + "] doesn't exist in CmdbPropertiesImpl" );
  }

  public ReadOnlyIterator getPropertiesIterator()
  {
    if ( isEmpty() )
    {
      return EmptyIterator.getInstance();
    }
    return new ReadOnlyIteratorImpl( iterator() );
  }

  public boolean contains( String key )
  {
    for ( Iterator i = iterator(); i.hasNext(); )
    {
      CmdbProperty property = ( CmdbProperty ) i.next();
      if ( property.getKey().equals( key ) )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Equality ignores order: the sizes must match and every element of the other collection must be
   * contained here, so any Collection type can compare equal.
   */
  public boolean equals( Object o )
  {
    if ( !( o instanceof Collection ) )
    {
      return false;
    }

    Collection collection = ( Collection ) o;
    if ( size() != collection.size() )
    {
      return false;
    }

    return containsAll( collection );
  }

  /**
   * Uses only the size, which stays consistent with equals because equal collections must have the
   * same size.
   */
  public int hashCode()
  {
    return size();
  }

}
