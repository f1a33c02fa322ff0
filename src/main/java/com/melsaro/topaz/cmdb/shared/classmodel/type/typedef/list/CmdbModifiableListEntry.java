/*
 * Joins the read-only list entry with the modifiable change-management entity contract and adds no
 * members of its own.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelModifiableChangeManagementEntity;

public interface CmdbModifiableListEntry extends CmdbListEntry, ClassModelModifiableChangeManagementEntity
{
}
