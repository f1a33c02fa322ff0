/*
 * Declares a value list that holds Boolean values, adding typed add, remove and bulk add to the
 * shared contract.
 */
package com.melsaro.topaz.cmdb.shared.model.property.value;

public interface CmdbBooleanPropertyValues extends CmdbPropertyValues {
    boolean add(Boolean value);

    boolean remove(Boolean value);

    boolean addAll(CmdbBooleanPropertyValues values);
}
