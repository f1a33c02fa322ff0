/*
 * Declares a value list that holds Integer values, adding typed add, remove and bulk add to the
 * shared contract.
 */
package com.melsaro.topaz.cmdb.shared.model.property.value;

public interface CmdbIntegerPropertyValues extends CmdbPropertyValues {
    boolean add(Integer value);

    boolean remove(Integer value);

    boolean addAll(CmdbIntegerPropertyValues values);
}
