/*
 * Abstract key/value condition whose operation comes from the subclass. Equality, hashing and the
 * text form all combine key, value and operation.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher;

import com.melsaro.am.platform.processing.ble.Cachable;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.CommonObjectsPool;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.WeakObjectsPool;
import com.melsaro.am.platform.processing.ble.expression.Operation;

/**
 * A single key/value condition checked with an operation.
 * Key and value instances are taken from the shared objects pool.
 *
 */
public abstract class Selector implements Cachable
{
  private final String _key;
  private final Object _value;

  protected Selector(String key, Object value)
  {
    // Stores the instances the shared weak pool returns for the key and value instead of the
    // arguments themselves. Both fields are final, so they never change afterwards.
    CommonObjectsPool pool = WeakObjectsPool.getPool();
    this._key = (String)pool.getCachedInstance(key);
    this._value = pool.getCachedInstance(value);
  }

  public abstract Operation getOperation();

  public final String getKey()
  {
    return this._key;
  }

  public final Object getValue()
  {
    return this._value;
  }

  public final String toString()
  {
    return "'" + this._key + "' " + this.getOperation() + " '" + this._value + '\'';
  }

  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (!(o instanceof Selector)) return false;

    final Selector selector = (Selector)o;

    // The operation is compared with equals here, while SelectorUtil.isEquivalent compares it by
    // identity. A null value equals only another null value.
    if (!_key.equals(selector._key)) return false;
    if (_value != null ? !_value.equals(selector._value) : selector._value != null) return false;
    if (!getOperation().equals(selector.getOperation())) return false;

    return true;
  }

  public int hashCode()
  {
    // Mixes the same three fields as equals using factor 29, so equal selectors get equal hashes.
    int result;
    result = _key.hashCode();
    result = 29 * result + (_value != null ? _value.hashCode() : 0);
    result = 29 * result + getOperation().hashCode();
    return result;
  }
}
