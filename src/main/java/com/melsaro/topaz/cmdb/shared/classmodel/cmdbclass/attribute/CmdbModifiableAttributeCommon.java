package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

/**
 * Keeps the resolved default apart from the declared string default.
 */
interface CmdbModifiableAttributeCommon extends CmdbModifiableAttributeDefinitionCommon {

    /**
     * set resolved default value
     *
     * @param value the resolved default value
     */
    void setResolvedDefaultValue(Object value);
}
