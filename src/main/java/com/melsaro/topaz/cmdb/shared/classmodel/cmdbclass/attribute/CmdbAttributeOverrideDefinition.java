package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;

/**
 * XML and list defaults have their own flags, and empty is a state separate from having no
 * default.
 */
public interface CmdbAttributeOverrideDefinition extends ClassModelNamedEntity {

    CmdbAttributeQualifiers getQualifiers();

    String getDefaultValue();

    /**
     * retrieves if the default value of the attribute is of an xml type.
     * @return true if the default value of the attribute is of an xml type,
     * otherwise false
     */
    boolean isDefaultValueXmlType();

    boolean isDefaultValueListType();

    boolean hasEmptyDefaultValue();

}
