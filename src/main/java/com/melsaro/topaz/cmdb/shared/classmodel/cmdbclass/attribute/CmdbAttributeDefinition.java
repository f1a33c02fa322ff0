package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelVisualisableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;

/**
 * Qualifier lookup is by name; getQualifierByName returns null where hasQualifier is false, so
 * check first or handle null.
 */
public interface CmdbAttributeDefinition extends CmdbAttributeOverrideDefinition, ClassModelVisualisableEntity {

    /**
     * retrieve if this attribute (or attribute definition) has the given qualifier or not.
     *
     * @param qualifierName the qualifier name
     * @return true if this attribute has the given qualifier name. otherwise false.
     */
    boolean hasQualifier(String qualifierName);

    /**
     * get the specific qualifier from the list of qualifiers for this attribute
     *
     * @param qualifierName the qualifier name.
     * @return the qualifier. null if doesn't exist.
     */
    CmdbAttributeQualifier getQualifierByName(String qualifierName);

    /**
     * a definition always holds a type - default type is string
     * @return the type name.
     */
    String getType();

    /**
     * return the size limit of this attribute or null if there no size limit.
     * @return the size limit, or null
     */
    Integer getSizeLimit();
}
