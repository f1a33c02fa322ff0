/*
 * Declares a single list entry that carries one value, together with the change-management state
 * of its base entity.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelChangeManagementEntity;

public interface CmdbListEntry extends ClassModelChangeManagementEntity
{
    public Object getListValue();

}
