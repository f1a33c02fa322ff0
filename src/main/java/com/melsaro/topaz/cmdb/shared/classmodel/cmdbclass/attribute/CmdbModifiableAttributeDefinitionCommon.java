/*
 * Adds size-limit setting to basic mutators for attributes and definitions.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

interface CmdbModifiableAttributeDefinitionCommon extends CmdbModifiableAttributeBasicCommon {

    void setSizeLimit(Integer sizeLimit);
}
