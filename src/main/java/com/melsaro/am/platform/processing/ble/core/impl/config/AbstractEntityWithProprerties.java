/*
 * Gives each entity a type string and a set of named properties, kept as one flat Object array of
 * key/value pairs rather than a map. setProperties rebuilds the array from a map, setProperty and
 * removeProperty edit one pair, and changeProperties merges through a map copy. Null values are
 * never stored: they are stripped or turned into removals. A null key is replaced by a private
 * sentinel. Every stored value passes through the shared WeakObjectsPool.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config;

import com.melsaro.am.platform.processing.ble.core.EntityWithProperties;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.WeakObjectsPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractEntityWithProprerties implements EntityWithProperties
  {

	/**
	 * Stands in for a null key, so stored keys are never null and the lookup loops can always call
	 * equals on the stored key.
	 */
	private static final Object NULL_KEY;

	static
		{
		NULL_KEY = new Object();
		}

	private final String _type;
	// Key/value pairs stored flat: key at an even index, its value at the next index.
	private Object[] _properties;

	protected AbstractEntityWithProprerties( String type )
		{
		_type = type;
		}

	/**
	 * Null-valued entries are removed from the passed map itself, so the caller's map is changed.
	 * A null or empty map, or one holding only null values, leaves _properties null.
	 */
	public void setProperties( Map properties )
		{
		removeNullProperties( properties );
		if ( properties != null && !properties.isEmpty() )
			{
			// The size is read after nulls are stripped, so every slot gets filled; three entries
			// give six slots.
			_properties = new Object[properties.size() * 2];
			int idx = 0;
			for ( Iterator entries = properties.entrySet().iterator(); entries.hasNext(); )
				{
				Map.Entry entry = ( Map.Entry ) entries.next();
				Object key = maskNULL( entry.getKey() );
				Object value = entry.getValue();
				setProperty( _properties, idx, key, value );
				idx += 2;
				}
			}
		else
			{
			_properties = null;
			}
		}

	private static Object maskNULL( Object key )
		{
		return key == null ? NULL_KEY : key;
		}

	/**
	 * Linear scan over the even (key) slots; returns null both for an absent key and when no
	 * properties exist.
	 */
	public Object getProperty( String name )
		{
		if ( _properties != null )
			{
			Object key = maskNULL( name );
			for ( int i = 0; i < _properties.length; i += 2 )
				{
				if ( _properties[i].equals( key ) )
					{
					return _properties[i + 1];
					}
				}
			}
		return null;
		}

	public Object removeProperty( String name )
		{
		Object ret = null;
		Object key = maskNULL( name );
		int idx = 0;
		if ( _properties != null )
			{
			int length = _properties.length;
			// The empty loop body only steps idx two slots at a time until it finds the key or
			// passes the end.
			for ( ; idx < length && !_properties[idx].equals( key ); idx += 2 )
				;
			if ( idx < length )
				{
				ret = _properties[idx + 1];
				// Example: length 6 with the key at idx 2 gives a new array of 4; slots 0–1 are
				// copied, then slots 4–5 move to 2–3.
				if ( length == 2 )
					{
					_properties = null;
					}
				else
					{
					Object[] properties = new Object[length - 2];
					if ( idx > 0 )
						{
						System.arraycopy( _properties, 0, properties, 0, idx );
						}
					if ( idx < length - 2 )
						{
						System.arraycopy( _properties, idx + 2, properties, idx, length - idx - 2 );
						}
					_properties = properties;
					}
				}
			}
		return ret;
		}

	/**
	 * Works on a fresh map copy, so a null value in changedProperties is stripped by setProperties
	 * and that key ends up removed; the caller's map is left as it is.
	 */
	public void changeProperties( Map changedProperties )
		{
		Map currentProperties = getPropertiesAsMap();
		currentProperties.putAll( changedProperties );
		setProperties( currentProperties );
		}

	/**
	 * A null value becomes a removal, so no null is ever stored. The previous value is returned,
	 * or null if the key was new.
	 */
	public Object setProperty( String name, Object value )
		{
		if ( value == null )
			{
			return removeProperty( name );
			}
		int idx = 0;
		Object ret = null;
		Object key = maskNULL( name );
		if ( _properties != null )
			{
			int length = _properties.length;
			for ( ; idx < length && !_properties[idx].equals( key ); idx += 2 )
				;
			if ( idx < length )
				{
				ret = _properties[idx + 1];
				setProperty( _properties, idx, key, value );
				}
			else
				{
				// The array grows by exactly one pair for each new key.
				Object[] properties = new Object[length + 2];
				System.arraycopy( _properties, 0, properties, 0, length );
				setProperty( properties, length, key, value );
				_properties = properties;
				}
			}
		else
			{
			_properties = new Object[2];
			setProperty( _properties, 0, key, value );
			}
		return ret;
		}

	public Map getProperties()
		{
		return getPropertiesAsMap();
		}

	/**
	 * Keys are put as stored, so a null key shows up as the sentinel object rather than as null.
	 */
	private Map getPropertiesAsMap()
		{
		Map currentProperties = new HashMap();
		if ( _properties != null )
			{
			int length = _properties.length;
			for ( int i = 0; i < length; i += 2 )
				{
				currentProperties.put( _properties[i], _properties[i + 1] );
				}
			}
		return currentProperties;
		}

	/**
	 * The value stored is whatever WeakObjectsPool.getCachedInstance returns for it; both the bulk
	 * path and the single-property path go through here.
	 */
	private static void setProperty( Object[] storage, int idx, Object key, Object value )
		{
		storage[idx] = key;
		storage[idx + 1] = WeakObjectsPool.getPool().getCachedInstance( value );
		}

	public String getType()
		{
		return _type;
		}

	private void removeNullProperties( Map properties )
		{
		if ( properties == null )
			{
			return;
			}
		for ( Iterator entries = properties.entrySet().iterator(); entries.hasNext(); )
			{
			Map.Entry entry = ( Map.Entry ) entries.next();
			if ( entry.getValue() == null )
				{
				entries.remove();
				}
			}
		}

  }
