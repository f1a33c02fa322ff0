package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

/**
 * The resolved default is an Object, while the declared default is kept as a String.
 */
public interface CmdbAttributeOverride extends CmdbAttributeOverrideDefinition {

    /**
     * retrieves the resolved default value of the attribute/attribute-override.
     * @return the resolved default value of this attribute
     */
    Object getResolvedDefaultValue();

    /**
     * get the attribute-override definition for this override.
     * @return the attribute-override definition for this override.
     */
    CmdbAttributeOverrideDefinition getAttributeOverrideDefinition();
}
