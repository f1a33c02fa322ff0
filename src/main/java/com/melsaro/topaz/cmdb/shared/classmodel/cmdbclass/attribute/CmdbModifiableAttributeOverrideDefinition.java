package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelModifiableNamedEntity;

/**
 * XML defaults need a resolved XML type with the correct type-def, so they are not set through the
 * normal default setter.
 */
public interface CmdbModifiableAttributeOverrideDefinition extends CmdbAttributeOverrideDefinition, CmdbModifiableAttributeBasicCommon, ClassModelModifiableNamedEntity {

    /**
     * set the default value as XML.
     * this default value is not set as a regular default setting, since it requires a resolved xml type with the correct type-def.
     *
     * @param xmlValue the regular string version of a normal xml value
     */
    void setXmlDefaultValue(String xmlValue);

    /**
     * get the corresponding read only version of this definition.
     * @return the corresponding read only version of this definition.
     */
    CmdbAttributeOverrideDefinition getReadOnlyAttributeOverrideDefinition();
}
