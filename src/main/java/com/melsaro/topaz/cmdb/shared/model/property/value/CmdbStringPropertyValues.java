/*
 * Declares a value list that holds String values, with typed add, remove and bulk add on top of
 * the shared contract.
 */
package com.melsaro.topaz.cmdb.shared.model.property.value;

public interface CmdbStringPropertyValues extends CmdbPropertyValues {
    boolean add(String value);

    boolean remove(String value);

    boolean addAll(CmdbStringPropertyValues values);
}
