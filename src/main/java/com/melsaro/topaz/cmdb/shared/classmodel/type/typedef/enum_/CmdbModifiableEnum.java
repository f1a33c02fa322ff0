package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbModifiableTypeDef;

/**
 * An enum that can be edited: its simple type can be changed, and entries can be added or removed.
 */
public interface CmdbModifiableEnum extends CmdbEnum, CmdbModifiableTypeDef {
    /**
     * set the underlying SimpleType
     */
    public void setType(CmdbSimpleType type);

    /**
     * add an entry to the enum.
     */
    public void addEnumerator(CmdbEnumEntry enumEntry);

    /**
     * remove an entry from the enum.
     * @param enumEntry
     * @return true if enum entry was in the enum, false otherwise.
     */
    public boolean remove(CmdbEnumEntry enumEntry);
}
