/*
 * Base for diffs that concern a whole class; the constructor rejects a null class with
 * IllegalArgumentException, so getCmdbClass never returns null, and the private setter blocks
 * later replacement.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;

abstract class AbstractClassModelClassDiff extends AbstractClassModelDiff
{
  private CmdbClass _cmdbClass;

  AbstractClassModelClassDiff(CmdbClass cmdbClass)
  {
    setCmdbClass(cmdbClass);
  }

  protected CmdbClass getCmdbClass()
  {
    return this._cmdbClass;
  }

  private void setCmdbClass(CmdbClass newClass) {
    if (newClass == null) {
      throw new IllegalArgumentException("cmdbClass was null");
    }
    this._cmdbClass = newClass;
  }
}
