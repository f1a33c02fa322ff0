/*
 * Makes a list entry whose change-management flags can be set from outside, with each setter
 * delegating to the inherited implementation. Its value stays fixed after construction, and its
 * deep read-only copy is a plain CmdbListEntryImpl.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbModifiableListEntry;

class CmdbModifiableListEntryImpl extends CmdbListEntryImpl implements CmdbModifiableListEntry
{
    public CmdbModifiableListEntryImpl(CmdbListEntry listEntry) {
        super(listEntry);
    }

    public CmdbModifiableListEntryImpl(Object value) {
        super(value);
    }

    public void setCreatedByFactory(Boolean createdByFactory) {
        super.setCreatedByFactory(createdByFactory);
    }


    public void setDeepCreatedByFactory(Boolean createdByFactory) {
        super.setDeepCreatedByFactory(createdByFactory);
    }


    public void setModifiedByUser(Boolean modifiedByUser) {
        super.setModifiedByUser(modifiedByUser);
    }
}
