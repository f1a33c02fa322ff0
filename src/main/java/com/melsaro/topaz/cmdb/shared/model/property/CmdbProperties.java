/*
 * Keyed set of CmdbProperty entries that can be added, looked up, removed and checked by key, with
 * a read-only iterator over them.
 */
package com.melsaro.topaz.cmdb.shared.model.property;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface CmdbProperties {
    public void add(CmdbProperty property);

    public boolean remove(String propertyKey);
    
    public CmdbProperty get(String propertyKey);
    
    public ReadOnlyIterator getPropertiesIterator();
    
    public boolean isEmpty();

    public int size();

    boolean contains(String propertyKey);
}
