/*
 * Extends the read-only list with mutators that set the element type and add or remove entries.
 * CmdbModifiableListImpl implements them by delegating to its superclass.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbModifiableTypeDef;

public interface CmdbModifiableList extends CmdbModifiableTypeDef, CmdbList
{
    public void setType(CmdbSimpleType simpleType);

    public void addListEntry(CmdbListEntry listEntry);

    public boolean remove(CmdbListEntry listEntry);

}
