/*
 * Base for diffs about an attribute override of a class; both objects are null-checked once in the
 * constructor and afterwards only read through protected getters, since the setters are private.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;

abstract class AbstractClassModelAttributeOverrideDiff extends AbstractClassModelDiff
{
  private CmdbClass _cmdbClass;
  private CmdbAttributeOverride _cmdbAttributeOverride;

  /**
   * The class is validated first, so a call with both arguments null fails with the cmdbClass
   * message.
   */
  AbstractClassModelAttributeOverrideDiff(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
  {
    setCmdbClass(cmdbClass);
    setCmdbAttributeOverride(cmdbAttributeOverride);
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

  protected CmdbAttributeOverride getCmdbAttributeOverride() {
    return this._cmdbAttributeOverride;
  }

  /**
   * Rejecting null here keeps getCmdbAttributeOverride from ever returning null.
   */
  private void setCmdbAttributeOverride(CmdbAttributeOverride attr) {
    if (attr == null) {
      throw new IllegalArgumentException("cmdbAttributeOverride was null");
    }
    this._cmdbAttributeOverride = attr;
  }
}
