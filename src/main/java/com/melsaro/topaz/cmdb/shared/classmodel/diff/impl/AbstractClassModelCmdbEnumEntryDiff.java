/*
 * Base for diffs about one entry of an enum type definition; the constructor stores both after
 * null checks, and subclasses read them through protected getters.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;

abstract class AbstractClassModelCmdbEnumEntryDiff extends AbstractClassModelDiff
{
  private CmdbEnumEntry _enumEntry;
  private CmdbEnum _cmdbEnum;

  /**
   * Parameters arrive entry first, enum second, the reverse of the subscriber's enum callbacks;
   * the entry is checked first, so both null reports enumEntry.
   */
  AbstractClassModelCmdbEnumEntryDiff(CmdbEnumEntry enumEntry, CmdbEnum cmdbEnum)
  {
    this._enumEntry = null;

    this._cmdbEnum = null;

    setEnumEntry(enumEntry);
    setCmdbEnum(cmdbEnum);
  }

  protected CmdbEnumEntry getEnumEntry() {
    return this._enumEntry;
  }

  private void setEnumEntry(CmdbEnumEntry enumEntry) {
    if (enumEntry == null) {
      throw new IllegalArgumentException("enumEntry was null");
    }
    this._enumEntry = enumEntry;
  }

  protected CmdbEnum getCmdbEnum() {
    return this._cmdbEnum;
  }

  private void setCmdbEnum(CmdbEnum cmdbEnum) {
    if (cmdbEnum == null) {
      throw new IllegalArgumentException("cmdbEnum was null");
    }
    this._cmdbEnum = cmdbEnum;
  }
}
