package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;

/**
 * The read-only definition is live, so later edits to this object show through it.
 */
public interface CmdbModifiableClassDefinition extends CmdbModifiableClassCommon {

    /**
     * get the read only version of this class definition.
     * the read only is live - means that if the class modified then the read-only definition is also modified.
     * @return the read only version of this class definition
     */
    CmdbClassDefinition getReadOnlyClassDefinition();

    /**
     * Sets only the name; nothing here checks that such a class exists.
     */
    void setSuperClass(String superClassName);

    /**
     * set the type of this definition to be virtual or not-abstract.
     *
     * @param classType the class type
     */
    void setClassType(String classType);

    void addAttribute(CmdbAttributeDefinition attributeDefinition);

    void addAttributeOverride(CmdbAttributeOverrideDefinition attributeOverrideDefinition);

    /**
     * Removal works by attribute name and returns the removed definition.
     */
    CmdbAttributeDefinition removeAttribute(String attributeName);

    CmdbAttributeOverrideDefinition removeAttributeOverride(String attributeName);
}
