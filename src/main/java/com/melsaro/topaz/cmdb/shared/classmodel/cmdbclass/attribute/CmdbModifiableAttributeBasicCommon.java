package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;

/**
 * List and XML defaults have their own setters because the plain setter does not handle them;
 * setDefaultValueAsEmpty marks an empty default, which is not the same as clearing it.
 */
interface CmdbModifiableAttributeBasicCommon {

    void setDefaultValue(String defaultValue);

    /**
     * ability to set any listType value (no type checks).
     * uses a dedicated setter API to express the logic - so no common API with regular defaults.
     *
     * @param defaultValue the normalized list type value
     */
    void setListDefaultValue(String defaultValue);

    /**
     * set the default value as empty (see CmdbAttributeOverrideDefinition#hasEmptyDefaultValue()).
     */
    void setDefaultValueAsEmpty();

    /**
     * Add a qualifier to the attribute.
     *
     * @param qualifier The qualifier to add
     */
    void addQualifier(CmdbAttributeQualifier qualifier);

    /**
     * 
     * @param qualifier the qualifier to remove
     * @return true if this attribute has that qualifier and now removed.
     */
    boolean removeQualifier(CmdbAttributeQualifier qualifier);

    /**
     * remove all the qualifiers of this attribute.
     */
    void removeAllQualifiers();
}
