/*
 * Base for diffs about one entry of a list type definition; the constructor stores both after null
 * checks, and subclasses read them through protected getters.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;

abstract class AbstractClassModelCmdbListEntryDiff extends AbstractClassModelDiff
{
  private CmdbListEntry _listEntry;
  private CmdbList _cmdbList;

  /**
   * Parameters arrive entry first, list second, the reverse of the subscriber's list callbacks;
   * the entry is checked first, so both null reports listEntry.
   */
  AbstractClassModelCmdbListEntryDiff(CmdbListEntry listEntry, CmdbList cmdbList)
  {
    this._listEntry = null;

    this._cmdbList = null;

    setListEntry(listEntry);
    setCmdbList(cmdbList);
  }

  protected CmdbListEntry getListEntry() {
    return this._listEntry;
  }

  private void setListEntry(CmdbListEntry listEntry) {
    if (listEntry == null) {
      throw new IllegalArgumentException("listEntry was null");
    }
    this._listEntry = listEntry;
  }

  protected CmdbList getCmdbList() {
    return this._cmdbList;
  }

  private void setCmdbList(CmdbList cmdbList) {
    if (cmdbList == null) {
      throw new IllegalArgumentException("cmdbList was null");
    }
    this._cmdbList = cmdbList;
  }
}
