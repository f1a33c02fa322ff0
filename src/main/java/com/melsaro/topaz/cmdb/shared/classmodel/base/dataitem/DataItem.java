package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;

/**
 * Couple of <name,type,value> entries that a concrete class model entity can hold. <br>
 * The value type can be any object, but the supported java types is described in {@link com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType}.<br>
 *
 */
public interface DataItem extends ClassModelNamedEntity {

    /**
     * The Java class of this type is the class that a non-null value must be an instance of.
     */
    public CmdbSimpleType getType();

    /**
     * May be null. DataItemImpl accepts null without a type check.
     */
    public Object getValue();
}
