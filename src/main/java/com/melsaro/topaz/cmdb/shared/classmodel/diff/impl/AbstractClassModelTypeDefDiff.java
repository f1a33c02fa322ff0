/*
 * Base for diffs about one type definition; the constructor rejects null with
 * IllegalArgumentException, and the private setter means the stored value never changes
 * afterwards.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

abstract class AbstractClassModelTypeDefDiff extends AbstractClassModelDiff
{
  private CmdbTypeDef _typeDef;

  AbstractClassModelTypeDefDiff(CmdbTypeDef typeDef)
  {
    setTypeDef(typeDef);
  }

  protected CmdbTypeDef getTypeDef() {
    return this._typeDef;
  }

  private void setTypeDef(CmdbTypeDef newType) {
    if (newType == null) {
      throw new IllegalArgumentException("typeDef was null");
    }
    this._typeDef = newType;
  }
}
