package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;

/**
 * Both getters return null for an unknown name, so call hasAttributeOverride first or check for
 * null.
 */
public interface CmdbAttributeOverrides extends BasicContainer {

    /**
     * check if this container has an attribute-override with the given name.
     *
     * @param attrOverrideName is
     *            the attribute override name to check
     * @return true if an attribute override exists otherwise false.
     */
    boolean hasAttributeOverride(String attrOverrideName);

    /**
     * return the attribute-override with the given name.
     *
     * @param attrOverrideName is
     *            the attribute override name to check
     * @return null if not found.
     */
    CmdbAttributeOverride getAttributeOverrideByName(String attrOverrideName);

    /**
     * return the attribute-override definition with the given name.
     *
     * @param attrOverrideName is
     *            the attribute override name to check
     * @return null if not found.
     */
    CmdbAttributeOverrideDefinition getAttributeOverrideDefinitionByName(String attrOverrideName);
}
