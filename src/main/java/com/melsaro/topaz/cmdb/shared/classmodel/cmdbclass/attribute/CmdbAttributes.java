package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;

/**
 * Getters here return the resolved attribute or just its definition, looked up by name.
 */
public interface CmdbAttributes extends BasicContainer {

    CmdbAttribute getAttributeByName(String attrName);

    CmdbAttributeDefinition getAttributeDefinitionByName(String attrName);

    /**
     * check if this container has an attribute with the given name.
     *
     * @param attrName the attribute name to check
     * @return true if an attribute exists otherwise false.
     */
    boolean hasAttribute(String attrName);
}
