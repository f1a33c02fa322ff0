/*
 * Declares a collection of string keys that can be added, iterated read-only, tested for emptiness
 * and searched for one key.
 */
package com.melsaro.topaz.cmdb.shared.model.object.layout;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface ObjectLayout
{
	public void addKey(String key);
	public ReadOnlyIterator getKeysIterator();
	public boolean isEmpty();
	public boolean contains(String key);
}
