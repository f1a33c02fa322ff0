package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

/**
 * removeByName returns null when no override has that name; remove returns false in the same case.
 */
public interface CmdbModifiableAttributeOverrides extends CmdbAttributeOverrides {

    CmdbAttributeOverrides getReadOnlyAttributeOverrides();

    /**
     * Add an attribute override.
     * 
     * @param attrOverrideDefinition The attribute override to add
     */
    void add(CmdbAttributeOverrideDefinition attrOverrideDefinition);

    /**
     * Remove the attribute override.
     * 
     * @param attrOverride the attribute override to remove
     * @return True if the attribute override was present and removed.
     */
    boolean remove(CmdbAttributeOverride attrOverride);

    /**
     * Remove the attribute override that matches the given name
     * 
     * @param attrOverrideName The name of the attribute override that would be removed
     * @return The removed attribute override, null if no attribute override with such a name exists.
     */
    CmdbAttributeOverrideDefinition removeByName(String attrOverrideName);
}
