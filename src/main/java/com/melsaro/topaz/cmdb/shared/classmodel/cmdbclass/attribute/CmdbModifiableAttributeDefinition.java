package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelModifiableVisualisableEntity;

/**
 * The type is stored as a name and resolved elsewhere.
 */
public interface CmdbModifiableAttributeDefinition extends CmdbAttributeDefinition, CmdbModifiableAttributeDefinitionCommon, ClassModelModifiableVisualisableEntity {

    /**
     * set the attribute type name
     *
     * @param type type name
     */
    void setType(String type);

    /**
     * gets the corresponding read only definition of this attribute definition.
     * @return the read-only definition.
     */
    CmdbAttributeDefinition getReadOnlyAttributeDefinition();
}
