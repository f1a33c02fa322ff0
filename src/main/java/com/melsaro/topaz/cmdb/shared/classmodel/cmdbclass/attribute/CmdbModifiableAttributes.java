package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.comparator.CmdbAttributeComparator;

/**
 * Ordering depends on the comparator last given to sort; updateByName returns false when the name
 * is absent and adds nothing.
 */
public interface CmdbModifiableAttributes extends CmdbAttributes {

    CmdbAttributes getReadOnlyAttributes();

    /**
     * Add an attribute to the class.
     * 
     * @param attr
     *            The attribute to add
     */
    void add(CmdbAttributeDefinition attr);

    /**
     * Remove an attribute by name from the class.
     * 
     * @param name
     *            The name of the attribute that would be removed
     * @return The removed attribute, null if no attribute such a name exists.
     */
    CmdbAttributeDefinition removeByName(String name);

    /**
     * Update the attribute that has the given name with a new value
     * 
     * @param name The name of the attribute to update
     * @param newValue The new value of that attribute
     * @return true if the named attribute was found in the class and updated, otherwise false
     */
    boolean updateByName(String name, CmdbAttributeDefinition newValue);

    /**
     * sort the attributes of this container using a comparator.
     *
     * @param comparator the comparator to sort this attribute container
     */
    void sort(CmdbAttributeComparator comparator);
}
